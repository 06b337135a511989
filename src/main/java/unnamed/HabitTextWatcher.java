/*
 * Watches the name field and updates save_dcb's enabled state after each change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.today.HabitActivity;

/**
 * The save button is on while the habit has a name.
 */
public class HabitTextWatcher implements TextWatcher {
	private HabitActivity activity;

	public HabitTextWatcher(HabitActivity activity) {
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
		// Trimming keeps the button off for a name made only of spaces; the check runs on every
		// edit, so clearing the field turns it off again.
		activity.findViewById(R.id.save_dcb).setEnabled(s.toString().trim().length() > 0);
	}
}
