/*
 * Opens a tapped quick reply in ReplyActivity under request code 1, always passing the reply's id.
 * When the list activity holds an IM target id or target users, the intent also carries sendFlag
 * true, the whole reply as JSON text and both targets, so the reply screen is opened for sending.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;
import com.dorvavan.uetogether.activity.record.ReplyActivity;

import org.json.JSONObject;

/**
 * A quick reply: with a chat partner (an IM target or users to send to) it opens for sending,
 * which hands back 8 once sent; otherwise it opens for editing (5 when saved).
 */
public class QuickReplyItemClickListener implements AdapterView.OnItemClickListener {
	private RecordQuickReplyListActivity activity;

	public QuickReplyItemClickListener(RecordQuickReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject reply = (JSONObject) parent.getItemAtPosition(position);
		// Both values are read from the activity on every tap. Either one being non-empty is
		// enough to switch to sending.
		String targetId = RecordQuickReplyListActivity.getImTargetId(activity);
		String targetUsers = RecordQuickReplyListActivity.getTargetUsers(activity);
		Intent intent = new Intent(activity, ReplyActivity.class);
		// optInt gives 0 when the reply has no id.
		intent.putExtra("id", reply.optInt("id"));
		if (!StringUtils.isEmpty(targetId) || !StringUtils.isEmpty(targetUsers)) {
			intent.putExtra("sendFlag", true);
			intent.putExtra("Json", reply.toString());
			intent.putExtra("ImTargetId", targetId);
			intent.putExtra("targetUsers", targetUsers);
		}
		activity.startActivityForResult(intent, 1);
	}
}
