/*
 * Commits the intro when its field loses focus, sending the trimmed text to updateIntro. Gaining
 * focus does nothing.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.set.ClinicServiceAddActivity;

/**
 * When the intro being edited loses the focus, the service shows the text typed.
 */
public class IntroFocusListener implements View.OnFocusChangeListener {
	private ClinicServiceAddActivity activity;

	public IntroFocusListener(ClinicServiceAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Trimmed, so leading and trailing spaces or newlines never reach the intro.
			ClinicServiceAddActivity.updateIntro(activity, activity.introEditText.getText().toString().trim());
		}
	}
}
