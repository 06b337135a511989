/*
 * Fills the activity's adapter and empty view from a reply and dismisses the activity's loader
 * when the request ends.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dorvavan.uetogether.activity.hospitalize.NoticeActivity;

import org.json.JSONObject;

/**
 * Takes the invitations of the tab: they replace the list; the empty view shows when there are
 * none.
 */
public class NoticeListCallback extends BasePresenter {
	private NoticeActivity activity;

	public NoticeListCallback(Context context, NoticeActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// The list is replaced, not appended, with the reply's pgResultList.
		activity.messageAdapter.setList(result.optJSONArray("pgResultList"));
		activity.emptyLayout.setVisibility(activity.messageAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFinish(String api) {
		// Runs when the request ends, so the loader is dismissed whether or not rows came.
		NoticeActivity.getLoader(activity).dismiss();
	}
}
