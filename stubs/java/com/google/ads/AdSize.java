// Stand-in for the old AdMob SDK (com.google.ads), which no registry here serves: no ad network
// is reached.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
