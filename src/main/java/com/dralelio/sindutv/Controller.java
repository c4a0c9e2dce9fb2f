/*
 * Application subclass that sets up a Google Analytics tracker when the process starts. It keeps
 * the tracker and the application context in static fields, so activities can reach them through
 * static getters without holding a Context. The getters return null until onCreate has run.
 */
package com.dralelio.sindutv;

import android.app.Application;
import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;

public class Controller extends Application {
	private static GoogleAnalytics mGa;
	private static final String GA_PROPERTY_ID = "UA-00000000-0";
	private static final int GA_DISPATCH_PERIOD = 30;
	private static final boolean GA_IS_DRY_RUN = false;
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
	private static Tracker mTracker;
	
	private static Context context;

	/**
	 * mTracker comes from the GoogleAnalytics singleton, so mGa must be set first; with dry run
	 * off, hits are queued locally and sent every GA_DISPATCH_PERIOD seconds.
	 */
	private void initializeGa() {
		mGa = GoogleAnalytics.getInstance(this);
		mTracker = mGa.getTracker(GA_PROPERTY_ID);
		GAServiceManager.getInstance().setLocalDispatchPeriod(
				GA_DISPATCH_PERIOD);
		mGa.setDryRun(GA_IS_DRY_RUN);
		mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
	}

	public void onCreate() {
		super.onCreate();
		initializeGa();
		Controller.context = getApplicationContext();
	}

	public static Tracker getGaTracker() {
		return mTracker;
	}

	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}
	public static Context getAppContext() {
        return Controller.context;
    }
}
