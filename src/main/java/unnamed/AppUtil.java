/*
 * Reports whether a package's process is in the foreground by scanning the running processes.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * App state checks.
 */
public class AppUtil {

	/**
	 * Whether the app of the package runs in the foreground (a screen of it is shown).
	 */
	public static boolean isAppOnTop(Context context, String packageName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A null process list counts as not in the foreground.
		if (manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				// The process name must equal the package name exactly, so a process whose name
				// adds a suffix is not counted; the first match decides.
				if (process.processName.equals(packageName)) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
