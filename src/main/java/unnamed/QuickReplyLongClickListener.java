/*
 * A long press on a row builds a confirmation dialog. Its delete button dismisses the dialog,
 * shows the loading helper and asks UserApi to delete the reply by its id. The activity's
 * presenter takes the answer.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;

import org.json.JSONObject;

/**
 * A long press on a quick reply asks, then deletes it on the server.
 */
public class QuickReplyLongClickListener implements AdapterView.OnItemLongClickListener {
	private RecordQuickReplyListActivity activity;

	public QuickReplyLongClickListener(RecordQuickReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared final so the inner click listener can read the reply that was pressed.
		final JSONObject reply = (JSONObject) parent.getItemAtPosition(position);
		final Dialog dialog = ConfirmDialogHelper.createDialog(activity, "确定删除该快速回复？");
		dialog.findViewById(R.id.del_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RecordQuickReplyListActivity.getLoadingHelper(activity).show(activity);
				UserApi.deleteReply(activity, reply.optInt("id"), activity.presenter);
			}
		});
		// Returning true consumes the long press, so the list doesn't also fire an item click and
		// open the reply.
		return true;
	}
}
