/*
 * Re-applies the stage GesturePwdActivity currently holds through accessSetStage, so the hints are
 * redrawn for that stage.
 */
package unnamed;

import com.dorvavan.uetogether.activity.user.GesturePwdActivity;

/**
 * Puts the gesture lock screen's hints back to its current stage after a passing message.
 */
public class ResetRunnable implements Runnable {
	private GesturePwdActivity activity;

	public ResetRunnable(GesturePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GesturePwdActivity.accessSetStage(activity, GesturePwdActivity.getCurrentStage(activity));
	}
}
