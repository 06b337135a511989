/*
 * Drives the gesture screen's stage machine from each finished pattern. The pattern becomes a
 * digit string, and the current stage chooses the check. The first drawing is stored in the
 * activity and the repeat is compared with it. Change and verify compare with
 * AppConfig2.gesturePwd. A wrong repeat only redraws in red, while a wrong change or verify
 * drawing spends the shared attempt counter.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity.GestureStage;
import com.dorvavan.uetogether.widget.LockPatternView;

import java.util.List;

/**
 * Takes the patterns drawn on the gesture lock screen (a pattern is its cells' indexes, e.g.
 * "01258"). Setting: draw, draw the same again, then it is saved. Changing: the old pattern
 * first, then as setting. Verifying: the saved pattern must be drawn. A wrong one is shown in red
 * and costs one attempt; with none left the user is logged out and the caller told isForceClose.
 */
public class PwdPatternListener implements LockPatternView.OnPatternListener {
	private GesturePwdActivity activity;

	public PwdPatternListener(GesturePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		// A new stroke cancels the pending clear, so a red pattern is not wiped while drawing.
		GesturePwdActivity.getLockPatternView(activity).removeCallbacks(GesturePwdActivity.getClearRunnable(activity));
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Fewer than three cells is rejected in any stage and spends no attempt.
		if (pattern.size() < 3) {
			GesturePwdActivity.accessApplyStage(activity, GestureStage.LErr, false);
			GesturePwdActivity.accessScheduleReset(activity);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// Indexes are joined with no separator, e.g. cells 0, 1, 2, 5, 8 give 01258.
			sb.append(cell.getIndex());
		}
		String drawn = sb.toString();
		switch (GesturePwdActivity.getCurrentStage(activity)) {
		case AFirst:
			GesturePwdActivity.setPassword(activity, drawn);
			GesturePwdActivity.accessSetStage(activity, GestureStage.ASecond);
			break;
		case ASecond:
		// ASBFErr is the stage after a failed repeat, so each retry compares with the same first
		// drawing.
		case ASBFErr:
			if (drawn.equals(GesturePwdActivity.getPassword(activity))) {
				GesturePwdActivity.accessSetStage(activity, GestureStage.ASuccess);
				save(drawn);
			} else {
				showWrong(GestureStage.ASBFErr, pattern);
			}
			break;
		case MFirst:
		case MErr:
			// The correct old pattern sends the user to AFirst to set the new one.
			if (drawn.equals(AppConfig2.gesturePwd)) {
				GesturePwdActivity.accessSetStage(activity, GestureStage.AFirst);
			} else {
				countWrong(GestureStage.MErr, pattern);
			}
			break;
		case Verify:
		case VerifyErr:
			if (drawn.equals(AppConfig2.gesturePwd)) {
				GesturePwdActivity.accessSetStage(activity, GestureStage.VSuccess);
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				countWrong(GestureStage.VerifyErr, pattern);
			}
			break;
		default:
			break;
		}
	}

	private void showWrong(GestureStage stage, List<LockPatternView.Cell> pattern) {
		GesturePwdActivity.accessSetStage(activity, stage);
		// Shows the drawn cells in the Wrong mode. The delayed clear wipes them later unless a new
		// stroke cancels it.
		GesturePwdActivity.getLockPatternView(activity).setPattern(LockPatternView.DisplayMode.Wrong, pattern);
		GesturePwdActivity.accessPostClearDelayed(activity);
	}

	private void countWrong(GestureStage stage, List<LockPatternView.Cell> pattern) {
		// The counter is static on GesturePwdActivity, so every instance shares it; with 1 left,
		// one more wrong drawing reaches 0.
		int remaining = GesturePwdActivity.getRemainingAttempts() - 1;
		GesturePwdActivity.setRemainingAttempts(remaining);
		if (remaining > 0) {
			showWrong(stage, pattern);
			return;
		}
		// At zero the IM session and stored user are cleared and other screens are told the user
		// changed, before the caller gets isForceClose.
		UiUtil.toast("手势密码错误次数过多，请重新登录");
		ImChatManager.logout();
		UserInfoHolder.clear();
		BroadcastUtils.send(activity, "DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER", null);
		Intent data = new Intent();
		data.putExtra("isForceClose", true);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	/**
	 * Saves the new pattern; the screen closes with RESULT_OK once the server has it, or starts
	 * over if it could not be saved.
	 */
	private void save(String pwd) {
		// Passes type 1 to the gesture helper. The screen stays at ASuccess until the server
		// replies.
		GesturePwdHelper.updateGesturePwd(activity, 1, pwd, new HandPwdCallback(activity) {
			@Override
			protected void onSaved() {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}

			@Override
			public void handleError(int resCode, String resMsg) {
				// Keeps the base error handling, then sends the user back to drawing the first
				// pattern.
				super.handleError(resCode, resMsg);
				GesturePwdActivity.accessSetStage(activity, GestureStage.AFirst);
			}
		});
	}
}
