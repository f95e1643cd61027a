// Stand-in for the old AdMob SDK (com.google.ads), which no registry here serves: an empty banner,
// since no ad network is reached.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
