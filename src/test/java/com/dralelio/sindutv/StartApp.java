/*
 * Walks the app end to end from the splash: waits for the splash's timer to start HomeActivity,
 * builds that activity from the intent the splash sent, reports its stream prepared, then switches
 * to the schedule and settings items and finally builds WatchLiveActivity from the intent that
 * home starts. Each print first idles the main looper briefly and then walks the window's views.
 */
package com.dralelio.sindutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (the test run leaves it out): starts the app in Robolectric as a
 * phone would, from the launcher's intent, and prints what each screen shows. The phone's part is
 * done here: the web services' stand-in runs, and the player reports each stream prepared.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = launch();
		print("Splash", splash);
		// Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
		waitFor("the splash's timer", () -> shadowOf(splash).peekNextStartedActivity() != null);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		prepare((VideoView) home.findViewById(R.id.videoView1));
		ListView comingUp = (ListView) home.findViewById(R.id.listViewComingUp);
		// The coming-up list only gets an adapter once its reply has been handled.
		waitFor("the coming-up programmes", () -> comingUp.getAdapter() != null);
		// The like counts are first polled 2 s after the stream is prepared.
		Thread.sleep(2500);
		print("Home: Live", home);

		HomeActivityTest.choose(home, 1);
		waitForSchedule(home);
		print("Home: Schedule", home);
		HomeActivityTest.choose(home, 2);
		print("Home: Settings", home);

		HomeActivityTest.choose(home, 3);
		// Item 3 starts a new activity instead of showing a fragment, so that activity is built
		// from the intent home sent.
		Activity watch = Robolectric.buildActivity(WatchLiveActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		prepare((VideoView) watch.findViewById(R.id.videoView1));
		print("Watch Live", watch);
	}

	static void prepare(VideoView video) {
		System.out.println("(the player has the stream " + shadowOf(video).getVideoURIString() + " and reports it prepared)");
		shadowOf(video).getOnPreparedListener().onPrepared(null);
	}

	static void print(String screen, Activity activity) {
		// Runs the main-looper tasks due within the next 100 ms so that the screen has settled
		// before it is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		boolean bar = activity.getActionBar() != null && activity.getActionBar().isShowing();
		System.out.println("== " + screen + " — action bar: " + (bar ? activity.getTitle() : "none"));
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println();
	}

	/** Prints the texts on screen; pages and rows scrolled out of sight are left out. */
	static void print(View view, String indent) {
		// The video line is printed before the visibility check, so a hidden VideoView is still
		// reported as not visible.
		if (view instanceof VideoView) {
			System.out.println(indent + "[video, " + (view.isShown() ? "visible" : "not visible") + ", state "
					+ shadowOf((VideoView) view).getCurrentVideoState() + "]");
		}
		// getGlobalVisibleRect is false for a view clipped entirely out of sight, which drops
		// scrolled-away pages and rows together with all their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Rows of a ListView get an extra "- ", so nested lists indent further.
				print(((ViewGroup) view).getChildAt(i), view instanceof ListView ? indent + "- " : indent);
			}
		}
	}
}
