/*
 * All aliases share one static timestamp, so a tap accepted through any of them blocks taps
 * through every other for INTERVAL ms.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 防重复点击: a tap less than INTERVAL ms after the last accepted tap is refused. Every name the
 * screens use is this one rule.
 */
public class ClickGuard {
	private static final long INTERVAL = 500;
	/**
	 * Starting at -INTERVAL lets the first tap pass even when elapsedRealtime is still below 500.
	 */
	private static long lastTime = -INTERVAL;

	public static boolean isAllowed() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastTime < INTERVAL) {
			return false;
		}
		// Only accepted taps move the window: taps at 0, 300 and 600 ms pass, fail and pass.
		lastTime = now;
		return true;
	}

	public static boolean check() {
		return isAllowed();
	}

	public static boolean canClick() {
		return isAllowed();
	}

	public static boolean checkClick() {
		return isAllowed();
	}

	public static boolean checkClickFast() {
		return isAllowed();
	}

	public static boolean isClickAllowed() {
		return isAllowed();
	}

	public static boolean isClickAllowedStrict() {
		return isAllowed();
	}

	public static boolean isDoctorClickAllowed() {
		return isAllowed();
	}

	public static boolean isNavClickAllowed() {
		return isAllowed();
	}

	public static boolean isClickValid() {
		return isAllowed();
	}
}
