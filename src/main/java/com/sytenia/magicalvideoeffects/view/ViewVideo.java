/*
 * Plays a video named by the "videofilename" intent extra and, depending on the static
 * ApplicationController.state, either lets the user mark start and stop points and grab frames, or
 * passes the file at once to VideoTrimmingService for processing. onCreate reads that state and
 * chooses which buttons stay, the screen orientation, and whether a job starts right away.
 * startServiceIntent builds one service Intent per job kind, with input and output names and a
 * Messenger wrapping completionHandler that the service can post back to. When that handler
 * receives a message it shows the result dialog and stops the service. A VideoPlayerState object
 * holds the filename, the selection marks, the playback position and the result text, and it is
 * handed across configuration changes.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.model.VideoPlayerState;
import com.sytenia.magicalvideoeffects.natives.VideoTrimmer;
import com.sytenia.magicalvideoeffects.service.VideoTrimmingService;
import com.sytenia.magicalvideoeffects.util.FileUtils;
import com.sytenia.magicalvideoeffects.util.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ViewVideo extends Activity {
	private VideoView videoView;
	private VideoTrimmer trimmer;
	private TextView detailView;
	AlertDialog alert;
	Bundle extras;
	String inputFileName;
	/**
	 * Opened in onCreate on the same path as the VideoView; the grab button reads frames from it
	 * at the current playback position.
	 */
	MediaMetadataRetriever mediaMetadataRetriever;
	/**
	 * Playback position in milliseconds, saved when a frame is grabbed so that closing the
	 * captured-image dialog resumes from the same spot.
	 */
	protected int stopPosition;
	/**
	 * Sent to the service as the grabTime extra for PHOTOTOVIDEO jobs.
	 */
	private int grabTime;
	protected boolean grabed;

	@Override
	protected void onStart() {
		super.onStart();
		// activityActive is true only between onStart and onStop; dialogs are shown only
		// while it is true.
		activityActive = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityActive = false;
	}

	LinearLayout linearLayout;
	/**
	 * Output path of the last job started, read by completionHandler for the success message.
	 */
	private String OutputFileName;

	Notification notifyDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player);

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notifyDetails = new Notification(R.drawable.icon, "Processing!",
				System.currentTimeMillis());
		// The launching Intent must carry extras, including videofilename; extras is dereferenced
		// below without a null check.
		extras = getIntent().getExtras();

		applicationController = (ApplicationController) getApplicationContext();

		trimmer = new VideoTrimmer();

		// A retained VideoPlayerState from before a rotation replaces the fresh one, so marks and
		// position survive; the filename is still reset from the extras each time.
		if (getLastNonConfigurationInstance() != null)
			videoPlayerState = (VideoPlayerState) getLastNonConfigurationInstance();
		videoPlayerState.setFilename(extras.getString("videofilename"));

		videoView = (VideoView) findViewById(R.id.VideoView);
		videoView.setVideoPath(videoPlayerState.getFilename());

		linearLayout = (LinearLayout) findViewById(R.id.LinearLayout01);

		// A "play" extra forces ONLYVIDEO whatever state was set before; because state is static,
		// the change outlasts this activity.
		if (extras.getString("play") != null
				&& extras.getString("play").equals("play")) {
			ApplicationController.state = ApplicationController.State.ONLYVIDEO;
			mNotificationManager.cancel(SIMPLE_NOTFICATION_ID);
		}

		// The button bar is visible only for TRIMMING and PHOTOTOVIDEO.
		if (ApplicationController.state == ApplicationController.State.TRIMMING
				|| ApplicationController.state == ApplicationController.State.PHOTOTOVIDEO) {
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.INVISIBLE);
		}

		// These three states play interactively in landscape with a MediaController; every other
		// state goes straight into a background job in portrait.
		if (ApplicationController.state == ApplicationController.State.ONLYVIDEO
				|| ApplicationController.state == ApplicationController.State.TRIMMING
				|| ApplicationController.state == ApplicationController.State.PHOTOTOVIDEO) {

			MediaController mediaController = new MediaController(this);
			videoView.setMediaController(mediaController);

			videoView.requestFocus();
			videoView.start();
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {
			// onStart has not run yet at this point, so activityActive is still false. An
			// invalid state therefore skips the validation dialog here and the job starts anyway.
			startServiceIntent();
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}

		// setDataSource throws if the path cannot be opened, so a bad filename fails here during
		// onCreate.
		mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(videoPlayerState.getFilename());

		final ImageButton startButton = (ImageButton) findViewById(R.id.Start);
		startButton.setOnClickListener(startClickListener());

		final ImageButton stopButton = (ImageButton) findViewById(R.id.Stop);
		stopButton.setOnClickListener(stopClickListener());

		final ImageButton resetButton = (ImageButton) findViewById(R.id.Reset);
		resetButton.setOnClickListener(resetClickListener());

		final ImageButton trimButton = (ImageButton) findViewById(R.id.Trim);
		trimButton.setOnClickListener(trimClickListener());

		ImageButton grabButton = (ImageButton) findViewById(R.id.Grab);
		grabButton.setOnClickListener(grabClickListener());

		detailView = (TextView) findViewById(R.id.Details);
		// TRIMMING keeps every control except Grab, while PHOTOTOVIDEO keeps only Grab; in the
		// other states the bar is already invisible.
		if (ApplicationController.state == ApplicationController.State.TRIMMING) {
			linearLayout.removeView(grabButton);
		} else if (ApplicationController.state == ApplicationController.State.PHOTOTOVIDEO) {
			linearLayout.removeView(startButton);
			linearLayout.removeView(stopButton);
			linearLayout.removeView(resetButton);
			linearLayout.removeView(trimButton);
			linearLayout.removeView(detailView);
		}

		// After a rotation this shows the marks carried over in the retained state.
		refreshDetailView();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returns the live state object; the next instance picks it up through
		// getLastNonConfigurationInstance in onCreate.
		return videoPlayerState;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause: the position saved there in milliseconds is restored here, on
		// returning from the background or after a rotation.
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	private OnClickListener trimClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Running services are checked so a second job is not started while
				// VideoTrimmingService is still up; completionHandler stops it after each job.
				if (!isMyServiceRunning()) {
					startServiceIntent();
				} else
					Toast.makeText(ViewVideo.this,
							"Previous process is in progress",
							Toast.LENGTH_LONG).show();
			}
		};
	}

	private OnClickListener grabClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback pauses first so the frame shown and stopPosition match the same moment.
				videoView.pause();
				stopPosition = videoView.getCurrentPosition();
				grabed = true;
				// frame time is expected in microseconds
				Bitmap bmFrame = mediaMetadataRetriever
						.getFrameAtTime(videoView.getCurrentPosition() * 1000L);

				AlertDialog.Builder myCaptureDialog = new AlertDialog.Builder(
						ViewVideo.this);
				final ImageView capturedImageView = new ImageView(
						ViewVideo.this);
				capturedImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the image closes the dialog and resumes playback from the saved
						// position.
						capturedImageView.setVisibility(View.GONE);
						alert.dismiss();
						videoView.seekTo(stopPosition);
						videoView.start();
						grabed = false;
					}
				});
				capturedImageView.setImageBitmap(bmFrame);
				RelativeLayout.LayoutParams capturedImageViewLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				capturedImageView.setLayoutParams(capturedImageViewLayoutParams);

				myCaptureDialog.setView(capturedImageView);
				alert = myCaptureDialog.create();
				// The dialog appears only while the activity is started, but the key listener and
				// the file save below run either way.
				if (activityActive)
					alert.show();

				// The listener returns true for every key, so the dialog consumes all keys; only
				// Back also resumes playback and closes it.
				alert.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {

							videoView.seekTo(stopPosition);
							videoView.start();
							alert.dismiss();
						}
						return true;
					}
				});

				try {
					// The JPEG name comes from the original videofilename extra, not from
					// videoPlayerState; it is written at quality 90.
					File file = new File(FileUtils.getTargetFileNameFrameGrab(extras
							.getString("videofilename")));
					FileOutputStream out = new FileOutputStream(file);

					bmFrame.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					Toast.makeText(ViewVideo.this,
							"Image Saved at" + file.getPath(),
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	private NotificationManager mNotificationManager;
	ApplicationController applicationController;
	/**
	 * Ids for the managed dialog calls showDialog and removeDialog, handled in onCreateDialog and
	 * onPrepareDialog.
	 */
	protected final int LOADING_DIALOG = 1;
	protected final int MESSAGE_DIALOG = 2;
	protected final int VALIDATION_DIALOG = 3;
	private Dialog dialog;
	public boolean activityActive;
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	/**
	 * Built during construction, so it is bound to the main thread's Looper and handleMessage runs
	 * on the UI thread. It reads nothing from msg: any message counts as job completion.
	 */
	protected Handler completionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The text is stored in the state first so onPrepareDialog can put it into the reused
			// MESSAGE_DIALOG.
			videoPlayerState.setMessageText("Video Edited successfully at "
					+ OutputFileName);

			if (activityActive) {
				ViewVideo.this.removeDialog(LOADING_DIALOG);
				ViewVideo.this.showDialog(MESSAGE_DIALOG);
			}
			// Stopping the service here makes isMyServiceRunning false again, so the Trim button
			// can start a new job.
			ViewVideo.this.stopService(videoTrimmingServiceIntent());
		}
	};

	public void startServiceIntent() {

		// The validity check gates every job kind, not only trimming, but only while
		// activityActive is true.
		if (!videoPlayerState.isValid() && activityActive) {
			showDialog(VALIDATION_DIALOG);

		} else {
			videoView.pause();

			Intent intent = videoTrimmingServiceIntent();

			switch (ApplicationController.state) {
			case TRIMMING:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				OutputFileName = FileUtils.getTargetFileNameTrimmed(inputFileName);
				intent.putExtra("outputFileName", OutputFileName);
				// The marks come from getCurrentPosition in milliseconds, so dividing by 1000
				// sends seconds; with integer marks a start at 12,750 ms is sent as 12.
				intent.putExtra("start", videoPlayerState.getStart() / 1000);
				intent.putExtra("duration", videoPlayerState.getDuration() / 1000);
				// Each job branch attaches a new Messenger around the same completionHandler so
				// the service can report back to this activity.
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case MUTEAUDIO:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileName(inputFileName));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case CHANGEAUDIO:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileName(inputFileName));
				// The replacement audio path is forwarded unchanged from the launching extras.
				intent.putExtra("audiofilename",
						extras.getString("audiofilename"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case CONVERTAUDIO:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameOfAudio(inputFileName));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case PHOTOTOVIDEO:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				// PHOTOTOVIDEO and VIDEOTOPHOTOS name their output with the same FileUtils method.
				intent.putExtra("grabTime", grabTime);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameVideoToImages(inputFileName));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case VIDEOTOPHOTOS:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameVideoToImages(inputFileName));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case EFFECTSGRAY:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"GrayScaled-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case EFFECTSBLUR:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"Blured-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case EFFECTSFAST:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName, "Fast-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case EFFECTSSLOW:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName, "Slow-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case EFFECTSCOMPRESS:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"Compressed-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case EFFECTSMIRROR:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"Mirror-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case EFFECTSNEGATIVE:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"Negative-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			// The Intent carries no angle or effect kind; only the output name prefix differs, and
			// all three rotations share the "Rotated-" prefix.
			case ROTATE90:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"Rotated-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case ROTATE180:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"Rotated-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case ROTATE270:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameEffect(inputFileName,
								"Rotated-"));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			case CONVERT:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("inputFileName", inputFileName);

				// convertFormat is set elsewhere on the application object and picks the container
				// extension; an unmatched format puts no outputFileName extra.
				switch (applicationController.convertFormat) {
				case CONVERTAVI:
					intent.putExtra("outputFileName",
							FileUtils.getTargetFileNameConverted(inputFileName,
									"converted-", ".avi"));
					break;
				case CONVERTMP4:
					intent.putExtra("outputFileName",
							FileUtils.getTargetFileNameConverted(inputFileName,
									"converted-", ".mp4"));
					break;
				case CONVERTMOV:
					intent.putExtra("outputFileName",
							FileUtils.getTargetFileNameConverted(inputFileName,
									"converted-", ".mov"));
					break;
				case CONVERTMKV:
					intent.putExtra("outputFileName",
							FileUtils.getTargetFileNameConverted(inputFileName,
									"converted-", ".mkv"));
					break;
				default:
					break;
				}

				intent.putExtra("messenger", new Messenger(completionHandler));
				break;

			// MERGE sends no inputFileName; the two source paths come from the extras, and the
			// output is named after the first one.
			case MERGE:
				inputFileName = videoPlayerState.getFilename();
				intent.putExtra("videofilename1",
						extras.getString("videofilename1"));
				intent.putExtra("videofilename2",
						extras.getString("videofilename2"));
				intent.putExtra("outputFileName",
						FileUtils.getTargetFileNameMerged(extras
								.getString("videofilename1")));
				intent.putExtra("messenger", new Messenger(completionHandler));
				break;
			// Any other state still starts the service, with no extras.
			default:
				break;
			}
			// Read back from the Intent so every branch, including ones that never set the field,
			// reports the right name; it becomes null when no output name was put.
			OutputFileName = intent.getStringExtra("outputFileName");
			startService(intent);

		}
	}

	private Intent videoTrimmingServiceIntent() {
		// An explicit component Intent, used both to start and to stop the service.
		return new Intent(this, VideoTrimmingService.class);
	}

	private OnClickListener resetClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				videoPlayerState.reset();
				// Each mark button updates the state and then redraws the start and stop text.
				refreshDetailView();
			}
		};
	}

	private OnClickListener stopClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				// Marks are playback positions in milliseconds.
				int stop = videoView.getCurrentPosition();
				videoPlayerState.setStop(stop);
				refreshDetailView();
			}
		};
	}

	private OnClickListener startClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				videoPlayerState.setStart(videoView.getCurrentPosition());
				refreshDetailView();
			}
		};
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every show, so MESSAGE_DIALOG, created once with an empty message, always
		// shows the latest result text.
		switch (id) {
		case MESSAGE_DIALOG:
			((AlertDialog) dialog).setMessage(videoPlayerState
					.getMessageText());
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case LOADING_DIALOG:
			// setCancelable(false) below overrides the cancelable flag passed here, so Back cannot
			// dismiss the progress dialog.
			dialog = ProgressDialog.show(ViewVideo.this, "", "Processing...",
					true, true);
			dialog.setCancelable(false);
			break;
		case MESSAGE_DIALOG:
			dialog = simpleAlertDialog("");
			break;
		case VALIDATION_DIALOG:
			dialog = simpleAlertDialog("Invalid video timings selected for trimming. Please make sure your start time is less than the stop time.");
			break;
		default:
			// Unknown ids return null.
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Shared by the result and validation dialogs. Ok always clears the managed dialogs and leaves
	 * this screen for DashBoardActivity, even after a validation error.
	 */
	private Dialog simpleAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ViewVideo.this.removeDialog(MESSAGE_DIALOG);
						ViewVideo.this.removeDialog(LOADING_DIALOG);

						// Set before the dashboard opens.
						HomeActivity.firstTime = true;
						
						Intent intent = new Intent(ViewVideo.this, DashBoardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						finish();
						startActivity(intent);
						trimmer.ImagesToVideo_("dw",5,"ejdoe");
					}
				});
		return builder.create();
	}

	private void refreshDetailView() {
		// Both marks are in milliseconds and are formatted by TimeUtils.
		String start = TimeUtils.toFormattedTime(videoPlayerState.getStart());
		String stop = TimeUtils.toFormattedTime(videoPlayerState.getStop());
		detailView.setText("Start at " + start + "\nEnd at " + stop);
	}

	private static boolean check = false;
	private boolean onlyvideo = false;

	/**
	 * Cancelled in onCreate when the screen opens in play mode.
	 */
	private int SIMPLE_NOTFICATION_ID = 1;
	private boolean serviceActive = false;

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, and any match on the class name counts
		// as running.
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {

			if (VideoTrimmingService.class.getName().equals(
					service.service.getClassName())) {

				return true;
			}
		}

		return false;
	}

}
