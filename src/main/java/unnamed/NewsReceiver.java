/*
 * Holds the article activity and, on each received broadcast, updates its comment button when the
 * broadcast is about that article.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.today.TodayNewsActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

/**
 * 文章评论数变化: when the comments of this article change, its comment button shows the new count.
 */
public class NewsReceiver extends DorvavanPatientBroadcastReceiver {
	private TodayNewsActivity activity;

	public NewsReceiver(TodayNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		// The intent is checked against this article's item code; a count missing from the intent
		// shows as "评论(0)".
		if (CommentListCallback.isNewsComment(intent, TodayNewsActivity.getItemCode(activity))) {
			activity.commentButton.setText("评论(" + intent.getIntExtra("count", 0) + ")");
		}
	}
}
