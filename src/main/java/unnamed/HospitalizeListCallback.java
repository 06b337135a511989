/*
 * Handles the places list reply. resCode 0 hands "hospitalList" to the screen's adapter; any other
 * code goes to onError with resMsg. onFinish ends the pull-down refresh.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Takes the clinic's places of service: they replace the list.
 */
public class HospitalizeListCallback extends JsonResponseCallback {
	private SearchHospitalizeActivity activity;

	public HospitalizeListCallback(Context context, SearchHospitalizeActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		// A reply without resCode reads as 0 through optInt and counts as success.
		if (result.optInt("resCode") == 0) {
			activity.adapter.setList(result.optJSONArray("hospitalList"));
		} else {
			onError(result.optInt("resCode"), result.optString("resMsg"));
		}
	}

	@Override
	public void onFinish() {
		((PullToRefreshListView) activity.findViewById(R.id.hospitalize_list_pull_lv)).onPullDownRefreshComplete();
	}
}
