/*
 * Closes the comment screen when its back button is tapped, and changes no other state.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

/**
 * 评论页的返回按钮.
 */
public class CommentBackClickListener implements View.OnClickListener {
	private TodayPostCommentActivity activity;

	public CommentBackClickListener(TodayPostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
