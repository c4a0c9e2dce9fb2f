/*
 * Data holder for one navigation entry: title, icon resource, header flag, counter text and click
 * icon. The shorter constructors chain to the full one, defaulting counter to "0" and isHeader to
 * false.
 */
package com.dralelio.sindutv.adapter;

public class NavigationItemAdapter {
	
	// Attribute
	public String title;
	public int icon;
	public boolean isHeader;
	public String counter;
	int clickIcon;

	public NavigationItemAdapter(String title, int icon, boolean isHeader, String counter, int clickIcon) {
		this.title = title;
		this.icon = icon;
		this.isHeader = isHeader;
		this.counter = counter;
		this.clickIcon = clickIcon;
	}
	
	public NavigationItemAdapter(String title, int icon, boolean isHeader, int clickIcon) {
		this(title, icon, isHeader, "0", clickIcon);
	}
	
	public NavigationItemAdapter(String title, int icon, int clickIcon) {
		this(title, icon, false, clickIcon);
	}
	
	
}
