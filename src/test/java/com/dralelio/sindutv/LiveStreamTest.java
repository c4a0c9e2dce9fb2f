package com.dralelio.sindutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dralelio.sindutv.utils.DataEngineSindu;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class LiveStreamTest extends AppTestCase {

	ActivityController<HomeActivity> controller;
	HomeActivity home;
	View screen;
	ShadowVideoView video;

	@Before
	public void openLive() {
		controller = startHome();
		home = controller.get();
		screen = HomeActivityTest.shown(home).getView();
		video = shadowOf((VideoView) screen.findViewById(R.id.videoView1));
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	int icon(int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	void tap(int id) {
		screen.findViewById(id).performClick();
	}

	/** Asks the streams service through the app's own client. */
	static JSONObject streams(String method, String... fields) throws Exception {
		Map<String, String> para = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			para.put(fields[i], fields[i + 1]);
		}
		return new JSONObject(new DataEngineSindu().getData(para, method));
	}

	@Test
	public void streamPlaysOncePreparedThenLoadsComingUpAndCounts() throws Exception {
		assertTrue(video.getVideoURIString().endsWith("/playlist.m3u8"));
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Wait...", shadowOf(wait).getMessage().toString());
		assertTrue(wait.isShowing());
		assertTrue(hits().contains("hit {&cd=Home LiveStream Screen, &t=appview, &tid=UA-00000000-0}"));
		String likes = streams("UpdateLikeDislike", "likeDisLike", "1", "sIEMINo", "another-phone").getString("likesCount");

		video.getOnPreparedListener().onPrepared(null);
		assertFalse(wait.isShowing());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		ListView comingUp = (ListView) screen.findViewById(R.id.listViewComingUp);
		waitFor("the coming-up list", () -> comingUp.getAdapter() != null);
		int today = ScheduleTest.programmes(LocalDate.now()).length();
		assertEquals(today, comingUp.getAdapter().getCount());
		waitFor("the like counts", () -> text(R.id.txtLikeCount).equals(likes));
		assertEquals(likes, text(R.id.txtLikeCountTop));

		// The player prepares again, as after its surface comes back: the list is loaded anew.
		ListAdapter first = comingUp.getAdapter();
		video.getOnPreparedListener().onPrepared(null);
		waitFor("the reloaded list", () -> comingUp.getAdapter() != first);
		assertEquals(today, comingUp.getAdapter().getCount());
	}

	@Test
	public void failingStreamTakesPleaseWaitAway() {
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(wait.isShowing());
	}

	@Test
	public void leavingLiveStopsItsPollingAndCallsAndDropsLateReplies() throws Exception {
		video.getOnPreparedListener().onPrepared(null);
		HomeActivityTest.chooseAtOnce(home, 2);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("likeDislikeStatusResponse").isEmpty());
		TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void likeThenDislikeMovesCountsAndIcons() throws Exception {
		tap(R.id.imgLike);
		waitFor("the like's answer", () -> "You like this channel.".equals(ShadowToast.getTextOfLatestToast()));
		int likes = Integer.parseInt(text(R.id.txtLikeCount));
		int dislikes = Integer.parseInt(text(R.id.txtDislikeCount));
		assertEquals(R.drawable.ic_like_active, icon(R.id.imgLike));
		assertEquals(R.drawable.ico_like_active_top, icon(R.id.imgLikeTop));

		tap(R.id.imgDislikeTop);
		waitFor("the dislike's answer", () -> "You dislike this channel.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(likes - 1, Integer.parseInt(text(R.id.txtLikeCount)));
		assertEquals(dislikes + 1, Integer.parseInt(text(R.id.txtDislikeCountTop)));
		assertEquals(R.drawable.ic_like, icon(R.id.imgLike));
		assertEquals(R.drawable.ic_dislike_active, icon(R.id.imgDislike));
		assertEquals(R.drawable.ico_dislike_active_top, icon(R.id.imgDislikeTop));
		assertTrue(hits().toString().contains("&ea=Button_LikeClick"));
		assertTrue(hits().toString().contains("&ea=Button_TopDislikeClick"));
	}

	@Test
	public void heartTogglesFavourite() {
		tap(R.id.imgFavorite);
		assertEquals(R.drawable.ic_heart_active, icon(R.id.imgFavorite));
		tap(R.id.imgFavorite);
		assertEquals(R.drawable.ic_heart, icon(R.id.imgFavorite));
	}

	@Test
	public void sharePopupReachesFacebookAndGooglePlus() {
		tap(R.id.imgShare);
		ViewGroup items = (ViewGroup) latestPopup().getContentView();
		assertEquals("Facebook", ((TextView) items.getChildAt(0)).getText().toString());
		items.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent facebook = shadowOf(home).getNextStartedActivity();
		assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
		assertFalse(latestPopup().isShowing());
		// The dialog's answer comes back to the activity, which hands it to the screen's callback.
		shadowOf(home).receiveResult(facebook, Activity.RESULT_CANCELED,
				NativeProtocol.createProtocolResultIntent(facebook, null, new FacebookOperationCanceledException()));
		assertEquals("Canceled", ShadowLog.getLogsForTag("HelloFacebook").get(0).msg);

		tap(R.id.imgShareTop);
		items.getChildAt(1).performClick();
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("com.google.android.apps.plus", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.streamtv.example"));
		assertTrue(hits().toString().contains("&ea=Facebook_ShareClick"));
		assertTrue(hits().toString().contains("&ea=GooglePlus_ShareClick"));
	}

	@Test
	public void landscapeHidesPanelAndBarAndTouchShowsTopButtons() {
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, screen.findViewById(R.id.layoutBottom).getVisibility());
		assertFalse(home.getActionBar().isShowing());

		long now = SystemClock.uptimeMillis();
		screen.findViewById(R.id.videoView1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		View topButtons = screen.findViewById(R.id.layoutButtonsTop);
		assertEquals(View.VISIBLE, topButtons.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, topButtons.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, topButtons.getVisibility());

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutBottom).getVisibility());
		assertTrue(home.getActionBar().isShowing());
	}

	@Test
	public void callsPauseAndResumeThePausedScreensVideo() {
		controller.pause();
		TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
