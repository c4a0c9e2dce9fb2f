/*
 * Static helpers for network status, keeping no state between calls. checkInternetConnection
 * reports whether the mobile or Wi-Fi network is connected and, on request, tells the user with a
 * toast, a dialog whose buttons close the calling activity, or both. getLocalIpAddress returns the
 * first non-loopback address found on the device's interfaces.
 */
package com.dralelio.sindutv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkModule {
	// ///////////////////////////////////////////////
	// Internet Connection
	// ///////////////////////////////////////////////

	static public boolean checkInternetConnection(final Activity ctx,
			boolean msgShow, boolean openSetting) {
		// The result is true when either the mobile or the Wi-Fi network reports CONNECTED;
		// msgShow and openSetting only add feedback and never change it. Both flags may be true,
		// giving a toast and a dialog together. ctx must be an Activity because the dialog buttons
		// finish it.
		ConnectivityManager connectManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = false;

		// Devices without a mobile (or Wi-Fi) radio report no info for it
		NetworkInfo mobileInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Any other network type counts as disconnected here.
		NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		isConnected = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);

		if (!isConnected && msgShow)
			Toast.makeText(ctx,
					"Network connection is currently unavailable.",
					Toast.LENGTH_SHORT).show();

		// The dialog does not block: the method returns false at once, and the activity finishes
		// only later, when the user taps a button; "Settings" first opens the wireless settings
		// screen.
		if (!isConnected && openSetting) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("Connection failed");
			builder.setMessage("Application requires internet connection. Enable your mobile network or Wi-Fi.");
			builder.setPositiveButton("Settings",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ctx.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
							ctx.finish();
						}
					});
			builder.setNegativeButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ctx.finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return isConnected;
	}

	// //////////////////////////////////////////////////////////////////
	// get local IP address
	// //////////////////////////////////////////////////////////////////
	static public String getLocalIpAddress() {
		// Interfaces and addresses are taken in enumeration order, so with both Wi-Fi and mobile
		// up, whichever comes first wins, in IPv4 or IPv6 form. The result is null if no
		// non-loopback address exists or the interface list throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
						return inetAddress.getHostAddress();
				}
			}
		} catch (SocketException ex) {
			Log.e("IP", ex.toString());
		}
		return null;
	}
}
