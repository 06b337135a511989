/*
 * Updates the commentCount of one share row when a comment count broadcast arrives. With the
 * activity constructor the adapter is fetched from the activity on each broadcast; with the
 * adapter constructor the given adapter is used.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When the comments of a share in the list change (comment type 1, sent with its row position),
 * the row shows the new count.
 */
public class CommentChangeReceiver extends DorvavanPatientBroadcastReceiver {
	private UserShareListActivity activity;
	private JsonListAdapter adapter;

	public CommentChangeReceiver(UserShareListActivity activity) {
		this.activity = activity;
	}

	/** For a list that keeps its adapter. */
	public CommentChangeReceiver(JsonListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		// activity is null only when the adapter constructor was used, and then this.adapter holds
		// the rows.
		JsonListAdapter adapter = activity != null ? UserShareListActivity.getListAdapter(activity) : this.adapter;
		int position = intent.getIntExtra("position", -1);
		// Ignored unless type is 1 and position names a row: with 4 rows, position 4 or a missing
		// position (-1) returns here.
		if (intent.getIntExtra("type", 0) != 1 || position < 0 || position >= adapter.getCount()) {
			return;
		}
		JSONObject share = adapter.getItem(position);
		// The id check stops the count from being written into a different share when the row at
		// that position no longer holds the commented one.
		if (share.optInt("id") == intent.getIntExtra("itemCode", -1)) {
			try {
				share.put("commentCount", intent.getIntExtra("count", 0));
			} catch (JSONException e) {
			}
			adapter.notifyDataSetChanged();
		}
	}
}
