/*
 * Watches a text field of PersonEditActivity; only afterTextChanged acts, and it looks up name_et
 * on the activity each time instead of holding the field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.PersonEditActivity;

/**
 * Clears the nickname's error once something is typed.
 */
public class NameWatcher implements TextWatcher {
	private final PersonEditActivity activity;

	public NameWatcher(PersonEditActivity activity) {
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
		// Deleting back to empty leaves any error in place; a single typed character (length 1)
		// clears it.
		if (s.length() > 0) {
			((EditText) activity.findViewById(R.id.name_et)).setError(null);
		}
	}
}
