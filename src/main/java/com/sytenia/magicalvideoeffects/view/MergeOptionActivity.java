/*
 * Screen where the user picks two AVI clips and merges them in a background service while watching
 * a progress dialog. AddVideo1 and AddVideo2 record the slot in selectedVideo and open
 * VideoActivity, and onActivityResult stores the returned path and thumbnail in that slot. Apply
 * starts VideoTrimmingService with both paths, an output name and a Messenger. A polling thread
 * reads the native trimmer once a second and moves the progress bar toward the clips' total length
 * in seconds. The service's message reaches onCompletionHandler, which shows a result dialog if
 * the screen is in the foreground and otherwise posts a notification. onStop posts an "in process"
 * notification while the service runs. activityActive guards every dialog shown.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.natives.VideoTrimmer;
import com.sytenia.magicalvideoeffects.service.VideoTrimmingService;
import com.sytenia.magicalvideoeffects.util.FileUtils;

public class MergeOptionActivity extends Activity implements
		AppLovinAdLoadListener {

	/**
	 * This is the request code passed to startActivityForResult. onActivityResult does not read it
	 * and picks the slot from selectedVideo instead.
	 */
	public static final int VIDEO_SELECT = 1;
	public static final int PEN_SELECT = 2;
	ImageView AddVideoButton1, AddVideoButton2;
	Intent intent;
	/**
	 * These are the two values selectedVideo takes. They choose whether fileName1 or fileName2 is
	 * filled.
	 */
	static final int VIDEO1 = 1, VIDEO2 = 2;
	Bundle extras;
	String fileName1, fileName2, Audioname;
	Bitmap thumb;
	/**
	 * It is set just before the picker opens, and onActivityResult reads it when the picker
	 * returns.
	 */
	public static int selectedVideo = 0;
	Display display;
	int screenWidth;
	int screenHeight;
	private Preferences pref;
	private RelativeLayout applovinadd;
	private boolean tabletSize;

	private VideoTrimmer trimmer;
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	private int duration;
	private NotificationManager mNotificationManager;
	Notification notifyDetails;
	/**
	 * The in-process and done notifications share this id, so each one replaces the other. "Cancel
	 * Process" removes whichever one is present.
	 */
	private int SIMPLE_NOTFICATION_ID = 1;
	static String VideoFileName;
	String inputFileName;
	String OutputFileName;
	public boolean activityActive;
	private AlertDialog alert;
	private Dialog progressDialog;
	ApplicationController applicationController;

	/**
	 * Scans every running service for VideoTrimmingService's class name. Apply uses it to refuse a
	 * second merge, and onStop uses it to decide on the notification.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (VideoTrimmingService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityActive is true only between onStart and onStop. Every dialog show below
		// checks it, so none is attempted while the screen is stopped.
		activityActive = true;
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityActive = false;
		FlurryAgent.onEndSession(this);
		BugSenseHandler.closeSession(MergeOptionActivity.this);
		if (isMyServiceRunning()) {
			Context context = getApplicationContext();
			CharSequence contentTitle = "Video Editor";
			CharSequence contentText = "Your Video editing is in process";
			// CLEAR_TOP with SINGLE_TOP makes a tap on the notification bring back an existing
			// instance of this screen instead of stacking a new one.
			Intent notifyIntent = new Intent(this, MergeOptionActivity.class);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intentnot = PendingIntent.getActivity(this, 0,
					notifyIntent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			// notifyDetails is built once in onCreate. Its text and target are rewritten before
			// every notify.
			notifyDetails.setLatestEventInfo(context, contentTitle,
					contentText, intentnot);
			mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);
		}
	}

	public void showMessage() {

		// The result dialog can't be canceled, so the user must press one of its two buttons. Both
		// buttons stop the service first and reset HomeActivity.firstTime.
		final AlertDialog alert2 = new AlertDialog.Builder(this).create();
		alert2.setTitle("Video Editor");
		alert2.setCancelable(false);
		alert2.setMessage("Video Edited successfully at" + OutputFileName);
		alert2.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// stopService matches by component, so a freshly built intent stops the service
				// started in Apply.
				stopService(VideoIntentService());
				alert2.dismiss();
				finish();
				HomeActivity.firstTime = true;
				Intent startDashBoard = new Intent(MergeOptionActivity.this,
						DashBoardActivity.class);
				// This reuses the dashboard already in the back stack and clears the screens above
				// it.
				startDashBoard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(startDashBoard);

				// On the OK path this trimmer call runs on a new thread. On the Play path it runs
				// on the UI thread after finish.
				new Thread(new Runnable() {
					public void run() {

						trimmer.ImagesToVideo_("vhgj", 5, "ejdoe");

					}

				}).start();

			}

		});

		alert2.setButton2("Play Video", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				stopService(VideoIntentService());

				ApplicationController.state = ApplicationController.State.ONLYVIDEO;
				HomeActivity.firstTime = true;
				Intent data2 = new Intent();
				// ViewVideo receives the output path together with the "play" extra, the same pair
				// that the done notification sends.
				data2.setClass(MergeOptionActivity.this, ViewVideo.class);
				data2.putExtra("videofilename", OutputFileName);
				data2.putExtra("play", "play");
				startActivity(data2);
				finish();

				trimmer.ImagesToVideo_("vhgj", 5, "ejdoe");
			}
		});
		// If the screen is stopped, no dialog appears. Completion is then shown by
		// onCompletionHandler's notification instead.
		if (activityActive) {
			alert2.show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_joiner_screen);

		AddVideoButton1 = (ImageView) findViewById(R.id.imageView1);
		AddVideoButton1.setClickable(true);
		AddVideoButton2 = (ImageView) findViewById(R.id.imageView2);
		AddVideoButton2.setClickable(true);

		extras = getIntent().getExtras();
		display = getWindowManager().getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		BugSenseHandler.initAndStartSession(MergeOptionActivity.this,
				"YOUR_BUGSENSE_API_KEY");

		// The cast only succeeds if the manifest declares ApplicationController as the Application
		// class. Otherwise it throws ClassCastException.
		applicationController = (ApplicationController) getApplicationContext();
		// this is to initialize the video trimmer..

		trimmer = new VideoTrimmer();

		// Both libraries load here, with ffmpeg first, before any native trimmer method is called.
		// A missing library throws UnsatisfiedLinkError and stops onCreate.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("video-trimmer");

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Only the icon, ticker text and time are set here. The title, text and target come later
		// from setLatestEventInfo.
		notifyDetails = new Notification(R.drawable.icon, "Processing!",
				System.currentTimeMillis());

		pref = new Preferences(this);

		tabletSize = getResources().getBoolean(R.bool.isTablet);

		if (!tabletSize) {
			applovinadd = (RelativeLayout) findViewById(R.id.applovinadd);
			AppLovinSdk.initializeSdk(this);
		}
	}

	/**
	 * The MERGE state is set on the shared ApplicationController before the picker opens. The
	 * result comes back through onActivityResult.
	 */
	public void AddVideo1(View v) {
		ApplicationController.state = ApplicationController.State.MERGE;
		selectedVideo = VIDEO1;
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("video one in merge is clicked");
		v.playSoundEffect(SoundEffectConstants.CLICK);
		Intent videoIntent = new Intent();
		videoIntent.setClass(this, VideoActivity.class);
		startActivityForResult(videoIntent, VIDEO_SELECT);
	}

	public void AddVideo2(View v) {
		ApplicationController.state = ApplicationController.State.MERGE;
		selectedVideo = VIDEO2;
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("video two in merge is clicked");
		v.playSoundEffect(SoundEffectConstants.CLICK);
		Intent videoIntent = new Intent();
		videoIntent.setClass(this, VideoActivity.class);
		startActivityForResult(videoIntent, VIDEO_SELECT);
	}

	/**
	 * Each call builds a new explicit intent for the same service. Both startService and
	 * stopService use it.
	 */
	public Intent VideoIntentService() {
		return new Intent(this, VideoTrimmingService.class);
	}

	// To apply the merging the venture
	public void Apply(View v) {

		v.playSoundEffect(SoundEffectConstants.CLICK);
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("apply merge is clicked");
		if (!isMyServiceRunning()) {

			// A slot is null until a valid AVI is picked, or after a non-AVI pick clears it.
			// Either case ends in the toast below.
			if (fileName1 != null && fileName2 != null) {
				Intent intent = VideoIntentService();
				intent.putExtra("videofilename", fileName1);
				// The first clip's path goes out under both "videofilename" and "videofilename1".
				intent.putExtra("videofilename1", fileName1);
				intent.putExtra("videofilename2", fileName2);
				// The output path is built by FileUtils from the first clip's path and the
				// "Merged-" tag.
				OutputFileName = FileUtils.getTargetFileNameEffect(fileName1,
						"Merged-");
				intent.putExtra("outputFileName", OutputFileName);
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(fileName1);
				String time = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// Duration metadata is in milliseconds. The total is cut to whole seconds, as the
				// native elapsed time is: 65400 ms and 30600 ms give 96 s. Missing metadata counts
				// as 0.
				long timeInmillisec = time == null ? 0 : Long.parseLong(time);
				int duration1 = (int) timeInmillisec;
				MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
				retriever2.setDataSource(fileName2);
				String time2 = retriever2
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				long timeInmillisec2 = time2 == null ? 0 : Long.parseLong(time2);
				int duration2 = (int) timeInmillisec2;
				duration = (duration1 + duration2) / 1000;

				intent.putExtra("outputFileName", OutputFileName);
				// The Messenger wraps onCompletionHandler, so a message sent by the service is
				// handled on this activity's UI thread.
				intent.putExtra("messenger", new Messenger(onCompletionHandler));
				progressBar = new ProgressDialog(MergeOptionActivity.this);
				progressBar.setCancelable(false);
				progressBar.setMessage("Video Editing");
				progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressBar.setProgress(0);
				// The maximum is in seconds to match duration. For example, 96 gives a bar running
				// from 0 to 96.
				progressBar.setMax(duration);
				if (activityActive) {
					progressBar.show();
				}
				// Resetting here makes a new merge start its bar at zero instead of at the last
				// run's value.
				progressBarStatus = 0;
				new Thread(new Runnable() {
					public void run() {
						// Each pass reads the native value, sleeps one second, and posts
						// setProgress to the UI thread through progressBarHandler. The loop exits
						// once the returned value reaches duration.
						while (progressBarStatus < duration) {

							progressBarStatus = trimmer.ReturnTime_("bgh", 5,
									"ejdoe");

							try {

								Thread.sleep(1000);

							} catch (InterruptedException e) {
								e.printStackTrace();

							}

							progressBarHandler.post(new Runnable() {
								public void run() {
									progressBar.setProgress(progressBarStatus);

								}
							});
						}
						// Dismissing here needs a value strictly above duration. A value equal to
						// it (96 of 96) ends the loop but leaves the dialog for
						// onCompletionHandler to close.
						if (progressBarStatus > duration
								&& activityActive) {
							progressBar.dismiss();
						}
					}
				}).start();

				// The progress dialog cannot be canceled, so back opens a choice instead. Yes goes
				// to the home screen and leaves the service running. No closes the choice. Cancel
				// Process returns to the dashboard, stops the service and removes the notification.
				progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Only a released, non-canceled back press opens the choice. Because the
						// listener returns true for every key, no key reaches the dialog's own
						// handling.
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& (event.getAction() == KeyEvent.ACTION_UP)
								&& !event.isCanceled()) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									MergeOptionActivity.this);
							builder.setTitle("Run that in Background")
									.setCancelable(true)
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													Intent startMain = new Intent(
															Intent.ACTION_MAIN);
													startMain
															.addCategory(Intent.CATEGORY_HOME);
													startMain
															.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(startMain);
												}
											})
									.setNeutralButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (activityActive) {
														// alert holds the most recently built choice dialog,
														// so No closes that dialog.
														alert.dismiss();
													}
												}
											})
									.setNegativeButton("Cancel Process",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													HomeActivity.firstTime = true;
													Intent startDashBoard = new Intent(
															MergeOptionActivity.this,
															DashBoardActivity.class);
													startDashBoard
															.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
																	| Intent.FLAG_ACTIVITY_SINGLE_TOP);
													startActivity(startDashBoard);
													// The "in process" notification is removed before
													// the service stops, so no stale notification stays
													// behind.
													mNotificationManager
															.cancel(SIMPLE_NOTFICATION_ID);
													stopService(VideoIntentService());
													trimmer.ImagesToVideo_(
															"swsw", 5,
															"ejdoe");

												}
											});
							alert = builder.create();
							if (activityActive) {
								alert.show();
							}
						}
						return true;
					}
				});
				// The service starts last, after the progress dialog, its key listener and the
				// polling thread are ready for its progress and completion message.
				startService(intent);

			} else {
				// This toast appears when either slot is empty, including after an incompatible
				// pick cleared it.
				Toast.makeText(this, "Please select both videos ",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			if (isMyServiceRunning()) {
				Toast.makeText(this, "Previous process is in progress",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs there. The
	 * message's contents are not read, and any message counts as completion.
	 */
	protected Handler onCompletionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The result dialog is used only when the screen is active and the progress dialog
				// is still up. Otherwise completion is reported through a notification.
				if (activityActive && progressBar.isShowing()) {

					progressBar.dismiss();
					showMessage();
				} else {
					Context context = getApplicationContext();
					CharSequence contentTitle = "Video Editing Done";
					CharSequence contentText = "Open Application to see your video";
					Intent notifyIntent = new Intent(MergeOptionActivity.this,
							ViewVideo.class);
					notifyIntent.putExtra("play", "play");

					notifyIntent.putExtra("videofilename", OutputFileName);

					// FLAG_UPDATE_CURRENT replaces the extras of an existing matching
					// PendingIntent, so the tap always opens the latest output path.
					PendingIntent intent = PendingIntent.getActivity(
							MergeOptionActivity.this, 0, notifyIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notifyDetails.setLatestEventInfo(context, contentTitle,
							contentText, intent);
					mNotificationManager.notify(SIMPLE_NOTFICATION_ID,
							notifyDetails);

					trimmer.ImagesToVideo_("fefe", 5, "ejdoe");

				}
			}
		};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Anything other than RESULT_OK, such as backing out of the picker, leaves both slots
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (selectedVideo) {
			case VIDEO1:
				fileName1 = data.getStringExtra("videofilename");
				// The path is split on literal dots, and the last piece is compared with "avi"
				// case-sensitively. "a.b.avi" passes, while "clip.AVI" and a name without any dot
				// fail.
				String[] filenameArray = fileName1.split("\\.");
				if (!filenameArray[filenameArray.length - 1].equals("avi")) {
					// Clearing the path makes Apply refuse to merge until a valid clip is picked
					// for this slot.
					fileName1 = null;
					final AlertDialog alertDialog2 = new AlertDialog.Builder(
							this).create();
					alertDialog2.setTitle("compatibility ");
					alertDialog2
							.setMessage("Video Not compatible, please choose another video with only AVI format");

					alertDialog2.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog2.dismiss();
								}
							});
					alertDialog2.show();

				} else {
					// The thumbnail is scaled to 100x100 for the picker button; a clip that gives
					// none leaves the button blank.
					thumb = ThumbnailUtils.createVideoThumbnail(fileName1,
							MediaStore.Images.Thumbnails.MINI_KIND);
					if (thumb != null)
						thumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
					AddVideoButton1.setImageBitmap(thumb);
					Toast.makeText(this, "Video Selected ", Toast.LENGTH_SHORT)
							.show();

				}
				break;
			case VIDEO2:
				fileName2 = data.getStringExtra("videofilename");
				String[] filenameArray_ = fileName2.split("\\.");
				// This check works the same as for the first slot: a last dot-separated piece
				// other than "avi" clears fileName2.
				if (!filenameArray_[filenameArray_.length - 1].equals("avi")) {
					fileName2 = null;
					final AlertDialog alertDialog2 = new AlertDialog.Builder(
							this).create();
					alertDialog2.setTitle("compatibility ");
					alertDialog2
							.setMessage("Video Not compatible, please choose another video");

					alertDialog2.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog2.dismiss();
								}
							});
					alertDialog2.show();

				} else {
					thumb = ThumbnailUtils.createVideoThumbnail(fileName2,
							MediaStore.Images.Thumbnails.MINI_KIND);
					if (thumb != null)
						thumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
					AddVideoButton2.setImageBitmap(thumb);
					Toast.makeText(this, "Video Selected ", Toast.LENGTH_SHORT)
							.show();

				}
			
			}
	
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The AppLovin area is hidden when ads are off. This is guarded by !tabletSize because
		// applovinadd is null on tablets.
		if (!pref.getaddEnable() && !tabletSize) {
			applovinadd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void adReceived(AppLovinAd arg0) {

	}

	@Override
	public void failedToReceiveAd(int arg0) {

	}
}
