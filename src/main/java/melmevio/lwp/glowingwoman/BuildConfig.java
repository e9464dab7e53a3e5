package melmevio.lwp.glowingwoman;

public final class BuildConfig {

	public final static boolean DEBUG = true;

}
