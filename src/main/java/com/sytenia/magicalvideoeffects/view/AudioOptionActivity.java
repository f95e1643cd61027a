/*
 * Lets the user pick one audio edit for a video: replace its soundtrack with a song chosen in
 * AudioActivity, mute it, or extract its audio. The edit then runs in VideoTrimmingService while
 * this screen shows progress and the result. Each option handler sets the shared
 * ApplicationController.state, swaps the preview thumbnail through scaleimage, and stores an
 * output name in the reused service intent. Apply adds the input, song and a Messenger, starts the
 * service, and starts a thread that polls the native trimmer once a second to move a progress
 * dialog. The service's reply reaches onCompletionHandler, which shows a dialog if the screen is
 * visible and a notification otherwise, and onStop posts an in-process notification whenever the
 * service still runs.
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

public class AudioOptionActivity extends Activity   implements AppLovinAdLoadListener{
    /**
     * True between onStart and onStop; it decides whether dialogs are shown and whether completion
     * is reported by dialog or by notification.
     */
    public boolean activityActive;
    /**
     * Built once in onCreate and filled in steps: the option handlers add the output name, then
     * Apply adds input, audio and messenger before the same instance is started, and stopped on
     * cancel.
     */
    Intent intentService;
    ApplicationController applicationController;
    private VideoTrimmer trimmer;
    ImageView thumbImage;
    /**
     * Replaced by each option handler and then rescaled in place by scaleimage.
     */
    Bitmap thumbBitmap ;
    /**
     * Read directly in onCreate and again by the option handlers for "videofilename", so the
     * launching intent must carry extras.
     */
    Bundle extras;
    /**
     * Display height in pixels; it alone picks the thumbnail size in scaleimage.
     */
    int _screenHeight;

    String inputFileName;
    String OutputFileName;
    /**
     * Set only when the song picker returns OK; otherwise Apply forwards whatever value it holds,
     * possibly null.
     */
    String Audioname;

    /**
     * Request code that onActivityResult matches to accept the chosen song.
     */
    public static final int SONG_SELECT = 1;
    public static  final int PEN_SELECT = 2;


    /**
     * Length of the input video in whole seconds; it is both the progress maximum and the bound of
     * the polling loop in Apply.
     */
    private int duration;
    ProgressDialog progressBar;
    /**
     * Written by the polling thread and read by the runnables it posts to the main thread.
     */
    private int progressBarStatus = 0;
    /**
     * Created during field initialisation on the main thread, so posted progress updates run on
     * the main thread.
     */
    private Handler progressBarHandler = new Handler();

    private NotificationManager mNotificationManager;

    /**
     * One id for both the in-process and the done notification, so the later one replaces the
     * earlier, and cancel removes either.
     */
    private int SIMPLE_NOTFICATION_ID=1;
    /**
     * A single Notification created in onCreate whose event info is overwritten before each notify
     * call.
     */
    Notification notifyDetails;

    /**
     * Back-key dialog, kept in a field so its "No" button can dismiss it.
     */
    private AlertDialog alert;
    private RelativeLayout applovinadd;
    private Preferences pref;
    /**
     * Read from a resource flag; on tablets applovinadd is never looked up and onResume skips it.
     */
    private boolean tabletSize;


    /**
     * Scans the running-service list for VideoTrimmingService by class name, with
     * Integer.MAX_VALUE so the list is not cut short; used to refuse a second Apply and to decide
     * whether onStop posts a notification.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VideoTrimmingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityActive = true;
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");

    }

    @Override
    protected void onStop() {
        super.onStop();
        activityActive = false;
        BugSenseHandler.closeSession(AudioOptionActivity.this);
        FlurryAgent.onEndSession(this);


        // Only a still running service makes leaving the screen post the in-process notification.
        if(isMyServiceRunning())
        {
            Context context = getApplicationContext();
            CharSequence contentTitle = "Video Editor";
            CharSequence contentText = "Your Video editing is in process";

            Intent notifyIntent = new Intent(this,AudioOptionActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back the existing instance of this screen instead
            // of stacking a new one.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // onCreate treats the extra "bool" equal to "bool" as a reopen and then reads no input
            // file or duration.
            notifyIntent.putExtra("bool", "bool");
            PendingIntent intentnot = PendingIntent.getActivity(this, 0, notifyIntent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            notifyDetails.setLatestEventInfo(context, contentTitle, contentText, intentnot);
            mNotificationManager.notify(SIMPLE_NOTFICATION_ID,notifyDetails);
        }
    }

    /**
     * Wrapped in a Messenger by Apply and handed to the service, so it runs on the main thread
     * when the service replies; the message content is not read. With the screen visible and the
     * progress dialog showing it switches to the result dialog, otherwise it replaces the
     * notification with one that opens ViewVideo on the output file.
     */
    protected Handler onCompletionHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            if(activityActive && progressBar.isShowing()) {
                progressBar.dismiss();

                showMessage();
            }
            else
            {
                Context context = getApplicationContext();
                CharSequence contentTitle = "Video Editing Done" ;
                CharSequence contentText =  "Open Application to see your video";


                // Carries the same "play" and "videofilename" extras as the Play Video button, so
                // both routes open the output the same way.
                Intent notifyIntent = new Intent(AudioOptionActivity.this,ViewVideo.class);
                notifyIntent.putExtra("play","play");
                notifyIntent.putExtra("videofilename", OutputFileName);

                // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take
                // the new output name.
                PendingIntent intentnot = PendingIntent.getActivity(AudioOptionActivity.this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notifyDetails.setLatestEventInfo(context, contentTitle, contentText, intentnot);
                mNotificationManager.notify(SIMPLE_NOTFICATION_ID,notifyDetails);


                Toast.makeText(AudioOptionActivity.this, "Video Edited successfully at" + OutputFileName, Toast.LENGTH_LONG).show();
                trimmer.ImagesToVideo_(inputFileName, 5, "ejdoe");
            }
        }
    };




    /**
     * Builds a non-cancelable result dialog whose two buttons both stop the service, set
     * HomeActivity.firstTime and finish this screen; OK returns to the dashboard, Play Video sets
     * state ONLYVIDEO and opens ViewVideo on the output.
     */
    public void showMessage() {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                this).create();


        alertDialog.setTitle("Video Editor");

        alertDialog.setCancelable(false);
        alertDialog.setMessage("Video Edited successfully at" + OutputFileName);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A fresh intent for the same service class is enough, since stopService matches
                // the service by component, not by extras.
                stopService(VideoIntentService());
                alertDialog.dismiss();
                HomeActivity.firstTime = true;
                Intent notifyIntent = new Intent(AudioOptionActivity.this,DashBoardActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(notifyIntent);
                AudioOptionActivity.this.finish();
                trimmer.ImagesToVideo_("vhgj", 5, "ejdoe");

            }
        });
        alertDialog.setButton2("Play Video", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopService(VideoIntentService());
                ApplicationController.state = ApplicationController.State.ONLYVIDEO;
                HomeActivity.firstTime = true;
                Intent playIntent =
                        new Intent(AudioOptionActivity.this
                                ,ViewVideo.class);
                playIntent.putExtra("videofilename", OutputFileName);
                playIntent.putExtra("play", "play");
                AudioOptionActivity.this
                        .startActivity(playIntent);
                AudioOptionActivity.this.finish();
                trimmer.ImagesToVideo_("vhgj", 5, "ejdoe");

            }
        });
        // When the screen is not visible the dialog is built but never shown.
        if(activityActive)
             alertDialog.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_effect_screen);
        extras  = getIntent().getExtras();


        // A "bool" extra equal to "bool" marks a reopen from the in-process notification and
        // leaves inputFileName null; any other value, or none, reads "videofilename".
        if(extras.getString("bool")!=null)
        {
            if(extras.getString("bool").equals("bool"))
            {

            }
            else
            {
                inputFileName = extras.getString("videofilename");
            }
        }
        else
        {
            inputFileName = extras.getString("videofilename");
        }
        applicationController = (ApplicationController)getApplicationContext();


        thumbImage  = (ImageView)findViewById(R.id.Thumb_image_Audio);
        // The default thumbnail is decoded first and then sized to the screen by scaleimage.
        thumbBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.thumbnail);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        _screenHeight= metrics.heightPixels;
        scaleimage();
        // Created here so the option handlers can add the output name before Apply fills in the
        // rest.
        intentService = VideoIntentService();
        BugSenseHandler.initAndStartSession(AudioOptionActivity.this, "BUGSENSE_API_KEY");
        trimmer = new VideoTrimmer();
        // The native libraries are loaded here, before any trimmer call made from Apply, the
        // dialogs or the completion handler.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("video-trimmer");


        // Same reopen test as above; only a normal launch reads the duration from the file.
        if(extras.getString("bool")!=null)
        {
            if(extras.getString("bool").equals("bool"))
            {

            }
            else
            {

                //get some information about the video using MediaMetadataRetriever
                MediaMetadataRetriever retriever= new MediaMetadataRetriever();
                retriever.setDataSource(inputFileName);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is milliseconds as text. It is cut to whole seconds, e.g.
                // 83500 gives 83, and becomes the progress maximum. Missing metadata counts as
                // 0, and on the reopen path duration stays 0.
                long timeInmillisec = time == null ? 0 : Long.parseLong(time );
                duration = (int)timeInmillisec / 1000;
            }
        }
        else
        {
            //get some information about the video using MediaMetadataRetriever
            MediaMetadataRetriever retriever= new MediaMetadataRetriever();
            retriever.setDataSource(inputFileName);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInmillisec = time == null ? 0 : Long.parseLong(time );
            duration = (int)timeInmillisec / 1000;
        }


        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Icon, ticker text "Processing!" and the current time are fixed here; title, text and
        // target are set just before each notify.
        notifyDetails = new Notification(R.drawable.icon,
                "Processing!",
                System.currentTimeMillis());

        pref = new Preferences(this);

        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if(!tabletSize){
            applovinadd = (RelativeLayout)findViewById(R.id.applovinadd);
            AppLovinSdk.initializeSdk(this);
        }

    }



    /**
     * Sets state CHANGEAUDIO, shows the change-audio thumbnail and opens the song picker;
     * startActivityForResult returns at once, so the output name is set before any song is picked,
     * and the song arrives later in onActivityResult.
     */
    public void ChangeSong(View v)
    {
        v.playSoundEffect(SoundEffectConstants.CLICK);
        ApplicationController.state = ApplicationController.State.CHANGEAUDIO;
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Change Audio Effect is clicked");
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_audio_change);
        scaleimage();
        Intent songIntent = new Intent();
        songIntent.setClass(this, AudioActivity.class);
        startActivityForResult(songIntent, SONG_SELECT);
        // Output name derived from the launching intent's video name with the prefix
        // "AudioChanged-".
        OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"), "AudioChanged-");
        intentService.putExtra("outputFileName", OutputFileName);
    }

    /**
     * Sets state MUTEAUDIO and an output name with the prefix "Mute-"; no song is needed.
     */
    public void MuteSong(View v)
    {
        v.playSoundEffect(SoundEffectConstants.CLICK);
        ApplicationController.state = ApplicationController.State.MUTEAUDIO;
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Mute Audio Effect is clicked");
        thumbBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.thumb_mute);
        scaleimage();
        OutputFileName = FileUtils.getTargetFileNameEffect(extras.getString("videofilename"), "Mute-");
        intentService.putExtra("outputFileName", OutputFileName);
    }
    /**
     * Sets state CONVERTAUDIO; the output name comes from FileUtils.getTargetFileNameOfAudio on
     * the input file rather than from a prefix.
     */
    public void ConvertToAudio(View v)
    {
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Convert to Audio Effect is clicked");
        v.playSoundEffect(SoundEffectConstants.CLICK);
        ApplicationController.state = ApplicationController.State.CONVERTAUDIO;
        thumbBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.thumb_convert_to_audio);
        scaleimage();
        OutputFileName = FileUtils.getTargetFileNameOfAudio(inputFileName);
        intentService.putExtra("outputFileName", OutputFileName);

    }

    /**
     * Returns a new intent each call, without any of the extras held by intentService.
     */
    public Intent VideoIntentService() {
            return new Intent(AudioOptionActivity.this,
                    VideoTrimmingService.class);
    }

    /**
     * Starts the edit only when no trimming service runs and an option was chosen; state AUDIO,
     * set by the dashboard before any choice, means none was. Otherwise it shows the toast that
     * matches the reason.
     */
    public void Apply(View v) {
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Audio Apply Effect is clicked");
        v.playSoundEffect(SoundEffectConstants.CLICK);

        if (!isMyServiceRunning() && ApplicationController.state != ApplicationController.State.AUDIO)
        {


            intentService.putExtra("inputFileName", inputFileName);
            intentService.putExtra("audiofilename", Audioname);
            // The service replies through this Messenger, which delivers to onCompletionHandler.
            intentService.putExtra("messenger", new Messenger( onCompletionHandler ));
            progressBar = new ProgressDialog(AudioOptionActivity.this);
            // Not cancelable, so the back key reaches the key listener below instead of closing
            // the dialog.
            progressBar.setCancelable(false);
            progressBar.setMessage("Video Editing");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(duration);
            if(activityActive)
                progressBar.show();
            progressBarStatus = 0;
            // Polls trimmer.ReturnTime_ once a second and posts each value to the bar; the loop
            // ends once a value reaches duration. With duration 83, a poll of 40 shows 40 of 83,
            // and 83 or more ends the loop; with duration 0 the loop never runs.
            new Thread(new Runnable() {
                public void run() {
                    while (progressBarStatus < duration) {
                        progressBarStatus = trimmer.ReturnTime_("bgh", 5, "ejdoe");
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
                    // Only a value above duration dismisses here; a value equal to it leaves the
                    // dialog to onCompletionHandler.
                    if (progressBarStatus > duration) { progressBar.dismiss();}
                }
            }).start();
            // Only the back key's release, when not canceled, opens the three-way choice;
            // returning true for every key keeps all keys from the dialog's default handling.
            progressBar.setOnKeyListener(new Dialog.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP
                            && !event.isCanceled())
                    {
                        // Ask whether to keep processing in the background or cancel it

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AudioOptionActivity.this);
                        // "Yes" only sends the user to the home screen; the service keeps running
                        // and onStop then posts the in-process notification.
                        alertBuilder.setTitle("Run that in Background").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                            }

                        }).setNeutralButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               // "No" closes just the choice dialog, leaving the progress dialog
                               // up.
                               if(activityActive)
                                    alert.dismiss();

                            }

                        }).setNegativeButton("Cancel Process", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // "Cancel Process" returns to the dashboard, removes the
                                // notification and stops the service through the same intent that
                                // started it.
                                HomeActivity.firstTime = true;
                                Intent notifyIntent = new Intent(AudioOptionActivity.this, DashBoardActivity.class);
                                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(notifyIntent);
                                mNotificationManager.cancel(SIMPLE_NOTFICATION_ID);
                                stopService(intentService);
                                trimmer.ImagesToVideo_(inputFileName, 5, "ejdoe");


                            }
                        });
                        // Stored in the field before showing so the "No" button can dismiss it.
                        alert = alertBuilder.create();

                        alert.show();
                    }
                    return true;
                }
            }
            );

            // Started last, once the progress dialog, polling thread and key listener are in
            // place.
            startService(intentService);
        }
        else if (isMyServiceRunning()) {
            Toast.makeText(this, "Previous process is in progress", Toast.LENGTH_LONG).show();
        } else if (ApplicationController.state == ApplicationController.State.AUDIO) {
            Toast.makeText(this, "Please choose any effect before apply", Toast.LENGTH_LONG).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful song pick sets Audioname; a canceled pick keeps the previous value.
        if (requestCode == SONG_SELECT && resultCode == RESULT_OK)
        {
            Audioname = data.getStringExtra("audiofilename");
            Toast.makeText(this, "Song Selected ", Toast.LENGTH_LONG).show();
        }
    }


    /****************************************************************
     * @method : onResume(),  it will hide the ad when ads are disabled.
     * @Return  :  void
     *****************************************************************/

    @Override
    protected void onResume() {
        super.onResume();

        // Only phones have the ad view, so the tablet check keeps the null applovinadd from being
        // used.
        if(!pref.getaddEnable()){
            if(!tabletSize)
                applovinadd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void adReceived(AppLovinAd arg0) {

    }

    @Override
    public void failedToReceiveAd(int arg0) {

    }

    /**
     * Picks a square size from screen height: up to 320 gives 240, 321 to 480 gives 320, 481 to
     * 854 gives 480, and anything taller gives 600 through the last two branches; for example 800
     * pixels gives 480 by 480. Every height hits one branch, so a drawable is always set before
     * the matrix step.
     */
    public ImageView scaleimage() {

        if (_screenHeight <= 320) {

            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 240, 240, true);
            thumbImage.setImageBitmap(thumbBitmap);
        } else if ((_screenHeight > 320) && (_screenHeight <= 480)) {

            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 320, 320, true);
            thumbImage.setImageBitmap(thumbBitmap);
        } else if ((_screenHeight > 480) && (_screenHeight <= 854)) {

            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 480, 480, true);
            thumbImage.setImageBitmap(thumbBitmap);
        } else if ((_screenHeight > 600) && (_screenHeight <= 1024)) {

            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 600, 600, true);
            thumbImage.setImageBitmap(thumbBitmap);
        } else if ((_screenHeight >= 1024)) {

            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 600, 600, true);
            thumbImage.setImageBitmap(thumbBitmap);
        }

        Matrix matrix = new Matrix();
        thumbImage.setScaleType(ImageView.ScaleType.MATRIX);
        // With MATRIX scale type the image is drawn at its pixel size from the top-left; a 0
        // degree rotation about its centre leaves the matrix as identity.
        matrix.postRotate(0, thumbImage.getDrawable().getBounds().width() / 2, thumbImage.getDrawable().getBounds().height() / 2);
        thumbImage.setImageMatrix(matrix);
        // Callers in this class ignore the returned view.
        return thumbImage;

    }
}
