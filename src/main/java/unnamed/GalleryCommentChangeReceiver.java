/*
 * Broadcast receiver that updates the gallery's comment button when
 * CommentListCallback.isNewsComment matches the intent to this set's itemCode.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

/**
 * 图集评论数变化: when the comments of this picture set change, its comment button shows the new
 * count.
 */
public class GalleryCommentChangeReceiver extends DorvavanPatientBroadcastReceiver {
	private TodayPhotoGalleryActivity activity;

	public GalleryCommentChangeReceiver(TodayPhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		// The itemCode is read as -1 when the opening intent lacks it.
		if (CommentListCallback.isNewsComment(intent, activity.getIntent().getIntExtra("itemCode", -1))) {
			// The count extra defaults to 0; for example, count 3 shows 评论(3).
			activity.commentButton.setText("评论(" + intent.getIntExtra("count", 0) + ")");
		}
	}
}
