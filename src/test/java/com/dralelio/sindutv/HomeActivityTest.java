package com.dralelio.sindutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dralelio.sindutv.fragments.SettingsFragment;
import com.dralelio.sindutv.fragments.SinduLiveFragment;
import com.dralelio.sindutv.fragments.ViewPagerFragment;
import com.dralelio.sindutv.utils.Constant;
import com.dralelio.sindutv.utils.Menus;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class HomeActivityTest extends AppTestCase {

	static Fragment shown(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static void choose(HomeActivity home, int position) {
		chooseAtOnce(home, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses a drawer entry and changes the screen at once, before the main looper's waiting work. */
	static void chooseAtOnce(HomeActivity home, int position) {
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
		home.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void drawerEntriesShowTheirScreens() throws Exception {
		HomeActivity home = startHome().get();
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		assertEquals(4, drawer.getAdapter().getCount());
		assertEquals("Watch Live", ((TextView) drawer.getAdapter().getView(3, null, drawer)).getText().toString());
		assertTrue(shown(home) instanceof SinduLiveFragment);
		assertEquals("Live", home.getTitle().toString());

		choose(home, 2);
		assertTrue(shown(home) instanceof SettingsFragment);
		assertTrue(shown(home).getView().isShown());

		choose(home, 3);
		assertEquals(WatchLiveActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(home) instanceof SettingsFragment);

		choose(home, 1);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(Constant.FRAGMENT_VIEWPAGER) instanceof ViewPagerFragment);
		assertEquals("Schedule", home.getTitle().toString());
		waitForSchedule(home);
	}

	/** Runs the drawer's slide frame by frame, as the screen's redraws would. */
	static void slide(DrawerLayout drawerLayout) {
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawerLayout.computeScroll();
		}
	}

	@Test
	public void actionBarHomeOpensAndClosesTheDrawer() {
		HomeActivity home = startHome().get();
		DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		View drawer = home.findViewById(R.id.left_drawer);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
		shadowOf(home).clickMenuItem(Menus.HOME);
		slide(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		shadowOf(home).clickMenuItem(Menus.HOME);
		slide(drawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
	}

	@Test
	public void recreatedHomeKeepsTheChosenScreen() throws Exception {
		ActivityController<HomeActivity> controller = startHome();
		choose(controller.get(), 1);
		waitForSchedule(controller.get());
		HomeActivity recreated = controller.recreate().get();
		assertTrue(shown(recreated) instanceof ViewPagerFragment);
		assertEquals("Schedule", recreated.getTitle().toString());
		assertEquals(1, ((ListView) recreated.findViewById(R.id.left_drawer)).getCheckedItemPosition());
		waitForSchedule(recreated);
	}

	@Test
	public void watchLiveShowsTheStreamFullScreenOncePrepared() {
		WatchLiveActivity watch = Robolectric.buildActivity(WatchLiveActivity.class).setup().get();
		assertTrue(watch.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((watch.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ShadowVideoView video = shadowOf((VideoView) watch.findViewById(R.id.videoView1));
		assertTrue(video.getVideoURIString().endsWith("/playlist.m3u8"));
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Wait...", shadowOf(wait).getMessage().toString());
		assertTrue(wait.isShowing());

		video.getOnPreparedListener().onPrepared(null);
		assertFalse(wait.isShowing());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// A stream that fails takes its "Please Wait..." away too.
		WatchLiveActivity failing = Robolectric.buildActivity(WatchLiveActivity.class).setup().get();
		wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		shadowOf((VideoView) failing.findViewById(R.id.videoView1)).getOnErrorListener()
				.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(wait.isShowing());
	}
}
