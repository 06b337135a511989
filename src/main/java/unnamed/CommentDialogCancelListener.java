/*
 * Closes the delete dialog without touching the comment or the list.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

/**
 * "取消" in the delete dialog: the comment stays.
 */
public class CommentDialogCancelListener implements View.OnClickListener {
	private Dialog dialog;

	public CommentDialogCancelListener(TodayPostCommentActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
