package com.dralelio.sindutv.utils;

import android.annotation.SuppressLint;

import com.dralelio.sindutv.R;

public class Menus {

	/*
	 * Define your menu items in this class
	 */

	public static final int SEARCH = R.id.action_date;

	public static final int DATE_MENU = R.id.action_update_date;

	/**
	 * android.R.id.home is inlined at compile time, hence the lint suppression.
	 */
	@SuppressLint("InlinedApi")
	public static final int HOME = android.R.id.home;

}
