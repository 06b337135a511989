/*
 * Each reply to a follow list request lands here. onSuccess fills the list's adapter and sets the
 * empty notice; onFinish ends the pull-to-refresh and closes the screen's loading dialog.
 * firstPage is fixed for each request and decides between replacing and appending rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.AttentionActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a page of the follow list: a first page replaces the rows, a further one is appended;
 * the empty notice shows while there are none.
 */
public class AttentionDataCallback extends BasePresenter {
	private final AttentionActivity activity;
	private final boolean firstPage;

	public AttentionDataCallback(Context context, AttentionActivity activity, boolean firstPage) {
		super(context);
		this.activity = activity;
		this.firstPage = firstPage;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.atention_list_pull_lv);
		// The list view wraps its adapter in a HeaderViewListAdapter, so the JsonListAdapter is
		// unwrapped before use.
		JsonListAdapter adapter = (JsonListAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		JSONArray rows = result.optJSONArray("pgResultList");
		if (firstPage) {
			adapter.setList(rows);
		} else {
			adapter.addAll(rows);
		}
		// Uses the adapter's count after the update, so an empty further page keeps the earlier
		// rows and the notice stays hidden.
		activity.findViewById(R.id.empty_ll).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFinish(String api) {
		activity.stopRefresh();
		AttentionActivity.getApiClient(activity).dismiss();
	}
}
