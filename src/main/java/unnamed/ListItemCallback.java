/*
 * Handles delete on one of the user's shares. It asks first, and only on the confirming choice
 * shows the loading dialog and sends the delete. The row is dropped only after the server
 * succeeds, and the loading dialog closes on finish either way.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;

import org.json.JSONObject;

/**
 * "删除" on a share of the user's own list, call(position, share): once confirmed, the share is
 * deleted on the server and its row dropped.
 */
public class ListItemCallback extends ActionCallback {
	private UserShareListActivity activity;

	public ListItemCallback(UserShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Object... args) {
		// Expects args as (Integer position, JSONObject share); other types fail the casts.
		final int position = (Integer) args[0];
		final JSONObject share = (JSONObject) args[1];
		ConfirmDialogHelper.showConfirm(activity, "确定删除这条发布吗？", "删除", "取消", new ActionCallback() {
			@Override
			public void call(Object... params) {
				UserShareListActivity.getLoadingHelper(activity).show(activity);
				UserApi.deleteShare(activity, share.optInt("id"), new BasePresenter(activity) {
					@Override
					public void onSuccess(String api, JSONObject result) {
						JsonListAdapter adapter = UserShareListActivity.getListAdapter(activity);
						adapter.remove(position);
						// Once the last row is gone, the empty-list view is shown.
						if (adapter.getCount() == 0) {
							activity.findViewById(R.id.find_not_data_ll).setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish(String api) {
						UserShareListActivity.getLoadingHelper(activity).dismiss();
					}
				});
			}
		}, null);
	}
}
