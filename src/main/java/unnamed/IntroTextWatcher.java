/*
 * Copies the intro field into the activity's introText after every edit, untrimmed, so the value
 * is current at any moment. The other two hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvavan.uetogether.activity.set.ClinicActivity;

/**
 * Keeps the clinic page's introText to the intro being typed.
 */
public class IntroTextWatcher implements TextWatcher {
	private ClinicActivity activity;

	public IntroTextWatcher(ClinicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.introText = s.toString();
	}
}
