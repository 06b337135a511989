/*
 * Receives the record count that RecordBaseFragment reports after each load. It enables the
 * authorization button only when the count is above 0, so an empty history leaves the button
 * disabled.
 */
package unnamed;

import com.dorvavan.uetogether.activity.record.PatientRecordActivity;

/**
 * Told the number of records the history shows: authorizing doctors needs a record to show them.
 */
public class RecordHistoryCallback extends ActionCallback {
	private PatientRecordActivity activity;

	public RecordHistoryCallback(PatientRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object... args) {
		// args[0] must be an Integer, since the fragment passes adapter.getCount().
		PatientRecordActivity.getAuthorizationButton(activity).setEnabled((Integer) args[0] > 0);
	}
}
