/*
 * Stand-in for the Airpush ad SDK, which is not to be had here: the members BootReceiver calls,
 * each logging what it was asked. Nothing is shown or contacted.
 */
package com.DvFnCcxV.oMzwApct87856;

import android.content.Context;
import android.util.Log;

public class Airpush {

	private static final String TAG = "Airpush";

	public Airpush(Context context) {
		Log.i(TAG, "created for " + context.getPackageName());
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "startPushNotification test=" + test);
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}
}
