/*
 * Home screen that launches the app's other screens and drives its ads. onCreate counts launches
 * in Preferences, starts loading an AdMob interstitial with this activity as its listener, and
 * sets up AppLovin on non-tablet layouts. The AdMob callbacks decide the rest: a received ad is
 * shown once while firstTime is set, a dismissed ad triggers a reload, and a failed load falls
 * back to an AppLovin interstitial. onStart and onStop open and close the Flurry session and
 * toggle the static active flag. MergeOptionActivity sets firstTime back to true so the next
 * received interstitial can be shown again.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.sytenia.magicalvideoeffects.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.ads.mediation.inmobi.InMobiAdapterExtras;

public class HomeActivity extends Activity implements AdListener,
		AppLovinAdLoadListener, AppLovinInterstitialAdDialog {
	/**
	 * Lets onReceiveAd show the interstitial only once. It is cleared only after an ad is actually
	 * shown, and it is set again in onCreate and by MergeOptionActivity.
	 */
	static boolean firstTime = true;
	/**
	 * True only between onStart and onStop of this screen.
	 */
	static boolean active = false;
	Preferences preferences;
	private AdView adView;
	RelativeLayout applovinadd;
	static boolean tabletSize;
	private static InterstitialAd interstitialOnExit;
	public static boolean checkProfile=false;
	/**
	 * One request object is kept so that the first load in onCreate and every reload in
	 * onDismissScreen send the same request.
	 */
	AdRequest adRequestInter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adRequestInter=new AdRequest();
		setContentView(R.layout.home_screen);
		firstTime = true;
		BugSenseHandler.initAndStartSession(HomeActivity.this,"YOUR_BUGSENSE_API_KEY");

		preferences = new Preferences(this);
		// The launch counter grows by one on each create. onKeyDown tests it for evenness together
		// with the rate preference.
		preferences.setRateAppCount(preferences.getRateThisAppCount() + 1);
		interstitialOnExit = new InterstitialAd(this, "YOUR_ADMOB_AD_UNIT_ID");
		// With this listener set, AdMob calls onReceiveAd, onFailedToReceiveAd and onDismissScreen
		// on this activity.
		interstitialOnExit.setAdListener(this);
		AdRequest adRequest = new AdRequest();
		interstitialOnExit.loadAd(adRequestInter);
		InMobiAdapterExtras extras = new InMobiAdapterExtras();
		extras.setIncome(65000);
		adRequest.setNetworkExtras(extras);

		// The isTablet value comes from resources, so it is chosen by the device's screen
		// configuration.
		tabletSize = getResources().getBoolean(R.bool.isTablet);

		// AppLovin is set up only for non-tablet layouts, as chosen by the isTablet resource. On
		// tablets applovinadd stays null.
		if (!tabletSize) {
			applovinadd = (RelativeLayout) findViewById(R.id.applovinadd);
			AppLovinSdk.initializeSdk(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		active = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
	}

	/**
	 * The neutral OK button has a null listener, so pressing it only closes the dialog.
	 */
	void alert(String mes) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(mes);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	// Opens the dashboard
	public void goToDashBoard(View v) {
		v.playSoundEffect(SoundEffectConstants.CLICK);
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("DashBoard is clicked");
		Intent startDashBoard = new Intent(getApplicationContext(),
				DashBoardActivity.class);
		startActivity(startDashBoard);
	}

	// To go to the more app site for more free apps
	public void goToMoreApp(View v) {
		v.playSoundEffect(SoundEffectConstants.CLICK);
		FlurryAgent.onPageView();
		FlurryAgent.logEvent(" More App is clicked");
		Intent browserIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://www.appmaker.example/webmoreapp/apps/latestApps.php?packagename=com.common.app"));
		startActivity(browserIntent);
	}

	// Sends feedback by e-mail
	public void goToRate(View v) {
		v.playSoundEffect(SoundEffectConstants.CLICK);
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("Rate me is clicked");
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "promotions@appmaker.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Feedback for video Editor Apllication :");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Insert your feedback");
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	// Share the details of what does application do.
	public void goToShare(View v) {
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("Share is clicked");
		v.playSoundEffect(SoundEffectConstants.CLICK);
		share();
	}

	/**
	 * Sends plain text to whichever app the user picks in the chooser, with a fixed subject and
	 * body.
	 */
	public void share() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Hi Friends!!! Add effects, music, and happiness on your life download this video editor now!!!";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Awesome Android App");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!preferences.getRateThisAppPref()
					&& (preferences.getRateThisAppCount() % 2) == 0) {

				finish();
				
			} else {
				finish();

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		BugSenseHandler.closeSession(HomeActivity.this);
		active = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loading again after each dismissal keeps an ad ready. Because firstTime is already false by
	 * now, the new ad is not shown until firstTime is reset.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {
		interstitialOnExit.loadAd(adRequestInter);
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		Log.i("yes3", "in on failed to recieve add");
		AppLovinInterstitialAd.show(HomeActivity.this);
		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Three checks apply in order: first show only, ads enabled in Preferences, and ad ready.
		// If the ad is not ready, firstTime stays true, so a later onReceiveAd can still show one.
		if(firstTime)
		{ 
			if(preferences.getaddEnable())
			{
				if (interstitialOnExit.isReady()) {
					interstitialOnExit.show();
					firstTime=false;
				}

			}
		}
	}

	@Override
	public void adReceived(AppLovinAd arg0) {

	}

	@Override
	public void failedToReceiveAd(int arg0) {
		Log.i("yes3", "Add not Loaded");
	}

	@Override
	public void dismiss() {
		Log.i("yes3", "dismiss is called");
		
	}

	@Override
	public void setAdDisplayListener(AppLovinAdDisplayListener arg0) {
		
	}

	@Override
	public void setAdLoadListener(AppLovinAdLoadListener arg0) {
		
	}

	@Override
	public void show() {
		Log.i("yes3", "dismiss is called");
		
	}
}
