// Stand-in for the BugSense crash-report SDK, which no registry here serves: no report is sent.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void closeSession(Context context) {
	}
}
