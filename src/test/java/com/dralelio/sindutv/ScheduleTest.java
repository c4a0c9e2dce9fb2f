/*
 * Drives the schedule tab of HomeActivity under Robolectric and checks its date tabs, its rows, a
 * row's popup, an empty Sunday, leaving the tab before replies arrive, and a stopped server.
 * openSchedule starts home and stores it in the home field, which showDate later needs for
 * waitForSchedule. showDate taps one tab and returns that date's page view. Expected rows come
 * from programmes, which puts the same query to the service as the app does, so the checks follow
 * whatever listings are served rather than fixed names.
 */
package com.dralelio.sindutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.dralelio.sindutv.fragments.SettingsFragment;
import com.dralelio.sindutv.sliding.SlidingTabLayout;
import com.dralelio.sindutv.utils.Constant;
import com.dralelio.sindutv.utils.DataEngine;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStandIn;

public class ScheduleTest extends AppTestCase {

	/**
	 * Day, month and four-digit year, each zero-padded; used both for the labels of tabs after
	 * Tomorrow and for the selected_date form field.
	 */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	/**
	 * Set by openSchedule or directly by a test; showDate reads it, so it must be assigned before
	 * showDate is called.
	 */
	HomeActivity home;

	Fragment openSchedule() {
		home = startHome().get();
		HomeActivityTest.choose(home, 1);
		// Gives null if no fragment carries this tag, and the getView calls that follow would then
		// throw.
		return home.getSupportFragmentManager().findFragmentByTag(Constant.FRAGMENT_VIEWPAGER);
	}

	/** Taps the schedule's tab for a date and waits for its page. */
	View showDate(Fragment schedule, int position) throws InterruptedException {
		// The SlidingTabLayout's first child is its tab strip, and each strip child is one tab;
		// position i is treated throughout as i days after today.
		ViewGroup strip = (ViewGroup) ((SlidingTabLayout) schedule.getView().findViewById(R.id.mTabs)).getChildAt(0);
		strip.getChildAt(position).performClick();
		// Checking the pager first makes a tap that misses fail here, not later as a wait that
		// runs out.
		assertEquals(position, ((ViewPager) schedule.getView().findViewById(R.id.mPager)).getCurrentItem());
		waitForSchedule(home);
		// The tag that FragmentPagerAdapter gives each page when item ids equal positions; the
		// page only exists once the pager has built it.
		return schedule.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mPager + ":" + position).getView();
	}

	/** The programmes that the listings service gives for a date, asked through the app's own client. */
	static JSONArray programmes(LocalDate date) throws Exception {
		Map<String, String> para = new HashMap<String, String>();
		para.put("selected_date", date.format(DATE));
		para.put("channelids", "12");
		// getJSONArray throws if the reply has no sheduleprograms array.
		return new JSONObject(new DataEngine().getData(para, "FilterSheduleList")).getJSONArray("sheduleprograms");
	}

	@Test
	public void tabsShowEachDatesProgrammes() throws Exception {
		Fragment schedule = openSchedule();
		ViewGroup strip = (ViewGroup) ((SlidingTabLayout) schedule.getView().findViewById(R.id.mTabs)).getChildAt(0);
		// Today plus the next 14 days.
		assertEquals(15, strip.getChildCount());
		assertEquals("Today", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("Tomorrow", ((TextView) strip.getChildAt(1)).getText().toString());
		assertEquals(LocalDate.now().plusDays(14).format(DATE), ((TextView) strip.getChildAt(14)).getText().toString());
		// The hit's keys come out in alphabetical order because the Tracker copies its fields into
		// a TreeMap before logging.
		assertTrue(hits().contains("hit {&cd=Schedule Screen, &t=appview, &tid=UA-00000000-0}"));

		// Sunday pages are expected to be empty (see sundayShowsNoRecords), so row 0 would not
		// exist there; if today is Tuesday, +5 is Sunday and position 6, a Monday, is used
		// instead.
		int position = LocalDate.now().plusDays(5).getDayOfWeek() == DayOfWeek.SUNDAY ? 6 : 5;
		ListView list = (ListView) showDate(schedule, position).findViewById(R.id.listViewProgram);
		JSONArray expected = programmes(LocalDate.now().plusDays(position));
		assertEquals(expected.length(), list.getAdapter().getCount());

		// A null convertView makes the adapter build a fresh row instead of reusing one.
		View row = list.getAdapter().getView(0, null, list);
		JSONObject first = expected.getJSONObject(0);
		assertEquals(first.getString("prog_name"), ((TextView) row.findViewById(R.id.txt_rRadioSationName)).getText().toString());
		assertEquals(first.getString("starttime") + " - " + first.getString("endtime"),
				((TextView) row.findViewById(R.id.txt_rCountryLanguage)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.img_rRadioStation);
		// The image counts as loaded once its drawable no longer comes from ic_menu_gallery.
		waitFor("the programme's image",
				() -> shadowOf(image.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_menu_gallery);
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void rowMoreIconOpensItsPopup() throws Exception {
		Fragment schedule = openSchedule();
		// Days until the next Monday: with today Thursday (4), (1 - 4 + 7) % 7 = 4; with today
		// Monday it is 0, today's own tab.
		int monday = (DayOfWeek.MONDAY.getValue() - LocalDate.now().getDayOfWeek().getValue() + 7) % 7;
		ListView list = (ListView) showDate(schedule, monday).findViewById(R.id.listViewProgram);
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgFavorite).performClick();

		PopupWindow popup = latestPopup();
		ViewGroup items = (ViewGroup) popup.getContentView();
		assertEquals("Add to favorites", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("Remind me", ((TextView) items.getChildAt(1)).getText().toString());
		assertEquals("Rate this program", ((TextView) items.getChildAt(2)).getText().toString());
		assertTrue(popup.isShowing());
		// Item 1 must leave the popup showing, while item 2 must close it.
		items.getChildAt(1).performClick();
		assertTrue("a sticky item keeps the popup open", popup.isShowing());
		items.getChildAt(2).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void sundayShowsNoRecords() throws Exception {
		Fragment schedule = openSchedule();
		// Today Monday (1) gives 6 and today Sunday (7) gives 0, so the position always falls
		// within the first week of tabs.
		int sunday = 7 - LocalDate.now().getDayOfWeek().getValue();
		TextView result = (TextView) showDate(schedule, sunday).findViewById(R.id.txtProgramResult);
		assertEquals("There is no records.", result.getText().toString());
		assertEquals(View.VISIBLE, result.getVisibility());
	}

	@Test
	public void leavingScheduleBeforeItsPagesLoadDropsTheirReplies() throws Exception {
		home = startHome().get();
		HomeActivityTest.chooseAtOnce(home, 1);
		Fragment schedule = home.getSupportFragmentManager().findFragmentByTag(Constant.FRAGMENT_VIEWPAGER);
		// The pages, and their requests, start on the pager's first layout.
		for (int task = 0; task < 100 && schedule.getChildFragmentManager().getFragments().isEmpty(); task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse(schedule.getChildFragmentManager().getFragments().isEmpty());
		// Switching to item 2 while the schedule's requests are still pending.
		HomeActivityTest.chooseAtOnce(home, 2);
		// The sleep gives the pending requests time to answer; idle then runs whatever they posted
		// to the main thread before checking that settings is still shown.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HomeActivityTest.shown(home) instanceof SettingsFragment);
	}

	@Test
	public void serverDownShowsNoData() throws Exception {
		// The finally block restarts the server so that later tests have it; start returns at once
		// if it is already running.
		WebServiceStandIn.stop();
		try {
			home = startHome().get();
			View live = HomeActivityTest.shown(home).getView();
			// Robolectric never prepares the stream, so the prepared listener is called by hand
			// with a null player.
			shadowOf((VideoView) live.findViewById(R.id.videoView1)).getOnPreparedListener().onPrepared(null);
			TextView liveResult = (TextView) live.findViewById(R.id.txtProgramResult);
			waitFor("the live screen's answer", () -> liveResult.getVisibility() == View.VISIBLE);
			assertEquals("There is no data.", liveResult.getText().toString());
			live.findViewById(R.id.imgLike).performClick();
			// Waits until either a crash is recorded or the app logs under
			// likeDislikeStatusResponse, then requires that no crash occurred; an empty collection
			// prints as [].
			waitFor("the first poll", () -> !crashes.isEmpty()
					|| !ShadowLog.getLogsForTag("likeDislikeStatusResponse").isEmpty());
			assertEquals("[]", crashes.toString());

			HomeActivityTest.choose(home, 1);
			Fragment schedule = home.getSupportFragmentManager().findFragmentByTag(Constant.FRAGMENT_VIEWPAGER);
			TextView result = (TextView) showDate(schedule, 0).findViewById(R.id.txtProgramResult);
			assertEquals("There is no data.", result.getText().toString());
			// The toast ends in "!", unlike the label's ".".
			assertEquals("There is no data!", ShadowToast.getTextOfLatestToast());
			// Only GONE is ruled out here, not every hidden state.
			assertNotEquals(View.GONE, result.getVisibility());
		} finally {
			WebServiceStandIn.start();
		}
	}
}
