/*
 * Opens the delete dialog for a long-pressed comment row, passing its JSON object and list
 * position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

import org.json.JSONObject;

/**
 * A long press on a comment offers to delete it (the screen asks only for the user's own).
 */
public class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
	private TodayPostCommentActivity activity;

	public CommentLongClickListener(TodayPostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not JSON objects open no dialog and return false, so the long press is
		// left unhandled.
		if (item instanceof JSONObject) {
			TodayPostCommentActivity.openDeleteDialog(activity, (JSONObject) item, position);
			return true;
		}
		return false;
	}
}
