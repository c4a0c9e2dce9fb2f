/*
 * Plays a live video stream in a VideoView and, around it, shows today's program schedule, live
 * like and dislike counts, a favorite toggle and a share popup for Facebook or Google Plus.
 * onCreateView calls setUI to bind views and settle a device id, then, when a connection is
 * available, sets the stream URI and a progress dialog; onPrepared starts playback, loads the
 * schedule and starts the count polling. Network calls run on worker threads or a Timer, store
 * their raw reply in a field, then post a code to handler, which parses the reply and updates
 * views on the main thread. onPause watches call state to pause playback, and onDestroy stops the
 * polling and that watch.
 */
package com.dralelio.sindutv.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.SearchView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.dralelio.sindutv.Controller;
import com.dralelio.sindutv.NetworkModule;
import com.dralelio.sindutv.R;
import com.dralelio.sindutv.adapter.ProgramListAdapter;
import com.dralelio.sindutv.quickaction.ActionItem;
import com.dralelio.sindutv.quickaction.QuickAction;
import com.dralelio.sindutv.utils.DataEngine;
import com.dralelio.sindutv.utils.DataEngineSindu;
import com.dralelio.sindutv.utils.RadionStation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SinduLiveFragment extends Fragment implements View.OnClickListener {

	/**
	 * The inflated layout; setUI looks up every view below from it, so these stay null until setUI
	 * has run.
	 */
	View rootView;
	ProgressDialog pd;
	VideoView videoView;
	/**
	 * In landscape this bottom area is hidden so the video fills the screen; in portrait it is
	 * shown again.
	 */
	LinearLayout layoutBottomContainer;
	LinearLayout layoutButtonsBottom;
	/**
	 * The top button bar is only shown by a touch on the video in landscape and hides itself 3000
	 * ms later.
	 */
	LinearLayout layoutButtonsTop;
	ImageView imgLike, imgDisLike, imgRating, imgFavorite, imgShare, imgLikeTop, imgDisLikeTop, imgShareTop;
	TextView txtLikeCount, txtDisLikeCount, txtLikeCountTop, txtDisLikeCountTop, txtResult;
	
	/**
	 * Assigned only by facebookPopup, which makes a new one on each share; onActivityResult
	 * forwards results to it.
	 */
	CallbackManager callbackManager;

	/**
	 * Built once in setUI and shown by both the bottom and the top share buttons, anchored to
	 * whichever was pressed.
	 */
	QuickAction quickAction;

	private static final int ID_GOOGLE_PLUS = 1;
	private static final int ID_FACEBOOK = 2;
	private static final int ID_SEARCH = 3;
	private static final int ID_INFO = 4;

	private boolean searchCheck;
	
	/**
	 * Schedule rows built by the handler's case 4 from the server reply and handed to
	 * ProgramListAdapter.
	 */
	List<RadionStation> radioList = new ArrayList<RadionStation>();
	
	ProgramListAdapter rAdapter;
	ListView listviewComing;
	
	/**
	 * Screen name set on the analytics tracker before the app-view hit in onStart.
	 */
	private static final String SCREEN_LABEL = "Home LiveStream Screen";
	
	/**
	 * likeStatus is 1 for like, -1 for dislike and 0 for neither, as handler case 2 draws the
	 * icons. onClick sets it before the request so the reply can pick icons; every poll then
	 * replaces it with the server's userStatus.
	 */
	int count_like = 0, count_dislike = 0, likeStatus = 0;
	/**
	 * Kept only on this screen: toggling it changes the heart icon and sends nothing to the
	 * server.
	 */
	boolean isFavorite = false;
	
	String onAirResponse = null;
	
	/**
	 * Placeholder until setUI replaces it with the telephony device id or a stored random id.
	 */
	String dev_IMEI = "0000";
	String dev_IP = "0.0.0.0"; // IP address
	
	/**
	 * Each of these reply fields is written by a background thread and read by the handler after
	 * the matching message code arrives.
	 */
	String likeDislikeClickResponse = null;
	String likeDislikeStatusResponse = null;
	String likeDislikeCountResponse = null;
	String wifi_only;
	String responseData = null;
	String streamURL = "http://iphone-streaming.ustream.tv/ustreamVideo/20074386/streams/live/playlist.m3u8";
	
	/**
	 * setUI runs before any listener is attached because it is what assigns videoView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.frag_layout_live, container,
				false);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		
		setUI();
		// The stream URI and the progress dialog are only set up when a connection is available.
		// pd is created only on this path, and onPrepared or onError dismisses it.
		if(NetworkModule.checkInternetConnection(getActivity(), false, false)){
			// Names the screen for later hits; the app-view hit itself is sent from onStart.
			Controller.getGaTracker().set(Fields.SCREEN_NAME, SCREEN_LABEL);
			
			//VideoView
			MediaController mcc = new MediaController(getActivity(), false);
			videoView.setMediaController(mcc);
			videoView.setVideoURI(Uri.parse(streamURL));
			videoView.setVisibility(View.INVISIBLE);
			videoView.bringToFront();
			videoView.requestFocus();
			// Progress Dailog
			pd = ProgressDialog.show(getActivity(), "", "Please Wait...");
			//End VideoView
		}
		

		// Runs each time the stream is prepared: it dismisses the dialog, starts playback, hides
		// the bottom area and action bar if already in landscape, then fetches the schedule and
		// restarts the count polling.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				pd.dismiss();
				videoView.start();
				// Mirrors the landscape branch of onConfigurationChanged, so a stream that starts
				// in landscape gets the same full-screen layout as one rotated into it.
				if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					layoutBottomContainer.setVisibility(View.GONE);
					// Hide ActionBar
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
					} else {
						getActivity().getActionBar().hide();
					}
				}
				loadProgram();
				checkLikeStatus();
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
		
		
		return rootView;

	}
	
	/**
	 * Both methods return false, so the SearchView keeps its own handling of every query.
	 */
	private SearchView.OnQueryTextListener OnQuerySearchView = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}

	};
	
	@Override
	public void onStart() {
		super.onStart();
		// The app-view hit is sent only when the connection check passes.
		if(NetworkModule.checkInternetConnection(getActivity(), true, true)){
			Controller.getGaTracker().send(MapBuilder.createAppView().build());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets this fragment add items to the host activity's options menu.
		setHasOptionsMenu(true);
	}

	/**
	 * Starts a Facebook link share with a fixed title, description and link. The callback only
	 * logs cancel and success. A new CallbackManager replaces the old one on each call, so
	 * onActivityResult always forwards to the one made by the latest share.
	 */
	void facebookPopup() {
		
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {

			@Override
			public void onCancel() {
				Log.d("HelloFacebook", "Canceled");
			}

			@Override
			public void onError(FacebookException error) {
			}

			@Override
			public void onSuccess(Sharer.Result result) {

				Log.d("HelloFacebook", "Success!");
				result.getPostId();
			}

			private void showResult(String title, String alertMessage) {
			}

		};

		ShareDialog sharedialog = new ShareDialog(getActivity());

		sharedialog.registerCallback(callbackManager, callback);

		// If the share dialog can't show link content, the method returns without showing
		// anything.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
	                .setContentTitle("StreamTV")
	                .setContentDescription(
	                        "I am watching StreamTV Now")
	                .setContentUrl(Uri.parse("http://www.streamtv.example"))
	                .build();
			sharedialog.show(linkContent);
		}

	}
	
	/**
	 * Forwards every activity result to the Facebook CallbackManager so the share callback can
	 * fire; callbackManager is assigned only in facebookPopup.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Landscape hides the bottom area and action bar; portrait brings both back and also hides the
	 * top bar, which is only meant for landscape touches.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutBottomContainer.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
			} else {
				getActivity().getActionBar().hide();
			}
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			layoutBottomContainer.setVisibility(View.VISIBLE);
			layoutButtonsTop.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				getActivity().requestWindowFeature(Window.FEATURE_ACTION_BAR);
			} else {
				getActivity().getActionBar().show();
			}
		}
		
	}


	/**
	 * Settles the device id, binds all views, routes their clicks to onClick and builds the share
	 * popup. It needs rootView to be inflated first.
	 */
	void setUI() {
		
		// get IMEI number
		final TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		// getDeviceId can return null, for example on a device without telephony; the branch below
		// then falls back to a stored id.
		dev_IMEI = telephonyManager.getDeviceId();
		dev_IP = NetworkModule.getLocalIpAddress();
		
		// The fallback id is made once and saved, so the same device sends the same id on later
		// launches. Example: the first run finds "NA", draws a number from 0 to 999999999 and
		// stores it under "dev_IMEI"; the next run reads that number back.
		if (dev_IMEI == null) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			 dev_IMEI = prefs.getString("dev_IMEI", "NA");
			 if (dev_IMEI.equals("NA")) {
			     Random rand = new Random();
			     dev_IMEI = "" + rand.nextInt(1000000000);
			     SharedPreferences.Editor editor = prefs.edit();
			     editor.putString("dev_IMEI", dev_IMEI);
			     // commit writes the preference at once, before setUI goes on.
			     editor.commit();
			 }
		}

		
		videoView = (VideoView) rootView.findViewById(R.id.videoView1);
		layoutBottomContainer = (LinearLayout) rootView.findViewById(R.id.layoutBottom);
		layoutButtonsBottom = (LinearLayout) rootView.findViewById(R.id.layoutButtonsBottom);
		layoutButtonsTop =(LinearLayout) rootView.findViewById(R.id.layoutButtonsTop);
		imgLike =(ImageView) rootView.findViewById(R.id.imgLike);
		imgDisLike =(ImageView) rootView.findViewById(R.id.imgDislike);
		imgRating =(ImageView) rootView.findViewById(R.id.imgRating);
		imgFavorite =(ImageView) rootView.findViewById(R.id.imgFavorite);
		imgShare =(ImageView) rootView.findViewById(R.id.imgShare);
		imgLikeTop =(ImageView) rootView.findViewById(R.id.imgLikeTop);
		imgDisLikeTop =(ImageView) rootView.findViewById(R.id.imgDislikeTop);
		imgShareTop =(ImageView) rootView.findViewById(R.id.imgShareTop);
		txtLikeCount =(TextView) rootView.findViewById(R.id.txtLikeCount);
		txtDisLikeCount =(TextView) rootView.findViewById(R.id.txtDislikeCount);
		txtLikeCountTop =(TextView) rootView.findViewById(R.id.txtLikeCountTop);
		txtDisLikeCountTop =(TextView) rootView.findViewById(R.id.txtDislikeCountTop);
		txtResult =(TextView) rootView.findViewById(R.id.txtProgramResult);
		
		// Every tappable view shares one listener; onClick tells them apart by identity.
		videoView.setOnClickListener(this);
		imgLike.setOnClickListener(this);
		imgDisLike.setOnClickListener(this);
		imgRating.setOnClickListener(this);
		imgFavorite.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		imgLikeTop.setOnClickListener(this);
		imgDisLikeTop.setOnClickListener(this);
		imgShareTop.setOnClickListener(this);
		
		// In landscape each touch shows the top bar and posts its own hide after 3000 ms, which
		// also closes the share popup; no earlier hide is cancelled. Returning false leaves the
		// event for the click listener and the media controller.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					layoutButtonsTop.setVisibility(View.VISIBLE);
					Handler handler = new Handler();
					handler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
							layoutButtonsTop.setVisibility(View.GONE);
							if(quickAction!=null){
								quickAction.dismiss();
							}
						}
					}, 3000);
				}
				
				return false;
			}
		});
		
		listviewComing = (ListView) rootView.findViewById(R.id.listViewComingUp);

		ActionItem facebookItem = new ActionItem(ID_FACEBOOK, "Facebook", getResources().getDrawable(R.drawable.ico_fb));
		ActionItem googlePlusItem = new ActionItem(ID_GOOGLE_PLUS, "Google Plus", getResources().getDrawable(R.drawable.ico_gplus));
		
		
		googlePlusItem.setSticky(true);
		facebookItem.setSticky(true);

		quickAction = new QuickAction(getActivity(), 1);

		quickAction.addActionItem(facebookItem);
		quickAction.addActionItem(googlePlusItem);

		// The popup closes before either share starts.
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				quickAction.getActionItem(pos);
				// The action id picks the route, not the item's position.
				if (actionId == ID_FACEBOOK) {
					quickAction.dismiss();
					Controller.getGaTracker().send(
							MapBuilder.createEvent("Facebook Share", // Event
																								// Category
									"Facebook_ShareClick", // Action
									"Facebook", // Label
									null).build());
					facebookPopup();
				} else if (actionId == ID_GOOGLE_PLUS) {
					quickAction.dismiss();
					Controller.getGaTracker().send(
							MapBuilder.createEvent("GooglePlus Share", // Event
																						// Category
									"GooglePlus_ShareClick", // Action
									"Google Plus", // Label
									null).build());
					// The text share is pinned to one package; startActivity throws
					// ActivityNotFoundException when no activity in that package takes the intent.
					Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
					        .setType("text/plain")
					        .setText("I am watching StreamTV now. http://www.streamtv.example")
					        .getIntent()
					        .setPackage("com.google.android.apps.plus");
					startActivity(shareIntent);
				} 
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * The bottom and top bars map to the same actions with their own analytics labels. The two if
	 * chains are separate, but a view matches at most one branch.
	 */
	@Override
	public void onClick(View v) {

		if (v == imgLike) {
			Controller.getGaTracker().send(MapBuilder.createEvent("Button Like", // Category
					"Button_LikeClick", // Action
					"Like", // Label
					null).build());
			// Set before the request so handler case 1 knows which icons to light when the reply
			// comes.
			likeStatus = 1;
			updateLikeDislike("1");
		} else if (v == imgDisLike) {
			Controller.getGaTracker().send(MapBuilder.createEvent("Button Dislike", // Category
					"Button_DislikeClick", // Action
					"Dislike", // Label
					null).build());
			likeStatus = -1;
			updateLikeDislike("-1");
		} else if (v == imgFavorite) {
			// Only flips the flag and the heart icon; nothing is saved or sent.
			if(isFavorite){
				isFavorite = false;
				imgFavorite.setImageResource(R.drawable.ic_heart);
			}else{
				isFavorite = true;
				imgFavorite.setImageResource(R.drawable.ic_heart_active);
			}
		} else if (v == imgShare) {
			Controller.getGaTracker().send(MapBuilder.createEvent("Button Share", // Category
					"Button_ShareClick", // Action
					"Share", // Label
					null).build());
			quickAction.show(v);
		}
		
		if (v == imgLikeTop) {
			Controller.getGaTracker().send(MapBuilder.createEvent("Button TopLike", // Category
					"Button_TopLikeClick", // Action
					"Top Like", // Label
					null).build());
			likeStatus = 1;
			updateLikeDislike("1");
		} else if (v == imgDisLikeTop) {
			Controller.getGaTracker().send(MapBuilder.createEvent("Button TopDislike", // Category
					"Button_TopDislikeClick", // Action
					"TopDislike", // Label
					null).build());
			likeStatus = -1;
			updateLikeDislike("-1");
		} else if (v == imgShareTop) {
			Controller.getGaTracker().send(MapBuilder.createEvent("Button TopShare", // Category
					"Button_TopShareClick", // Action
					"TopShare", // Label
					null).build());
			quickAction.show(v);
		}
		
	}
	

	static String currProID = "0";
	Timer timer;
	/**
	 * Each call replaces the polling Timer, whose first run comes 2000 ms after the call and then
	 * every 10000 ms. It is called from onPrepared, so each prepare of the stream restarts the
	 * polling; onDestroy stops it.
	 */
	void checkLikeStatus(){
		
		// Cancelling the old Timer first keeps a single poll running when the stream is prepared
		// again.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		
		// The task runs on the Timer's own thread, so the network call stays off the main thread;
		// only the parsing is handed to the handler. At fixed rate, a late run is followed by
		// quick catch-up runs.
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public synchronized void run() {
				
				// getting data from server
				Map<String, String> likepara = new HashMap<String, String>();
				likepara.put("sIEMI", dev_IMEI);
				DataEngineSindu dataEngine = new DataEngineSindu();
				likeDislikeStatusResponse = dataEngine.getData(likepara, "GetLikeDislikeCount");
				// A null or empty reply posts nothing, so the views keep their last values.
				if (likeDislikeStatusResponse != null && !likeDislikeStatusResponse.equals("")) {
					handler.sendEmptyMessage(2);
				}
				Log.i("likeDislikeStatusResponse", "" + likeDislikeStatusResponse);
			}
		}, 2000, 10000);
	}
	
	/**
	 * Sends "1" or "-1" with the device's IP and id on a new thread and posts code 1 on any
	 * non-empty reply. Each click starts its own thread, and the shared reply field holds
	 * whichever reply was written last.
	 */
	void updateLikeDislike(final String val) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// getting data from server
				Map<String, String> likepara = new HashMap<String, String>();
				likepara.put("likeDisLike", val);
				likepara.put("IPAddress", dev_IP);
				likepara.put("sIEMINo", dev_IMEI);
				likepara.put("MobileNo", "");
				DataEngineSindu dataEngine = new DataEngineSindu();
				likeDislikeClickResponse = dataEngine.getData(likepara, "UpdateLikeDislike");
				Log.i("Like Response", "" + likeDislikeClickResponse);
				if (likeDislikeClickResponse != null && !likeDislikeClickResponse.equals("")) {
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	/**
	 * Walks every network interface and returns the first non-loopback address, which may be IPv4
	 * or IPv6. Returns null if there is none or if listing the interfaces throws SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress();
						Log.i("IP", "***** IP="+ ip);
						return ip;
					}
				}
			}
		} catch (SocketException e) {
			Log.e("IP", e.toString());
		}
		return null;
	}


	/**
	 * Background threads never touch views; they post a code here instead. 1 is the like/dislike
	 * click result, 2 is the periodic status poll, 3 is a count array, 4 is the schedule list and
	 * 5 means no schedule data. The handler is built when the fragment is constructed, so it runs
	 * on that thread's looper. A message that comes after the screen has left its activity is
	 * dropped.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Reads the click reply, whose counts are strings. Example: a reply with "likesCount"
			// "5" and "dislikesCount" "2" sets 5 and 2 on both bars.
			case 1:
				try {
					
					JSONObject jObj = new JSONObject(likeDislikeClickResponse); //json object
					
					count_like =  Integer.parseInt(jObj.getString("likesCount"));
					count_dislike = Integer.parseInt(jObj.getString("dislikesCount"));
					String resultMsg = jObj.getString("Result");
					// Only the Message value reaches the toast.
					resultMsg = jObj.getString("Message");
					showMsg(resultMsg);
					
					txtLikeCount.setText(""+count_like);
					txtDisLikeCount.setText(""+count_dislike);
					
					txtLikeCountTop.setText(""+count_like);
					txtDisLikeCountTop.setText(""+count_dislike);
					
					// Icons follow likeStatus as set by the click, not a field of the reply.
					if(likeStatus == 1){
						imgLike.setImageResource(R.drawable.ic_like_active);
						imgDisLike.setImageResource(R.drawable.ic_dislike);
						
						imgLikeTop.setImageResource(R.drawable.ico_like_active_top);
						imgDisLikeTop.setImageResource(R.drawable.ico_dislike_top);
					}else if(likeStatus==-1){
						imgLike.setImageResource(R.drawable.ic_like);
						imgDisLike.setImageResource(R.drawable.ic_dislike_active);
						
						imgLikeTop.setImageResource(R.drawable.ico_like_top);
						imgDisLikeTop.setImageResource(R.drawable.ico_dislike_active_top);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Poll reply: besides both counts, userStatus replaces likeStatus, so the server's
			// view wins over a local click.
			case 2:
				
				try {
					
					JSONObject jObj = new JSONObject(likeDislikeStatusResponse); //json object
					
					count_like = Integer.parseInt(jObj.getString("likesCount"));
					count_dislike = Integer.parseInt(jObj.getString("dislikesCount"));
					likeStatus = Integer.parseInt(jObj.getString("userStatus"));
					
					txtLikeCount.setText(""+count_like);
					txtDisLikeCount.setText(""+count_dislike);
					
					txtLikeCountTop.setText(""+count_like);
					txtDisLikeCountTop.setText(""+count_dislike);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Kept outside the try, so a reply that fails to parse still redraws the icons
				// from the last known likeStatus.
				if(likeStatus == 1){
					imgLike.setImageResource(R.drawable.ic_like_active);
					imgDisLike.setImageResource(R.drawable.ic_dislike);
					
					imgLikeTop.setImageResource(R.drawable.ico_like_active_top);
					imgDisLikeTop.setImageResource(R.drawable.ico_dislike_top);
				}else if(likeStatus == -1){
					imgLike.setImageResource(R.drawable.ic_like);
					imgDisLike.setImageResource(R.drawable.ic_dislike_active);
					
					imgLikeTop.setImageResource(R.drawable.ico_like_top);
					imgDisLikeTop.setImageResource(R.drawable.ico_dislike_active_top);
				}else if(likeStatus == 0){
					imgLike.setImageResource(R.drawable.ic_like);
					imgDisLike.setImageResource(R.drawable.ic_dislike);
					
					imgLikeTop.setImageResource(R.drawable.ico_like_top);
					imgDisLikeTop.setImageResource(R.drawable.ico_dislike_top);
				}
				break;
			// Count reply as an array of rating entries. "[]" resets both counts to zero; two
			// entries are read by their position; a single entry is placed by its RatingType.
			// Example: one entry with RatingType "DISLIKE" and Count "4" gives 4 dislikes and 0
			// likes.
			case 3:
				
				try {
					
					if(!likeDislikeCountResponse.equals("[]")){
						JSONArray jArr = new JSONArray(likeDislikeCountResponse);
						
						if(jArr.length() == 2){
							JSONObject jObjDislike = jArr.getJSONObject(0);
							JSONObject jObjLike = jArr.getJSONObject(1);
							
							count_dislike =  Integer.parseInt(jObjLike.getString("Count"));
					        count_like = Integer.parseInt(jObjDislike.getString("Count"));
					        
					        txtLikeCount.setText(jObjLike.getString("Count"));
					        txtDisLikeCount.setText(jObjDislike.getString("Count"));
					        
					        txtLikeCountTop.setText(""+count_like);
							txtDisLikeCountTop.setText(""+count_dislike);
							
						}else{
							JSONObject jObjDislike = jArr.getJSONObject(0);
							
							
							if(jObjDislike.getString("RatingType").equals("DISLIKE")){
								count_dislike = Integer.parseInt(jObjDislike.getString("Count"));
		                        count_like = 0;
		                        
		                        txtLikeCount.setText("0");
		                        txtDisLikeCount.setText(jObjDislike.getString("Count"));
		                        
		                        txtLikeCountTop.setText(""+count_like);
								txtDisLikeCountTop.setText(""+count_dislike);
							}else{
								 count_dislike = 0;
			                    count_like = Integer.parseInt(jObjDislike.getString("Count"));
			                    
			                    txtLikeCount.setText(jObjDislike.getString("Count"));
		                        txtDisLikeCount.setText("0");
		                        
		                        txtLikeCountTop.setText(""+count_like);
								txtDisLikeCountTop.setText(""+count_dislike);
							}
						}
					}else{
						count_dislike = 0;
				        count_like = 0;
				        
				        txtLikeCount.setText("0");
	                    txtDisLikeCount.setText("0");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			// Hides the "no data" text first. Only a reply with success equal to 1 replaces the
			// rows; the start and end times go into the con and lan name fields of each row.
			case 4:
				
				txtResult.setVisibility(View.GONE);
				
				JSONObject jObjStations ;
				try {
					jObjStations = new JSONObject(responseData);

					int success = jObjStations.getInt("success");
					if (success == 1) {
						// Each successful reply replaces the list, so a reload shows no row twice.
						radioList.clear();
						JSONArray jArrStations = jObjStations.getJSONArray("sheduleprograms");
						
						for (int i = 0; i < jArrStations.length(); i++) {
							
							RadionStation rs = new RadionStation();
							rs.setrName(jArrStations.getJSONObject(i).getString("prog_name"));
							rs.setImgURL(jArrStations.getJSONObject(i).getString("pimage"));
							rs.setConName(jArrStations.getJSONObject(i).getString("starttime"));
							rs.setLanName(jArrStations.getJSONObject(i).getString("endtime"));
							rs.setFavorite(false);
							radioList.add(rs);
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The adapter is rebuilt even when parsing fails or success isn't 1, so the list
				// then shows whatever radioList still holds.
				rAdapter = new ProgramListAdapter(getActivity(),
						radioList);
				listviewComing.setAdapter(rAdapter);
				break;
				
			// Posted by loadProgram when the schedule request returns null.
			case 5:
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("There is no data.");
				break;
				
			default:
				break;

			}

		}
	};


	/**
	 * Short toast on the host activity; the handler calls it only after checking that getActivity
	 * is not null.
	 */
	void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Requests today's schedule on a new thread. The date is formatted on the calling thread as
	 * two-digit day, two-digit month and four-digit year, joined with slashes.
	 */
	void loadProgram() {

		
		Calendar todayYear = Calendar.getInstance();
		todayYear.setTime(new Date());
		final Date todayDate = todayYear.getTime();
		final String tMonth = (String) DateFormat.format("MM", todayDate);
		final String tyear= (String) DateFormat.format("yyyy", todayDate);
		final String tday= (String) DateFormat.format("dd", todayDate);
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				// getting data from server
				Map<String, String> para = new HashMap<String, String>();
				para.put("selected_date", tday+"/"+tMonth+"/"+tyear);
				para.put("cat_id", "");
				para.put("time", "");
				para.put("channelids", "12");
				DataEngine dataEngine = new DataEngine();
				responseData = dataEngine.getData(para, "FilterSheduleList");
				// Only a null reply counts as no data; any other reply, even one reporting
				// failure, goes to case 4 to be parsed.
				if (responseData != null) {
					handler.sendEmptyMessage(4);
				}else{
					handler.sendEmptyMessage(5);
				}

			}
		}).start();
	}

	PhoneStateListener callStateListener;

	@Override
	public void onPause() {
		super.onPause();
		// Each onPause replaces the call-state listener, and onDestroy removes it. Playback pauses
		// while a call rings or is active and starts again when the line goes idle.
		final TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		if (callStateListener != null) {
			// The old listener is removed first, so at most one call-state listener stays
			// registered.
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		callStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// A ringing or active call pauses the video; an idle line starts it again.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					videoView.pause();
				}
				if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					videoView.pause();
				}
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					videoView.start();
				}
			}
		};
		telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Stops the count polling and removes the call-state listener so neither keeps running after
	 * the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (callStateListener != null) {
			((TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE))
					.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}
