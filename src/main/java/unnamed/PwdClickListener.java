/*
 * Reads the screen's mode and acts by view. Back either goes through the back-key path under
 * forced verification or just closes the screen. Any other view opens the gesture password
 * settings.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.HandPwdManagerActivity;

/**
 * Clicks of the gesture lock screen: back acts as the back key; the bottom hint, which reads
 * "管理手势密码" while verifying, opens the gesture password settings.
 */
public class PwdClickListener implements View.OnClickListener {
	private GesturePwdActivity activity;

	public PwdClickListener(GesturePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int mode = GesturePwdActivity.getMode(activity);
		if (v.getId() == R.id.back_iv) {
			// Under forced verification a back key-down is simulated, so the activity's own back
			// handling decides how the screen closes.
			if (GesturePwdActivity.isForceVerify(activity)) {
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				activity.finish();
			}
		} else if (mode != 1 && mode != 2) {
			// Any other view opens the settings only in modes other than 1 and 2.
			activity.startActivity(new Intent(activity, HandPwdManagerActivity.class));
		}
	}
}
