/*
 * Holds four string constants, each equal to its own field name, so every reference uses an
 * identical key.
 */
package com.dralelio.sindutv.utils;

public class Constant {

	public static final String FRAGMENT_VIEWPAGER = "FRAGMENT_VIEWPAGER";
	public static final String FRAGMENT_SHOPAPPS = "FRAGMENT_SHOPAPPS";
	public static final String FRAGMENT_MYAPPS = "FRAGMENT_MYAPPS";
	public static final String LAST_POSITION = "LAST_POSITION";

}
