/*
 * Lists the device's videos from MediaStore and, on a tap, routes the chosen file by the global
 * ApplicationController.state: to another screen, to a format picker, or to VideoTrimmingService
 * for processing. While the service runs, a background thread polls the native trimmer once a
 * second and feeds a progress dialog. The service reports completion through a Messenger wrapping
 * onCompletionHandler, which shows a result dialog if this screen is visible or else posts a
 * notification. activityActive, set in onStart and onStop, picks between the two. Ads are set up
 * only on phones.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.bugsense.trace.BugSenseHandler;
import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.natives.VideoTrimmer;
import com.sytenia.magicalvideoeffects.service.VideoTrimmingService;
import com.sytenia.magicalvideoeffects.util.FileUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class VideoActivity extends Activity implements AppLovinAdLoadListener {

	/**
	 * Path of the last tapped video, from the DATA column; it is the service input and the base
	 * for the output name.
	 */
	String filename;
	Context context;
	Cursor videocursor;
	/**
	 * Target path built by FileUtils before each run; it appears in the dialog, the toast and the
	 * extras of the follow-up intents.
	 */
	String OutputFileName;
	ListView videolist;
	Intent intent;
	ApplicationController applicationController;
	ProgressDialog progressBar;
	/**
	 * Written by the polling thread and read by the runnable it posts to the UI thread.
	 */
	private int progressBarStatus = 0;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler progressBarHandler = new Handler();
	/**
	 * True only between onStart and onStop; decides between the dialog and the notification.
	 */
	public boolean activityActive;
	Notification notifyDetails;
	private NotificationManager mNotificationManager;
	/**
	 * One id for both the in-progress and the done notification, so each replaces the other and
	 * one cancel removes either.
	 */
	private int SIMPLE_NOTFICATION_ID = 1;
	/**
	 * A single Intent reused to start and stop the service; extras put on it stay on it across
	 * runs.
	 */
	Intent intentStartService;

	private RelativeLayout applovinadd;
    private boolean tabletSize;
    private Preferences pref;

	/**
	 * Length of the selected video in whole seconds; it is the progress bar's maximum and the
	 * polling loop's end.
	 */
	private int duration;
	private VideoTrimmer trimmer;

	/**
	 * Scans every running service (the limit is Integer.MAX_VALUE) for VideoTrimmingService by
	 * class name. It blocks a second run and decides whether onStop posts a notification.
	 */
	private boolean isMyServiceRunning() {
		boolean isRunning=false;
		ActivityManager manager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (VideoTrimmingService.class.getName().equals(
					service.service.getClassName())) {
				isRunning=true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	protected void onStart() {
		super.onStart();
		activityActive = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityActive = false;
		// Closes the BugSense session opened in onCreate.
		BugSenseHandler.closeSession(VideoActivity.this);
		if (isMyServiceRunning()) {
			Context context = getApplicationContext();
			CharSequence contentTitle = "Video Editor";
			CharSequence contentText = "Your Video editing is in process";
			// Tapping the notification returns here; CLEAR_TOP with SINGLE_TOP reuses an existing
			// instance instead of stacking a new one.
			Intent notifyIntent = new Intent(this, VideoActivity.class);

			notifyIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent intentnot = PendingIntent.getActivity(this, 0,
					notifyIntent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

			// The Notification built once in onCreate is relabelled and reposted rather than
			// rebuilt.
			notifyDetails.setLatestEventInfo(context, contentTitle,
					contentText, intentnot);
			mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);
		}

	}

	/**
	 * A new explicit intent for the service; stopService matches by component, so a new instance
	 * stops the running service.
	 */
	public Intent VideoIntentService() {
		return new Intent(this, VideoTrimmingService.class);
	}

	/**
	 * Non-cancelable, so the user must pick a button. OK stops the service and returns to the
	 * dashboard. A second button is added only when the state is not VIDEOTOPHOTOS.
	 */
	public void showMessage() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Video Editor");
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Video Edited successfully at"
				+ OutputFileName);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				stopService(VideoIntentService());
				alertDialog.dismiss();
				finish();
				HomeActivity.firstTime = true;
				Intent notifyIntent = new Intent(VideoActivity.this,
						DashBoardActivity.class);
				notifyIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(notifyIntent);
				trimmer.ImagesToVideo_("vhgj", 5, "ejdoe");
			}
		});

		if (ApplicationController.state != ApplicationController.State.VIDEOTOPHOTOS) {
			// Sets the state to ONLYVIDEO and opens ViewVideo on the output file with a "play"
			// extra.
			alertDialog.setButton2("Play Video", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					stopService(VideoIntentService());
					HomeActivity.firstTime = true;
					ApplicationController.state = ApplicationController.State.ONLYVIDEO;
					Intent intent = new Intent(VideoActivity.this, ViewVideo.class);
					intent.putExtra("play", "play");
					intent.putExtra("videofilename", OutputFileName);
					startActivity(intent);
					finish();
					trimmer.ImagesToVideo_("vhgj", 5, "ejdoe");
				}
			});

		}

		// If the screen is not started, the dialog is built but never shown.
		if (activityActive) {
			alertDialog.show();
		}

	}

	/**
	 * Receives the service's messages through the Messenger built in convertVideoService. The
	 * message content is not inspected, so any message counts as completion. It runs on the UI
	 * thread.
	 */
	protected Handler onCompletionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// progressBar is never null here, because convertVideoService creates it before
			// starting the service.
			if (activityActive && progressBar.isShowing()) {
				progressBar.dismiss();
				showMessage();
			} else {
				Context context = getApplicationContext();
				CharSequence contentTitle = "Video Editing Done";
				CharSequence contentText = "Open Application to see your video";
				Intent notifyIntent;

				// For VIDEOTOPHOTOS the notification leads to the dashboard; otherwise it opens
				// ViewVideo on the output file.
				if (ApplicationController.state == ApplicationController.State.VIDEOTOPHOTOS) {
					notifyIntent = new Intent(VideoActivity.this,
							DashBoardActivity.class);
					notifyIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					notifyIntent = new Intent(VideoActivity.this,
							ViewVideo.class);
				}

				notifyIntent.putExtra("play", "play");
				notifyIntent.putExtra("videofilename", OutputFileName);

				// FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with
				// request code 0, so the tap opens the newest file.
				PendingIntent intentnot = PendingIntent
						.getActivity(VideoActivity.this, 0, notifyIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				notifyDetails.setLatestEventInfo(context, contentTitle,
						contentText, intentnot);
				mNotificationManager.notify(SIMPLE_NOTFICATION_ID,
						notifyDetails);
				Toast.makeText(
						VideoActivity.this,
						"Video Edited successfully at" + OutputFileName,
						Toast.LENGTH_LONG).show();
				trimmer.ImagesToVideo_(" ", 5, "ejdoe");

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		applicationController = (ApplicationController) getApplicationContext();
		pref = new Preferences(this);
		intentStartService = VideoIntentService();
		// DATA supplies the file path that the item listener reads; the other columns are queried
		// for the adapter.
		String[] proj = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED };
		context = getApplicationContext();
		BugSenseHandler.initAndStartSession(VideoActivity.this, "YOUR_BUGSENSE_API_KEY");
		// managedQuery ties the cursor's lifecycle to this activity; rows are sorted by display
		// name, descending.
		videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				proj, null, null,  MediaStore.Video.Media.DISPLAY_NAME + " DESC");
		videolist = (ListView) findViewById(R.id.PhoneVideoList);

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Built once here and reused by onStop and the completion handler.
		notifyDetails = new Notification(R.drawable.icon, "Processing!",
				System.currentTimeMillis());

		ListAdapter videoadapter = new VideoCursorAdapter(
				VideoActivity.this, VideoActivity.this, R.layout.video_preview,
				videocursor);
		videolist.setAdapter(videoadapter);
		videolist.setOnItemClickListener(videogridlistener);

		// Created in onCreate, so the listeners and handlers that call it always find it set.
		trimmer = new VideoTrimmer();
		System.loadLibrary("ffmpeg");
		System.loadLibrary("video-trimmer");

        // Ads are set up only on phones. On tablets applovinadd stays null, so every use of it is
        // guarded by tabletSize.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (!tabletSize) {
            applovinadd = (RelativeLayout) findViewById(R.id.applovinadd);
            AppLovinSdk.initializeSdk(this);
        }

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a stored change to the ad flag takes effect when the user
        // comes back here.
        if (!pref.getaddEnable() && !tabletSize) {
            applovinadd.setVisibility(View.INVISIBLE);
        }
    }

    // Video selection listener
	private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			// Get the data location of the video
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			int fileNameIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			filename = cursor.getString(fileNameIndex);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			// Reads the file's metadata; the duration comes back as a string of milliseconds, or
			// null when it is missing.
			retriever.setDataSource(filename);
			String time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long timeInmillisec = time == null ? 0 : Long.parseLong(time);
			// Whole seconds, for example 125400 ms gives 125, and 0 without duration metadata.
			// This is the progress bar's maximum.
			duration = (int) timeInmillisec / 1000;

			// Routing by global state. AUDIO and EFFECTS open option screens, CONVERT asks for a
			// format, VIDEOTOPHOTOS starts the service, MERGE returns a result, and any other
			// state plays the file. finish() takes this list off the back stack.
			if (ApplicationController.state == ApplicationController.State.AUDIO) {
				intent = new Intent(VideoActivity.this,
						AudioOptionActivity.class);
				intent.putExtra("videofilename", filename);
				finish();
				startActivity(intent);
			} else if (ApplicationController.state == ApplicationController.State.EFFECTS) {
				intent = new Intent(VideoActivity.this,
						VideoOptionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("videofilename", filename);
				finish();
				startActivity(intent);

			} else if (ApplicationController.state == ApplicationController.State.CONVERT) {

				showDialog(filename);

			} else if (ApplicationController.state == ApplicationController.State.VIDEOTOPHOTOS) {
				OutputFileName = FileUtils
						.getTargetFileNameVideoToImages(filename);
				intentStartService.putExtra("outputFileName", OutputFileName);
				convertVideoService();
			} else if (ApplicationController.state == ApplicationController.State.MERGE) {
				intent = new Intent(VideoActivity.this,
						MergeOptionActivity.class);
				intent.putExtra("videofilename", filename);
				// MERGE starts nothing; the path goes back as the result to the activity that
				// started this one.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				intent = new Intent(VideoActivity.this, ViewVideo.class);
				intent.putExtra("videofilename", filename);
				finish();
				startActivity(intent);
			}

		}
	};

	/**
	 * Starts a run only when no VideoTrimmingService is running. It adds the input and the
	 * Messenger to the intent, shows a progress dialog, starts the polling thread, installs the
	 * back-key prompt, and starts the service last, after the extras and the dialog are in place.
	 */
	private void convertVideoService() {

		if (!isMyServiceRunning()) {
			intentStartService.putExtra("inputFileName", filename);
			// Wraps onCompletionHandler so the service can send its completion message back to
			// this activity.
			intentStartService.putExtra("messenger", new Messenger(
					onCompletionHandler));
			progressBar = new ProgressDialog(this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Video Editing");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.setProgress(0);
			// A 125-second video gives a bar from 0 to 125, which matches the seconds the polling
			// loop compares against.
			progressBar.setMax(duration);
			progressBar.show();
			progressBarStatus = 0;

			// Polls trimmer.ReturnTime_ about once a second and stops once the value reaches
			// duration. With duration 0 the loop body never runs.
			new Thread(new Runnable() {
				public void run() {
					while (progressBarStatus < duration) {
						progressBarStatus = trimmer.ReturnTime_("bgh", 5,
								"ejdoe");

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Dialog views must be changed on the UI thread, so each value is posted
						// through progressBarHandler.
						progressBarHandler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(progressBarStatus);
							}
						});
					}

					// Only a value above duration dismisses the dialog here. At exactly duration
					// the dialog stays up for the completion handler to dismiss.
					if (progressBarStatus > duration) {
						progressBar.dismiss();
					}
				}
			}).start();
			
			// Back on the non-cancelable dialog opens a prompt. It reacts only on an uncanceled
			// ACTION_UP, so one press gives one prompt.
			progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP
								&& !event.isCanceled()) {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(VideoActivity.this);
							alertbox.setTitle("Run that in Background")
									.setCancelable(true)
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Yes goes to the home screen and leaves the service
													// running; onStop then posts the in-progress
													// notification.
													Intent startMain = new Intent(Intent.ACTION_MAIN);
													startMain
															.addCategory(Intent.CATEGORY_HOME);
													startMain
															.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(startMain);
												}
											})
									.setNeutralButton("No",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// No closes only the prompt; the progress dialog and
													// the service keep running.
													dialog.dismiss();

												}
											})
									.setNegativeButton(
											"Cancel Process",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancel returns to the dashboard, stops the service
													// and removes the progress notification.
													HomeActivity.firstTime = true;
													Intent notifyIntent = new Intent(
															VideoActivity.this,
															DashBoardActivity.class);
													notifyIntent
															.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
																	| Intent.FLAG_ACTIVITY_SINGLE_TOP);
													startActivity(notifyIntent);
													mNotificationManager
															.cancel(SIMPLE_NOTFICATION_ID);
													stopService(intentStartService);
													trimmer.ImagesToVideo_(
															"dw", 5, "ejdoe");
												}
											});
							AlertDialog alert = alertbox.create();
							alert.show();
						}
					}

					// Returning false leaves the key to the dialog's default handling, which does
					// not close it because it is non-cancelable.
					return false;
				}
			});
			startService(intentStartService);
		} else {
			// A run is already going, so the new selection is dropped.
			Toast.makeText(VideoActivity.this,
					"Previous process is in progress", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Format picker for CONVERT. Each choice sets the state and the application's convertFormat,
	 * builds the output name with the "converted-" prefix and that format's extension, puts it on
	 * the intent, then starts the service.
	 */
	public void showDialog(final String filename) {

		final AlertDialog.Builder menuAlert = new AlertDialog.Builder(this);
		// The index of each entry is the switch case below: picking "MP4" gives item 1, CONVERTMP4
		// and ".mp4".
		final CharSequence[] menuList = { "AVI", "MP4", "WMV", "MOV", "MKV", "MPG", "3GP" };

		menuAlert.setTitle("Select the Format");
		menuAlert.setItems(menuList, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					ApplicationController.state = ApplicationController.State.CONVERT;
					applicationController.convertFormat = ApplicationController.ConvertFormat.CONVERTAVI;

					OutputFileName = FileUtils.getTargetFileNameConverted(
							filename, "converted-", ".avi");
					intentStartService
							.putExtra("outputFileName", OutputFileName);
					convertVideoService();

					break;
				case 1:
					ApplicationController.state = ApplicationController.State.CONVERT;
					applicationController.convertFormat = ApplicationController.ConvertFormat.CONVERTMP4;

					OutputFileName = FileUtils.getTargetFileNameConverted(
							filename, "converted-", ".mp4");
					intentStartService
							.putExtra("outputFileName", OutputFileName);
					convertVideoService();
					break;
					
				case 2:
					ApplicationController.state = ApplicationController.State.CONVERT;
					applicationController.convertFormat = ApplicationController.ConvertFormat.CONVERTWMV;

					OutputFileName = FileUtils.getTargetFileNameConverted(
							filename, "converted-", ".wmv");
					intentStartService
							.putExtra("outputFileName", OutputFileName);
					convertVideoService();
					break;
				
				case 3:
					ApplicationController.state = ApplicationController.State.CONVERT;
					applicationController.convertFormat = ApplicationController.ConvertFormat.CONVERTMOV;

					OutputFileName = FileUtils.getTargetFileNameConverted(
							filename, "converted-", ".mov");
					intentStartService
							.putExtra("outputFileName", OutputFileName);
					convertVideoService();
					break;
					
				case 4:
					ApplicationController.state = ApplicationController.State.CONVERT;
					applicationController.convertFormat = ApplicationController.ConvertFormat.CONVERTMKV;

					OutputFileName = FileUtils.getTargetFileNameConverted(
							filename, "converted-", ".mkv");
					intentStartService
							.putExtra("outputFileName", OutputFileName);
					convertVideoService();
					break;
					
				case 5:
					ApplicationController.state = ApplicationController.State.CONVERT;
					applicationController.convertFormat = ApplicationController.ConvertFormat.CONVERTMPG;

					OutputFileName = FileUtils.getTargetFileNameConverted(
							filename, "converted-", ".mpg");
					intentStartService
							.putExtra("outputFileName", OutputFileName);
					convertVideoService();
					break;
					
				case 6:
					ApplicationController.state = ApplicationController.State.CONVERT;
					applicationController.convertFormat = ApplicationController.ConvertFormat.CONVERT3GP;

					OutputFileName = FileUtils.getTargetFileNameConverted(
							filename, "converted-", ".3gp");
					intentStartService
							.putExtra("outputFileName", OutputFileName);
					convertVideoService();
					break;
				}
			}
		});

		// Alert box as menu drop down option
		final AlertDialog menuDrop = menuAlert.create();
		// Shows the list as a dialog; nothing happens until an entry is tapped.
		menuDrop.show();
	}

	/**
	 * A received AppLovin ad needs no action here.
	 */
	@Override
	public void adReceived(AppLovinAd arg0) {

	}

	/**
	 * If AppLovin fails, an AdMob banner replaces whatever the ad container holds.
	 */
	@Override
	public void failedToReceiveAd(int arg0) {

		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		applovinadd.removeAllViews();
		applovinadd.addView(adView);

	}

}
