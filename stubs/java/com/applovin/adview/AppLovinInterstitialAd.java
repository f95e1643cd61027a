// Stand-in for the AppLovin ad SDK, which no registry here serves: no ad network is reached,
// so there is never an interstitial to show.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinInterstitialAd {

	public static void show(Activity activity) {
	}
}
