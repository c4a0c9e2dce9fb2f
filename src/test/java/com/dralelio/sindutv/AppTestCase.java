package com.dralelio.sindutv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dralelio.sindutv.utils.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStandIn;

/**
 * The phone's part for each test: the web services' stand-in runs, the manifest's permissions are
 * granted as an install grants them, and Google Play's ad-id service can't be bound, as on a
 * phone without Google Play.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** What killed a thread of the app's, which on a phone ends the app. */
	static final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());

	@Before
	public void installAndServe() throws Exception {
		crashes.clear();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		WebServiceStandIn.start();
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		app.grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE);
		app.declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	/** Runs the main looper until the condition holds, as the app's requests answer on other threads. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the manifest names as launcher, with the launcher's intent. */
	static SplashActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	static ActivityController<HomeActivity> startHome() {
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}

	/** Waits until each schedule page on show has its list or its message. */
	static void waitForSchedule(HomeActivity home) throws InterruptedException {
		Fragment schedule = home.getSupportFragmentManager().findFragmentByTag(Constant.FRAGMENT_VIEWPAGER);
		waitFor("the schedule pages", () -> {
			for (Fragment page : schedule.getChildFragmentManager().getFragments()) {
				View view = page.getView();
				if (((ListView) view.findViewById(R.id.listViewProgram)).getAdapter() == null
						&& view.findViewById(R.id.txtProgramResult).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return !schedule.getChildFragmentManager().getFragments().isEmpty();
		});
	}

	static PopupWindow latestPopup() {
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The hits that the analytics stand-in has logged. */
	static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv3")) {
			hits.add(item.msg);
		}
		return hits;
	}
}
