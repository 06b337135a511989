/*
 * One instance is made per request, and refresh tells whether it asked for the first page. Success
 * fills the adapter and the empty view, failure of a further page steps the page index back, and
 * the loader and pull state are ended in onFinish.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes a page of the clinic list: the first page replaces the rows, a further page is appended,
 * and scroll loading stays on while pages remain.
 */
public class ClinicListCallback extends BasePresenter {
	private ClinicListActivity activity;
	private boolean refresh;

	public ClinicListCallback(Context context, ClinicListActivity activity, boolean refresh) {
		super(context);
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		JSONArray array = result.optJSONArray("pgResultList");
		JsonListAdapter adapter = ClinicListActivity.getAdapter(activity);
		if (refresh) {
			adapter.setList(array);
		} else {
			adapter.addAll(array);
		}
		int pageIndex = ClinicListActivity.getPageIndex(activity);
		// The page index must already be the page just loaded: page 2 of 3 keeps scroll loading
		// on, page 3 of 3 turns it off, and a missing total reads 0 and turns it off.
		ClinicListActivity.getRefreshListView(activity).setScrollLoadEnabled(pageIndex < result.optInt("pgTotalPageNum"));
		// Checked after the rows change, so a refresh that returns nothing shows the empty view.
		activity.findViewById(R.id.empty_ll).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		// A page that failed to load is asked for again next time.
		if (!refresh) {
			ClinicListActivity.setPageIndex(activity, ClinicListActivity.getPageIndex(activity) - 1);
		}
		super.onError(api, resCode, resMsg);
	}

	@Override
	public void onFinish(String api) {
		// Done here so neither the loader nor the pull indicator stays up, whatever the reply was.
		ClinicListActivity.getLoader(activity).dismiss();
		activity.stopRefreshing();
	}
}
