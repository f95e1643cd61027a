// Stand-in for the AppLovin ad SDK, which no registry here serves: no ad network is reached.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

	public static void initializeSdk(Context context) {
	}
}
