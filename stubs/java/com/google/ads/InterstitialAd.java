// Stand-in for the old AdMob SDK (com.google.ads), which no registry here serves: no ad network
// is reached, so every load tells the listener that no ad came and none is ever ready.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
