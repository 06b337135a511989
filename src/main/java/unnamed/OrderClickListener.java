/*
 * Holds the record and the sort direction it was made with, and asks the activity to list the
 * record again in the opposite direction.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.record.RecordViewActivity;

import org.json.JSONObject;

/**
 * The sort toggle of the record view: lists the record's courses again in the other order.
 */
public class OrderClickListener implements View.OnClickListener {
	private RecordViewActivity activity;
	private JSONObject record;
	private boolean sortDesc;

	public OrderClickListener(RecordViewActivity activity, JSONObject record, boolean sortDesc) {
		this.activity = activity;
		this.record = record;
		this.sortDesc = sortDesc;
	}

	@Override
	public void onClick(View v) {
		// sortDesc is never changed here, so every click on this instance asks for !sortDesc.
		RecordViewActivity.refreshRecords(activity, record, !sortDesc);
	}
}
