/*
 * Routes a click to the article activity's back handling.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.today.TodayNewsActivity;

/**
 * 文章页的返回按钮: acts as the back key, so a fullscreen video is left first and only then the
 * page closes.
 */
public class NewsBackClickListener implements View.OnClickListener {
	private TodayNewsActivity activity;

	public NewsBackClickListener(TodayNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The click does exactly what the back key does in the activity.
		activity.onBackPressed();
	}
}
