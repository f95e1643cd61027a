// Stand-in for AdMob's InMobi mediation adapter, which no registry here serves: no ad network is
// reached.
package com.google.ads.mediation.inmobi;

public class InMobiAdapterExtras {

	public void setIncome(int income) {
	}
}
