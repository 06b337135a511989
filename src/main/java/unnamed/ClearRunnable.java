/*
 * Runnable that empties the gesture screen's lock pattern view, so whatever pattern is on it
 * disappears when it runs.
 */
package unnamed;

import com.dorvavan.uetogether.activity.user.GesturePwdActivity;

/**
 * Clears the pattern left on the gesture lock screen (a wrong one shown in red).
 */
public class ClearRunnable implements Runnable {
	private GesturePwdActivity activity;

	public ClearRunnable(GesturePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GesturePwdActivity.getLockPatternView(activity).clearPattern();
	}
}
