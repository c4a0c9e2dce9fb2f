/*
 * Stand-in for Google Analytics v3's Logger: the stand-in's Tracker logs every hit at INFO, so the
 * level that the app sets changes nothing.
 */
package com.google.analytics.tracking.android;

public class Logger {

	public enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	public void setLogLevel(LogLevel level) {
	}
}
