/*
 * Puts one page of the user's shares into the list screen: a first page replaces the rows and a
 * later one is appended. Pulling up is turned on only while the screen's page number is below the
 * reply's page total. On finish it closes the loading dialog and ends the pull, and after a first
 * page it also reloads the user's info.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.find.UserShareListActivity;

import org.json.JSONObject;

/**
 * A page of the user's shares: the first page replaces the list (and the user's info is loaded
 * again), a further one is appended; pulling up stays on while pages remain.
 */
public class ListLoadCallback extends BasePresenter {
	private UserShareListActivity activity;
	private boolean firstPage;

	public ListLoadCallback(Context context, UserShareListActivity activity, boolean firstPage) {
		super(context);
		this.activity = activity;
		this.firstPage = firstPage;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (firstPage) {
			UserShareListActivity.getListAdapter(activity).setList(result.optJSONArray("pgResultList"));
		} else {
			UserShareListActivity.getListAdapter(activity).addAll(result.optJSONArray("pgResultList"));
		}
		UserShareListActivity.getPullListView(activity)
				.setPullLoadEnabled(UserShareListActivity.getPageNo(activity) < result.optInt("pgTotalPageNum"));
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		if (!firstPage) {
			UserShareListActivity.setPageNo(activity, UserShareListActivity.getPageNo(activity) - 1);
		}
		super.onError(api, resCode, resMsg);
	}

	@Override
	public void onFinish(String api) {
		UserShareListActivity.getLoadingHelper(activity).dismiss();
		activity.finishLoading();
		if (firstPage) {
			UserShareListActivity.loadUserInfo(activity);
		}
	}
}
