package com.dralelio.sindutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dralelio.sindutv.fragments.SinduLiveFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

	@Test
	public void launcherSplashOpensHomeAfterItsTimer() throws Exception {
		SplashActivity splash = launch();

		assertTrue(hits().toString(), hits().contains("hit {&cd=Splash Screen, &t=appview, &tid=UA-00000000-0}"));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		waitFor("the splash's timer", () -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertTrue(HomeActivityTest.shown(home) instanceof SinduLiveFragment);
	}

	@Test
	public void offlineSplashShowsToastAndDialogWhoseCloseFinishes() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();

		assertEquals("Network connection is currently unavailable.", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connection failed", shadowOf(dialog).getTitle());
		assertFalse(splash.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertTrue(hits().toString(), hits().isEmpty());
		// The system destroys the finished splash; its timer must then open no home screen.
		controller.pause().stop().destroy();
		Thread.sleep(3500);
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}
}
