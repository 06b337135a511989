/*
 * Routes clicks on the quick-reply title bar: the back icon closes the list, and any other clicked
 * view opens ReplyActivity to write a new reply.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;
import com.dorvavan.uetogether.activity.record.ReplyActivity;

/**
 * The quick replies' title bar: back, and the right button that writes a new one (it hands back
 * 5 when saved).
 */
public class QuickReplyClickListener implements View.OnClickListener {
	private RecordQuickReplyListActivity activity;

	public QuickReplyClickListener(RecordQuickReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			activity.finish();
		} else {
			// No id extra is put here, unlike a tap on a row. The result comes back to the list
			// activity under request code 1.
			activity.startActivityForResult(new Intent(activity, ReplyActivity.class), 1);
		}
	}
}
