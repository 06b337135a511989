/*
 * Reads the stored pattern and the AppConfig2 flags on each click. It either changes them in place
 * or starts GesturePwdActivity for a result, using the same number as both mode and request code.
 * The results come back to the settings activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.HandPwdManagerActivity;

/**
 * Clicks of the gesture password settings screen. The switch turns the lock on at once; turning
 * it off asks for the pattern first (request 3) when there is one. The trace switch flips the
 * trace setting. The set/change row draws a new pattern (request 1), or changes the one there is
 * after the old one is drawn (request 2).
 */
public class HandPwdClickListener implements View.OnClickListener {
	private HandPwdManagerActivity activity;

	public HandPwdClickListener(HandPwdManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A pattern counts as set when AppConfig2.gesturePwd is not empty; this is checked at
		// click time.
		boolean hasPwd = !StringUtils.isEmpty(AppConfig2.gesturePwd);
		switch (v.getId()) {
		case R.id.back_iv:
			activity.finish();
			break;
		case R.id.hpwd_open_or_close_iv:
			if (!AppConfig2.gestureEnabled) {
				AppConfig2.gestureEnabled = true;
				HandPwdManagerActivity.getOpenCloseView(activity).setImageResource(R.drawable.btn_switchon);
				HandPwdManagerActivity.getOtherLayout(activity).setVisibility(View.VISIBLE);
			} else if (hasPwd) {
				openGesturePwd(3, 3);
			} else {
				// With no pattern to check, the lock goes off at once and the activity's
				// onVerifyResult is called with false.
				AppConfig2.gestureEnabled = false;
				activity.onVerifyResult(false);
			}
			break;
		case R.id.hpwd_show_line_iv:
			AppConfig2.showGestureLine = !AppConfig2.showGestureLine;
			// The switch image follows the value just flipped.
			HandPwdManagerActivity.getShowLineView(activity).setImageResource(
					AppConfig2.showGestureLine ? R.drawable.btn_switchon : R.drawable.btn_switchoff);
			HandPwdManagerActivity.accessToggleGesture(activity);
			break;
		case R.id.hpwd_add_or_modify_lr:
			if (hasPwd) {
				openGesturePwd(2, 2);
			} else {
				openGesturePwd(1, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * mode and requestCode are separate parameters, but every call here passes the same number for
	 * both.
	 */
	private void openGesturePwd(int mode, int requestCode) {
		Intent intent = new Intent(activity, GesturePwdActivity.class);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, requestCode);
	}
}
