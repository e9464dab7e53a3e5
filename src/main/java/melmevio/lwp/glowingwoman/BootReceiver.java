/*
 * Handles a broadcast by building an Airpush object from the context and calling its two start
 * methods.
 */
package melmevio.lwp.glowingwoman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DvFnCcxV.oMzwApct87856.Airpush;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {


		// Exceptions are swallowed silently.
		try {
			Airpush airpush = new Airpush(context);
			airpush.startPushNotification(false);

			airpush.startIconAd();

		} catch (Exception e) {
		}
	
	}
}
