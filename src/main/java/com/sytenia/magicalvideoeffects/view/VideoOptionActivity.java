/*
 * Lets the user pick one effect or rotation for a video, previews it as a thumbnail, and runs the
 * edit in VideoTrimmingService. Each effect or rotate handler sets the shared state in
 * ApplicationController and stores the output file name, both in the static OutputFileName and as
 * an extra on the single intentService. Apply then checks that state, adds the input path and a
 * Messenger, starts the service, and shows a progress dialog. A background thread updates that
 * dialog from the native trimmer's ReturnTime_ once a second. When the service replies,
 * onCompletionHandler either shows a result dialog or, if the activity is stopped, posts a
 * notification. onStop posts an in-progress notification while the service is still running.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.sytenia.magicalvideoeffects.view.ApplicationController.State;

public class VideoOptionActivity extends Activity implements AppLovinAdLoadListener {
	// properties
	ProgressDialog progressBar;
	/**
	 * Path taken from the "videofilename" extra; it stays null when the activity is reopened with
	 * the "bool" extra.
	 */
	String inputFileName;
	int EffectSelected = -1;
	/**
	 * Length of the input video in whole seconds; it is both the progress dialog's maximum and the
	 * polling loop's bound.
	 */
	private int duration;
    ApplicationController applicationController;
    /**
     * Written by the polling thread and read by the runnable it posts to the main thread.
     */
    private int progressBarStatus = 0;
	/**
	 * Created with the activity on the main thread, so runnables posted to it update the progress
	 * dialog on that thread.
	 */
	private Handler progressBarHandler = new Handler();
    /**
     * One intent object for the whole activity: effect methods add "outputFileName" to it, Apply
     * adds the input path and messenger, and Cancel Process stops the service with it.
     */
    Intent intentService;
	ImageView thumbImage;
	Bitmap thumbBitmap;
	/**
	 * Static, so the completion paths and a reopened instance of this activity still see the name
	 * chosen by the last effect handler.
	 */
	static String OutputFileName;
	int _screenWidth;
	int _screenHeight;
	Bundle extras ;
	/**
	 * True between onStart and onStop; it gates every dialog shown here and chooses between the
	 * result dialog and the notification on completion.
	 */
	public boolean activityActive;
	private RelativeLayout applovinadd;
	private Preferences pref;
	private boolean tabletSize;
	private VideoTrimmer trimmer;
	/**
	 * Net quarter turns: RotateRight adds one and RotateLeft subtracts one, with no bound until
	 * Apply reduces it.
	 */
	int rotation =0;
	private NotificationManager mNotificationManager;
    Notification notifyDetails;
    /**
     * The in-progress and the done notification share this id, so the done one replaces the other,
     * and Cancel Process removes whichever is showing.
     */
    private int SIMPLE_NOTFICATION_ID = 1;
    /**
     * Kept as a field so the "No" button's listener can dismiss the dialog built in the key
     * listener.
     */
    private AlertDialog alert;
    static boolean notBool = false;
    
    /* Handler receives a message when the editing service has completed the task */
    protected Handler onCompletionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message's contents are never read; any message that reaches this handler counts
            // as completion.
            if (activityActive) {
                progressBar.dismiss();
                showMessage();
            }else {	 
	         Context context = getApplicationContext();
			 CharSequence contentTitle = "Video Editing Done";
			 CharSequence contentText = "Open Application to see your video";
			 // Sets ONLYVIDEO before building the ViewVideo intent, as the "Play Video" button
			 // does.
			 applicationController.state=State.ONLYVIDEO;
			 Intent notifyIntent = new Intent(VideoOptionActivity.this, ViewVideo.class);
			 	notifyIntent.putExtra("videofilename", OutputFileName);
				notifyIntent.putExtra("play","play");
			// FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 carry the
			// new extras, so the current output file name is delivered.
			PendingIntent intentnot = PendingIntent.getActivity(VideoOptionActivity.this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notifyDetails.setLatestEventInfo(context, contentTitle, contentText, intentnot);
			// Uses the same id as the in-progress notification from onStop, so it replaces that
			// notification.
			mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);	
			// In this path the native call runs on the main thread; the OK button in showMessage
			// runs it on a new thread.
			trimmer.ImagesToVideo_(inputFileName,5,"ejdoe");
          }
        }//End of handler
    };
   
    /**
     * Asks the system for all running services and returns true as soon as one has
     * VideoTrimmingService's class name. Apply uses it to refuse a second job, and onStop uses it
     * to decide on the notification.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {  	
            if (VideoTrimmingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
            return false;
    }
   
    @Override
    protected void onStart() {    
    	super.onStart();
    	// Starts the analytics session for this screen; activityActive is set right after so that
    	// completion shows the dialog while the activity is visible.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		activityActive=true;
    }

	@Override
    protected void onStop() {
		super.onStop();
		// From here on, a completion message takes the notification path instead of the dialog
		// path.
		activityActive=false;
		  FlurryAgent.onEndSession(this);
		  BugSenseHandler.closeSession(this);
		 
			// The notification is posted only while the service is still running. Tapping it
			// reopens this activity with the "bool" extra.
			if(isMyServiceRunning())
		    {	 
		         Context context = getApplicationContext();
				 CharSequence contentTitle = "Video Editor";
				 CharSequence contentText ="Your Video editing is in process";
					Intent notifyIntent = new Intent(VideoOptionActivity.this,VideoOptionActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings back an existing instance in the task
					// instead of stacking another copy.
					notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
				     // Tells onCreate to skip reading the file name and duration for this launch.
				     notifyIntent.putExtra("bool","bool");
					PendingIntent intentnot = PendingIntent.getActivity(VideoOptionActivity.this, 0, notifyIntent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					notifyDetails.setLatestEventInfo(context, contentTitle, contentText, intentnot);
					mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);	
			}	
	}

@SuppressWarnings("deprecation")
public void showMessage() {
    // Neither the back key nor a touch outside dismisses the dialog; both buttons stop the service
    // and set HomeActivity.firstTime before leaving this screen.
    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle("Video Editor");
    alertDialog.setCancelable(false);
    alertDialog.setMessage("Video Edited successfully at" +OutputFileName);
    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
			 // VideoIntentService builds a new intent for the same service class, which is enough
			 // for stopService to find the running service.
			 stopService(VideoIntentService());
			 alertDialog.dismiss();
			 HomeActivity.firstTime = true;
			 finish();
			 // Returns to the dashboard, clearing any activities above it and reusing it if it is
			 // on top.
			 Intent	notifyIntent = new Intent(VideoOptionActivity.this,DashBoardActivity.class);
			 notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 startActivity(notifyIntent);
			 // For the OK button the native call runs on its own thread, after navigation has been
			 // started.
			 new Thread(new Runnable() {
				  public void run() {
					  trimmer.ImagesToVideo_("vhgj",5,"ejdoe");
				  }
				}).start();
		              }
		          });
		      // setButton2 adds the second button of the deprecated AlertDialog API.
		      alertDialog
		      .setButton2("Play Video", new DialogInterface.OnClickListener() {
		                     public void onClick(DialogInterface dialog, int which) {
		                    	 stopService(VideoIntentService());
		                    	 HomeActivity.firstTime = true;
		                    	 // Puts the app in ONLYVIDEO state before opening ViewVideo with
		                    	 // the output file and the "play" extra.
		                    	 applicationController.state=State.ONLYVIDEO; 
		                    	 Intent notifyIntent = new Intent(VideoOptionActivity.this,ViewVideo.class);
		                    	 notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                    	 notifyIntent.putExtra("videofilename", OutputFileName);
		                    	 notifyIntent.putExtra("play","play");
		                    	 startActivity(notifyIntent);
		                    	 finish();
		                    	 // Here the native call runs on the main thread after finish().
		                    	 trimmer.ImagesToVideo_("vhgj",5,"ejdoe");
		                     }
		                 });
		      // The dialog is shown only while the activity is visible; completion while stopped
		      // is handled by the notification branch instead.
		      if(activityActive)
		      alertDialog.show();
		}
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_effect_screen);
        // The launch intent must carry extras: either "bool" (reopened from the notification) or
        // "videofilename" (fresh launch).
        extras = getIntent().getExtras();
        // "bool" is set when the activity is reopened from the in-progress notification
        if((extras.getString("bool")!=null)&&extras.getString("bool").equals("bool")){
        	
        }else{
        	// Fresh launch path: the path is later used for metadata, for the service, and for
        	// progress polling.
        	inputFileName = extras.getString("videofilename");
        }
        // The application object must be an ApplicationController; the cast ties this screen to
        // its shared state field.
        applicationController = (ApplicationController)getApplicationContext();	
		BugSenseHandler.initAndStartSession(VideoOptionActivity.this, "YOUR_BUGSENSE_API_KEY");
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// One Notification object is reused for both the in-progress and the done message, with
		// setLatestEventInfo changing its text and target each time.
		notifyDetails = new Notification(R.drawable.icon, "Processing!", System.currentTimeMillis());
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		
		// When reopened from the notification, no metadata is read and duration keeps its initial
		// 0 in this instance.
		if((extras.getString("bool")!=null)&&extras.getString("bool").equals("bool")){
		}else{
		// Reads metadata from the file at inputFileName.
		retriever.setDataSource(inputFileName);
		String time = retriever .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// A file with no duration metadata counts as 0. Milliseconds are truncated to whole
		// seconds, e.g. 65432 ms gives 65.
		long timeInmillisec = time == null ? 0 : Long.parseLong( time );
		duration = (int) (timeInmillisec )/1000;
		
		}
		// Shows the default thumbnail until an effect is chosen.
		thumbImage = (ImageView) findViewById(R.id.Thumb_image_Audio);
		thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumbnail);
		trimmer = new VideoTrimmer();
		// Both native libraries are loaded here, before any trimmer method is called in Apply or
		// the completion paths.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("video-trimmer");
		
		/* Getting the dimension of the device */
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();	
		// Only the height is used later: scaleimage picks the thumbnail size from _screenHeight.
		_screenHeight = metrics.heightPixels;
		_screenWidth = metrics.heightPixels;
		// Created once; every later putExtra targets this same object.
		intentService = VideoIntentService();
		// Must come after thumbImage, thumbBitmap and _screenHeight are set, since scaleimage uses
		// all three.
		scaleimage();
		pref = new Preferences(VideoOptionActivity.this);
		// The ad container is looked up only on phones; onResume relies on this flag before
		// touching applovinadd.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		if (!tabletSize) {
			applovinadd = (RelativeLayout) findViewById(R.id.applovinadd);
			AppLovinSdk.initializeSdk(VideoOptionActivity.this);
		}
    }//End of onCreate
    
    
    /**
     * It is called when apply button is clicked
     * @param v
     */
    public void Apply(View v) {
    	v.playSoundEffect(SoundEffectConstants.CLICK);
    	FlurryAgent.onPageView();
		FlurryAgent.logEvent("Apply on video Option is clicked");
    	// Apply refuses to run while the service is already running or while no effect has been
    	// picked. The running-service check is made first, so its toast wins when both hold.
    	if((isMyServiceRunning())||applicationController.state==State.EFFECTS)
    	{
    	if(isMyServiceRunning())
    	{
    		Toast.makeText(VideoOptionActivity.this,"Previous process is in progress",Toast.LENGTH_LONG).show();
    	}
    	else
    	if(applicationController.state==State.EFFECTS)
    	{
    		Toast.makeText(VideoOptionActivity.this,"Please choose any effect before apply",Toast.LENGTH_LONG).show();
    	}
    	}
    	else
    		{
    		// Turns the generic ROTATE state into a concrete angle state from the net number of
    		// quarter turns.
    		if(applicationController.state==State.ROTATE)
    		{
    	    	// Java's % keeps the sign, so the result is in -3..3. For example 6 gives 2
    	    	// (ROTATE180) and -5 gives -1 (ROTATE270). A net of 0, such as 4 or -4, matches no
    	    	// case and leaves the state at ROTATE.
    	    	if(Math.abs(rotation) >= 4)
                    rotation = rotation%4;
    			if(rotation>0)
    			{
    			switch (rotation) {
    			case 1:
    				applicationController.state= State.ROTATE90;
    				break;
                case 2:
                	applicationController.state= State.ROTATE180;
                    break;
                case 3:
                	applicationController.state= State.ROTATE270;
                	break;
                
                }
    			}
    			else
    			{
    				switch (rotation)
    				
    				{
                   
    				// Left turns mirror right turns: -3 equals one right turn (ROTATE90) and -1
    				// equals three right turns (ROTATE270).
    				case -3:
                    	applicationController.state= State.ROTATE90;
                    	break;
                    case -2:
                    	applicationController.state= State.ROTATE180;
                    	break;
                    case -1:
                    	applicationController.state= State.ROTATE270;
                    break;
    				}
    			}
    		}
    		// The output name was already put on this intent by the last effect handler; only the
    		// input path and the reply channel are added here.
    		intentService.putExtra("inputFileName", inputFileName);	
			 // The Messenger lets the service send a message back that arrives in
			 // onCompletionHandler on the main thread.
			 intentService.putExtra("messenger", new Messenger(onCompletionHandler));
			 progressBar = new ProgressDialog(v.getContext());
			 progressBar.setCancelable(false);
			 progressBar.setMessage("Video Editing");
			 progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			 progressBar.setProgress(0);
			 // The maximum is the duration in seconds; the polling thread puts ReturnTime_ results
			 // on the same scale.
			 progressBar.setMax(duration);
			 if(activityActive)
			 progressBar.show();
				progressBarStatus = 0;
					// Polls the native trimmer once per second off the main thread and posts each
					// value to the main thread, because views may only be changed there.
					new Thread(new Runnable() {
					  public void run() {
					    // With a duration of 0 the loop never runs.
					    while (progressBarStatus < duration) {
					    	progressBarStatus =	trimmer.ReturnTime_(inputFileName,5,"ejdoe");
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
					    // The dialog is dismissed here only if the value went past duration;
					    // otherwise it stays until the completion handler dismisses it.
					    if(progressBarStatus>duration)
					    progressBar.dismiss();
					  }
					}).start();
					
					  // Intercepts keys on the progress dialog, which is already non-cancelable,
					  // so that back offers a choice instead of closing it.
					  progressBar.setOnKeyListener(new DialogInterface.OnKeyListener()
				        {
				    
				     @Override
				        public boolean onKey(DialogInterface dialogInterface, int keyCode,
				                KeyEvent keyEvent)
				        {
				    
				         // Reacts once, on release of an uncancelled back press. Every key event
				         // returns true, so none reaches the dialog's default handling.
				         if (keyCode == KeyEvent.KEYCODE_BACK
				                                    &&keyEvent.getAction() == KeyEvent.ACTION_UP
				                                     && !keyEvent.isCanceled()) {
				    
				        	    AlertDialog.Builder builder = new AlertDialog.Builder(VideoOptionActivity.this);
				        	    builder.setTitle("Run that in Background").setCancelable(
				        	      true).setPositiveButton("Yes", new OnClickListener() {
				        		  @Override
				        		public void onClick(DialogInterface dialog, int id) {
				        		   // "Yes" opens the home screen; the activity then stops, and
				        		   // onStop posts the in-progress notification while the service
				        		   // keeps running.
				        		   Intent startMain = new Intent(Intent.ACTION_MAIN);
				        		   startMain.addCategory(Intent.CATEGORY_HOME);
				        		   startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        		   startActivity(startMain);
				        		  }
				        		 }).setNeutralButton("No", new OnClickListener() {
				        			  @Override
				        		public void onClick(DialogInterface dialog, int which) {
				        		   // "No" only closes this choice dialog, leaving the progress
				        		   // dialog and the service running.
				        		   if(activityActive)
				        			   alert.dismiss();
				        		  }
				        		 }).setNegativeButton("Cancel Process", new OnClickListener() {
				        			
				        		  @Override
				        		public void onClick(DialogInterface dialog,
				        		    int which) {
				        			  // "Cancel Process" goes to the dashboard, removes the
				        			  // notification, and stops the service started with this same
				        			  // intent, then makes the native call.
				        			  HomeActivity.firstTime = true;
				        			  Intent	notifyIntent = new Intent(VideoOptionActivity.this,DashBoardActivity.class);
										 notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
										
				        			startActivity(notifyIntent);
				        			mNotificationManager.cancel(SIMPLE_NOTFICATION_ID);
				        			stopService(intentService);
				        		  trimmer.ImagesToVideo_(inputFileName,5,"ejdoe");
				        		  }
				        		 });
				        	    // Stored in the field so the "No" listener can dismiss this
				        	    // instance.
				        	    alert = builder.create();
				        	    if(activityActive)
				        	    alert.show();
				    
				        	    return true;
				        	   }
				        	   return true;
				        }
				    
				        });
					   
			// The service is started last, after the dialog, polling thread and key handling are
			// in place.
			startService(intentService);	
		   }
    } 

    /**
     * Returns a new explicit intent for VideoTrimmingService on each call; only intentService
     * carries the extras.
     */
    public Intent VideoIntentService()
    {
    	return new Intent(this,VideoTrimmingService.class);
    }
    
   /**
    * Like each effect handler below, it sets the state, swaps and rescales the preview, then
    * computes the output name and stores it on the service intent. The name comes from the launch
    * extra "videofilename" rather than from inputFileName.
    */
   public void blurEffect(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Blur effect is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.EFFECTSBLUR;
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_blur);// here select thumb according to effect
	   scaleimage();
	   // The output name is built from the input path and the "Blur-" prefix, and is also kept in
	   // the static field for the completion paths.
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Blur-");
		 intentService.putExtra("outputFileName", OutputFileName);
   }
   /**
    * Same pattern as blurEffect, with EFFECTSCOMPRESS and the "Compressed-" prefix.
    */
   public void compressEffect(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Compress Effect is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.EFFECTSCOMPRESS;//compress
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_compress);// here select thumb according to effect
	   scaleimage();
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Compressed-");
		 intentService.putExtra("outputFileName", OutputFileName);
   }
   
   /**
    * Same pattern, with EFFECTSFAST and the "Fast-" prefix.
    */
   public void fastEffect(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Fast Effect is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.EFFECTSFAST;// Check for state in ApplicationController class
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_fast);// here select thumb according to effect
	   scaleimage();
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Fast-");
	   intentService.putExtra("outputFileName", OutputFileName);
   }
   
   
   /**
    * Same pattern, with EFFECTSGRAY and the "GrayScaled-" prefix.
    */
   public void grayScaleEffect(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Gray Effect is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.EFFECTSGRAY;// Check for state in ApplicationController class
	   thumbBitmap =BitmapFactory.decodeResource(getResources(),R.drawable.thumb_grayscale);// here select thumb according to effect
	   scaleimage();
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"GrayScaled-");
	   intentService.putExtra("outputFileName", OutputFileName);
   }
   
   /**
    * Same pattern, with EFFECTSMIRROR and the "Mirror-" prefix.
    */
   public void MirrorEffect(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Mirror effect is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.EFFECTSMIRROR;// Check for state in ApplicationController class
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_mirror);// here select thumb according to effect
	   scaleimage();
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Mirror-");
	   intentService.putExtra("outputFileName", OutputFileName);
   }
   
   /**
    * Same pattern, with EFFECTSNEGATIVE and the "Negative-" prefix.
    */
   public void NegativeEffect(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Negative effect is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.EFFECTSNEGATIVE;// Check for state in ApplicationController class
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_negative);// here select thumb according to effect
	   scaleimage();
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Negative-");
	   intentService.putExtra("outputFileName", OutputFileName);
   }
   
   /**
    * Same pattern, with EFFECTSSLOW and the "Slow-" prefix.
    */
   public void SlowEffect(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Slow Effect is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.EFFECTSSLOW;// Check for state in ApplicationController class
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_slow);// here select thumb according to effect
	   scaleimage();
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Slow-");
	   intentService.putExtra("outputFileName", OutputFileName);
   }
   
   /**
    * Adds a quarter turn and shows the preview rotated by the running total; for example two taps
    * give rotation 2 and a 180 degree preview.
    */
   public void RotateRight(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Rotate is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.ROTATE;// Check for state in ApplicationController class
	   rotation = rotation +1;
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_rotate_left);// here select thumb according to effect
	   scaleimage();
	   // scaleimage reset the matrix to no rotation, so the rotated matrix must be applied after
	   // it.
	   thumbImage.setImageBitmap(thumbBitmap);
	   Matrix matrix = new Matrix();
	   thumbImage.setScaleType(ScaleType.MATRIX);   //required
	   // The angle grows without bound (rotation 5 gives 450 degrees, which looks like 90) and
	   // pivots on the centre of the drawable's bounds.
	   matrix.postRotate(rotation*90, thumbImage.getDrawable().getBounds().width()/2, thumbImage.getDrawable().getBounds().height()/2);
	   thumbImage.setImageMatrix(matrix);
	 
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Rotated-");
	   intentService.putExtra("outputFileName", OutputFileName);
   }
   /**
    * Mirror of RotateRight: subtracts a quarter turn, so negative totals rotate the preview
    * counter-clockwise.
    */
   public void RotateLeft(View v){
	   FlurryAgent.onPageView();
		FlurryAgent.logEvent("Rotate Left is clicked");
	   v.playSoundEffect(SoundEffectConstants.CLICK);
	   applicationController.state=State.ROTATE;// Check for state in ApplicationController class
	   rotation = rotation - 1;
	   thumbBitmap =	BitmapFactory.decodeResource(getResources(),R.drawable.thumb_rotate_right);// here select thumb according to effect
	   scaleimage();
	   thumbImage.setImageBitmap(thumbBitmap);
	   Matrix matrix = new Matrix();
	   thumbImage.setScaleType(ScaleType.MATRIX);   //required
	   matrix.postRotate(rotation*90, thumbImage.getDrawable().getBounds().width()/2, thumbImage.getDrawable().getBounds().height()/2);
	   thumbImage.setImageMatrix(matrix);
	   OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"),"Rotated-");
	   intentService.putExtra("outputFileName", OutputFileName);
   }
   /**
    * Returns a new filtered bitmap rotated by degree; createBitmap sizes it to fit, so 90 degrees
    * swaps width and height.
    */
   Bitmap rotate(Bitmap src, float degree) {

				    // create new matrix object 
				    Matrix matrix = new Matrix();
				    // setup rotation degree 
				    matrix.postRotate(degree);

				    // return new bitmap rotated using matrix
				    return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
				}

	/**
	 * On phones, hides the ad container whenever the stored preference has ads disabled.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// applovinadd is only assigned on phones, so the tablet check is needed before touching
		// it.
		if (!pref.getaddEnable()) {
			if (!tabletSize) {
				applovinadd.setVisibility(View.INVISIBLE);

			}
		}

	}

	/**
	 * Both ad callbacks are empty, so ad load results do nothing on this screen.
	 */
	@Override
	public void failedToReceiveAd(int errorCode) {

	}

	@Override
	public void adReceived(AppLovinAd ad) {

	}
   
   /* It is used to scale the image according to different dimensions */
   public ImageView scaleimage(){
		// Buckets the screen height into a square thumbnail size: up to 320 gives 240, up to 480
		// gives 320, up to 854 gives 480, and anything higher gives 600. For example, 800 gives
		// 480x480. The 600 test in the fourth branch is always true when it is reached, so heights
		// from 855 to 1024 land there.
		if(_screenHeight <= 320) {
			thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 240, 240, true);
			thumbImage.setImageBitmap(thumbBitmap);
		}else if (_screenHeight > 320 && _screenHeight <= 480) {
			thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 320, 320, true);
			thumbImage.setImageBitmap(thumbBitmap);
		}else if (_screenHeight > 480 && _screenHeight <= 854) {
			thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 480, 480, true);
			thumbImage.setImageBitmap(thumbBitmap);
		} 		
		else  if (_screenHeight > 600 && _screenHeight <= 1024) {
			thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 600, 600, true);
			thumbImage.setImageBitmap(thumbBitmap);
		}
		else  if (_screenHeight>=1024) {
			thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 600, 600, true);
			thumbImage.setImageBitmap(thumbBitmap);
		}

	// Resets the preview to no rotation, so choosing an effect after rotating clears the visible
	// turn while the rotation count keeps its value.
	Matrix matrix = new Matrix();
	thumbImage.setScaleType(ScaleType.MATRIX);   //required
	matrix.postRotate(0, thumbImage.getDrawable().getBounds().width()/2, thumbImage.getDrawable().getBounds().height()/2);
	thumbImage.setImageMatrix(matrix);
	 // Returns the same ImageView it changed; the callers in this class ignore it.
	 return thumbImage;
	  
   }
   
}
