/*
 * Every editor action, whatever its actionId or event, stores the trimmed text as the keyword,
 * hides the keyboard and reloads from page one; returning true consumes the action.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;

/**
 * The keyboard's search key on the clinic list searches for the text typed, from the first page.
 */
public class ClinicListEditorActionListener implements TextView.OnEditorActionListener {
	private ClinicListActivity activity;

	public ClinicListEditorActionListener(ClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An empty field stores an empty keyword, which the cancel button treats as no search.
		ClinicListActivity.setKeyword(activity, v.getText().toString().trim());
		activity.hideSoftKeyboard();
		activity.refresh(true);
		return true;
	}
}
