/*
 * On any editor action it stores the trimmed text as the services screen's keyword, rebuilds the
 * request parameters, hides the keyboard and reloads the list.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity;

/**
 * The keyboard's search key searches the services by the keyword, the filters set aside.
 */
public class ServiceClinicEditorActionListener implements TextView.OnEditorActionListener {
	private IndexServiceClinicListActivity activity;

	public ServiceClinicEditorActionListener(IndexServiceClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		IndexServiceClinicListActivity.setKeyword(activity, v.getText().toString().trim());
		// Parameters are rebuilt after the keyword changes, so the refresh below runs with the new
		// keyword.
		IndexServiceClinicListActivity.triggerBuildParams(activity);
		activity.hideSoftKeyboard();
		activity.refresh(true);
		return true;
	}
}
