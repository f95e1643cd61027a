// Stand-in for the old AdMob SDK (com.google.ads), which no registry here serves: no ad network
// is reached.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}

	public AdRequest setNetworkExtras(Object extras) {
		return this;
	}
}
