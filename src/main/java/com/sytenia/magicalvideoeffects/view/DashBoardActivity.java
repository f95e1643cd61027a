package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.sytenia.magicalvideoeffects.R;

/**
 * Home screen. Each button sets the shared ApplicationController.state before opening the next
 * screen, and later screens act on that state. Most targets are VideoActivity, and some also get a
 * "Video" extra naming the mode.
 */
public class DashBoardActivity extends Activity implements AppLovinAdLoadListener {

    ApplicationController applicationController;

    Preferences pref;
    private boolean tabletSize;
    RelativeLayout applovinadd;



    /**************************************************************
     * In this Method, It will initialise the BugSense
     * library for crash information. It will initialise the
     * common controller class.
     *************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_board_screen);
        applicationController = (ApplicationController) getApplicationContext();
        BugSenseHandler.initAndStartSession(DashBoardActivity.this, "BUGSENSE_API_KEY");
        pref = new Preferences(this);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        // On tablets applovinadd stays null and the ad SDK is not started. onResume relies on the
        // same tabletSize check.
        if (!tabletSize) {
            applovinadd = (RelativeLayout) findViewById(R.id.applovinadd);
            AppLovinSdk.initializeSdk(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the BugSense session that onCreate opened.
        BugSenseHandler.closeSession(DashBoardActivity.this);
        FlurryAgent.onEndSession(this);

    }

    /***************************************************************
     * @method : showVideo(View v), It will Dispatch the user to video edit screen.
     * @Return  :  void
     ****************************************************************/

    public void showVideo(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        // No "Video" extra is sent, so VideoActivity sees only the ONLYVIDEO state.
        ApplicationController.state = ApplicationController.State.ONLYVIDEO;
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Show Video is clicked");

        Intent showVideo = new Intent(getApplicationContext(), VideoActivity.class);
        startActivity(showVideo);
    }
    /****************************************************************
     * @method : showAudioOption(View v), It will Dispatch the user to Audio Edit screen.
     * @Return  :  void
     ****************************************************************/

    public void showAudioOption(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Show Audio is clicked");
        // AudioOptionActivity refuses Apply while the state is still AUDIO, so the user must pick
        // an effect there first.
        ApplicationController.state = ApplicationController.State.AUDIO;
        startActivity(new Intent(getApplicationContext(), VideoActivity.class));
    }
    /*****************************************************************
     * @method : showPhotoToVideo(View v), It will Dispatch the user to Frame Grab screen.
     * @Return  :  void
     ******************************************************************/

    public void showPhotoToVideo(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Frame Grab is clicked");
        ApplicationController.state = ApplicationController.State.PHOTOTOVIDEO;
        Intent showVideo = new Intent(getApplicationContext(), VideoActivity.class);
        // PHOTOTOVIDEO goes with the "FrameGrab" extra, while showFrameGrab sends VIDEOTOPHOTOS
        // with "videotophoto". The state and extra must stay paired as written.
        showVideo.putExtra("Video", "FrameGrab");
        startActivity(showVideo);
    }
    /*******************************************************************
     * @method : showTrimmingScreen(View v), It will Dispatch the user to Trimming screen.
     * @Return  :  void
     *******************************************************************/

    public void showTrimmingScreen(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("trimming is clicked");
        ApplicationController.state = ApplicationController.State.TRIMMING;
        Intent showVideo = new Intent(getApplicationContext(), VideoActivity.class);
        showVideo.putExtra("Video", "Trimming");
        startActivity(showVideo);
    }
    /*******************************************************************
     * @method : showFrameGrab(View v), It will Dispatch the user to VideoTo Photo screen.
     * @Return  :  void
     ********************************************************************/

    public void showFrameGrab(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("VideoTo photo is clicked");
        ApplicationController.state = ApplicationController.State.VIDEOTOPHOTOS;

        Intent showVideo = new Intent(getApplicationContext(), VideoActivity.class);
        showVideo.putExtra("Video", "videotophoto");
        startActivity(showVideo);
    }
    /********************************************************************
     * @method : showVideoEffect(View v), It will Dispatch the user to Video Effects screen.
     * @Return  :  void
     *********************************************************************/

    public void showVideoEffect(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Video Effects is clicked");
        ApplicationController.state = ApplicationController.State.EFFECTS;
        Intent showVideo = new Intent(getApplicationContext(), VideoActivity.class);
        showVideo.putExtra("Video", "Effect");
        startActivity(showVideo);
    }
    /*********************************************************************
     * @method : showConvertVideo(View v), It will Dispatch the user to Convert screen.
     * @Return  :  void
     **********************************************************************/

    public void showConvertVideo(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Convert is clicked");
        ApplicationController.state = ApplicationController.State.CONVERT;
        Intent convertIntent = new Intent(getApplicationContext(), VideoActivity.class);
        startActivity(convertIntent);
    }
    /**********************************************************************
     * @method : showMergeVideo(View v), It will Dispatch the user to Merge screen.
     * @Return  :  void
     ***********************************************************************/

    public void showMergeVideo(View v){
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Merge is clicked");
        ApplicationController.state = ApplicationController.State.MERGE;
        // Merge is the only option that opens MergeOptionActivity instead of VideoActivity.
        Intent mergeIntent = new Intent(getApplicationContext(), MergeOptionActivity.class);
        startActivity(mergeIntent);
    }
    /*********************************************************************
     * @method : showShootVideo(View v), It will Dispatch the user to Default Camera Application.
     * @Return  :  void
     ***********************************************************************/

    public void showShootVideo(View v)
    {
        v.playSoundEffect(SoundEffectConstants.CLICK);
        FlurryAgent.onPageView();
        FlurryAgent.logEvent("Shoot Video is clicked");
        // The recording is handed to whatever camera app handles ACTION_VIDEO_CAMERA.
        // startActivity throws if none is installed.
        Intent intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        startActivity(intent);
    }


    /****************************************************************
     * @method : onResume(),  it will hide the ad when ads are disabled.
     * @Return  :  void
     *****************************************************************/

    @Override
    protected void onResume() {
        super.onResume();

        // INVISIBLE hides the ad but keeps its layout space.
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
}
