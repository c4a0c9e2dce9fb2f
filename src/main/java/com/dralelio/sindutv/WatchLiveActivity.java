/*
 * Full-screen player for one fixed live stream. onCreate checks the network, with toast and
 * settings dialog on failure. When online, it gives the VideoView playback controls and the stream
 * URI and shows a progress dialog. The prepared listener closes that dialog and starts playback,
 * and the error listener closes it.
 */
package com.dralelio.sindutv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class WatchLiveActivity extends Activity {
	ProgressDialog pd;
	VideoView videoView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		videoView = (VideoView) findViewById(R.id.videoView1);

		if (NetworkModule.checkInternetConnection(WatchLiveActivity.this, true,
				true)) {
			MediaController mc = new MediaController(WatchLiveActivity.this);
			videoView.setMediaController(mc);
			// The address points to an m3u8 playlist, so the VideoView plays it as HTTP Live
			// Streaming.
			videoView.setVideoURI(Uri
					.parse("http://iphone-streaming.ustream.tv/ustreamVideo/20074386/streams/live/playlist.m3u8"));
			videoView.setVisibility(View.INVISIBLE);
			videoView.bringToFront();
			videoView.requestFocus();
			// Progress dialog stays up until the stream is prepared or fails; onPrepared or onError
			// dismisses it.
			pd = ProgressDialog
					.show(WatchLiveActivity.this, "", "Please Wait...");
		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pd.dismiss();
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pd.dismiss();
				// false lets the VideoView tell the user that the stream can't be played.
				return false;
			}
		});

	}

	/**
	 * Prefixes the text with "Percent: " and shows it as a long toast on the application context.
	 */
	void showMsg(String msg) {
		Toast.makeText(getApplicationContext(), "Percent: " + msg,
				Toast.LENGTH_LONG).show();
	}
}
