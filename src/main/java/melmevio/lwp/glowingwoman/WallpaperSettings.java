/*
 * Shows the preference screen inflated from R.xml.prefs, whose "time" list the wallpaper reads as
 * milliseconds per picture.
 */
package melmevio.lwp.glowingwoman;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//Settings screen of the wallpaper: how long each woman picture shows
public class WallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
