/*
 * Reports whether any network is active, by whether ConnectivityManager returns active
 * NetworkInfo; the constructor stores its context in a static field shared by all instances.
 */
package com.sytenia.magicalvideoeffects.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnectio {
	static Context _context;

	public CheckInternetConnectio(Context context) {
		this._context = context;
	}

	public boolean checkInterntConnection() {
		ConnectivityManager cm = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			
			return false;
		}
		return true;
	}
}
