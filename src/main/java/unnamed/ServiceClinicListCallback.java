/*
 * Handles one page request of the services search, and the refresh flag given at construction
 * decides whether the page replaces or extends the adapter's rows. After a page arrives it clears
 * the adapter's waiting state and sets scroll loading from the page count. It then shows empty_ll
 * when no rows remain. onFinish dismisses the loader and stops the refresh indicator.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity;

import org.json.JSONObject;

/**
 * Takes a page of found services: the first page replaces the rows, a further one is appended,
 * and scroll loading stays on while pages remain; a page that failed is asked for again.
 */
public class ServiceClinicListCallback extends BasePresenter {
	private IndexServiceClinicListActivity activity;
	private boolean refresh;

	public ServiceClinicListCallback(Context context, IndexServiceClinicListActivity activity, boolean refresh) {
		super(context);
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		ServiceClinicListAdapter adapter = IndexServiceClinicListActivity.getAdapter(activity);
		adapter.setWaiting(false);
		if (refresh) {
			adapter.setList(result.optJSONArray("pgResultList"));
		} else {
			adapter.addAll(result.optJSONArray("pgResultList"));
		}
		IndexServiceClinicListActivity.getRefreshListView(activity).setScrollLoadEnabled(
				IndexServiceClinicListActivity.getPageIndex(activity) < result.optInt("pgTotalPageNum"));
		activity.findViewById(R.id.empty_ll).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		if (!refresh) {
			// A failed next page steps the page index back by one, so the next scroll asks for the
			// same page again.
			IndexServiceClinicListActivity.setPageIndex(activity, IndexServiceClinicListActivity.getPageIndex(activity) - 1);
		}
		super.onError(api, resCode, resMsg);
	}

	@Override
	public void onFinish(String api) {
		IndexServiceClinicListActivity.getLoader(activity).dismiss();
		activity.stopRefreshing();
	}
}
