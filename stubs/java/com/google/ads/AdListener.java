// Stand-in for the old AdMob SDK (com.google.ads), which no registry here serves: no ad network
// is reached.
package com.google.ads;

public interface AdListener {

	void onDismissScreen(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);
}
