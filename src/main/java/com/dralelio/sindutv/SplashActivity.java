/*
 * Splash screen that shows for three seconds and then opens HomeActivity. onCreate names the
 * screen on the shared tracker when online and schedules the switch on a Timer. onStart checks the
 * network again, this time with toast and dialog, and sends an app view. Back and destroy cancel
 * the timer.
 */
package com.dralelio.sindutv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	Timer timer;

	// Google Analytics
	private static final String SCREEN_LABEL = "Splash Screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Both flags are false here, so the user is warned only once, by the check in onStart.
		if (NetworkModule.checkInternetConnection(SplashActivity.this, false,
				false)) {
			Controller.getGaTracker().set("&cd", SCREEN_LABEL);
		}

		timer = new Timer();
		// The task runs on the Timer's own thread after 3000 ms, and startActivity and finish are
		// called from there.
		timer.schedule(new TimerTask() {
			public void run() {
				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (NetworkModule.checkInternetConnection(SplashActivity.this, true,
				true)) {
			Controller.getGaTracker().send(MapBuilder.createAppView().build());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		timer.cancel();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash that closes by other means, such as the connection dialog's buttons, opens no
		// home screen either.
		timer.cancel();
	}

}
