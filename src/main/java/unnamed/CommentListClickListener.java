/*
 * Hides the soft keyboard on a tap on the comment list, leaving the list and the typed text as
 * they are.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

/**
 * A tap on the comment list puts the keyboard away.
 */
public class CommentListClickListener implements View.OnClickListener {
	private TodayPostCommentActivity activity;

	public CommentListClickListener(TodayPostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideSoftInput();
	}
}
