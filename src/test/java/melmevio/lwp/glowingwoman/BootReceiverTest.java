/*
 * Checks that a boot-completed broadcast, once the main looper has run, gives three log lines
 * under the stub's tag in this order: creation with the package name, push notifications started
 * with test false, then the icon ad. Each message is joined with a trailing newline so order and
 * count compare as one string.
 */
package melmevio.lwp.glowingwoman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootStartsPushNotificationsAndIconAd() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		String asked = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Airpush")) {
			asked += item.msg + "\n";
		}
		assertEquals("created for melmevio.lwp.glowingwoman\nstartPushNotification test=false\nstartIconAd\n", asked);
	}
}
