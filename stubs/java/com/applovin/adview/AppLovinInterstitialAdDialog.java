// Stand-in for the AppLovin ad SDK, which no registry here serves: no ad network is reached.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {

	void dismiss();

	void setAdDisplayListener(AppLovinAdDisplayListener listener);

	void setAdLoadListener(AppLovinAdLoadListener listener);

	void show();
}
