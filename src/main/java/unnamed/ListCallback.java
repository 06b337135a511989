/*
 * Puts one page of the detail screen's income entries into its adapter and chart. On finish it
 * closes the loading dialog and tells the screen the load is over.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.UebabyDetailActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * A page of income entries: the first replaces the list, a further one is added to it; the head
 * shows their total.
 */
public class ListCallback extends JsonResponseCallback {
	protected UebabyDetailActivity activity;
	/**
	 * Starts true, so a callback that is never switched replaces the list; only false appends.
	 */
	protected boolean refresh = true;

	public ListCallback(Context context, UebabyDetailActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		// A reply with a nonzero resCode takes the error path's toast, and nothing on screen
		// changes.
		if (result.optInt("resCode") != 0) {
			onError(result.optInt("resCode"), result.optString("resMsg"));
			return;
		}
		UebabyAdapter adapter = UebabyDetailActivity.getAdapter(activity);
		if (refresh) {
			adapter.setList(result.optJSONArray("pgResultList"));
		} else {
			adapter.addAll(result.optJSONArray("pgResultList"));
		}
		UebabyDetailActivity.getChartHelper(activity).show(result.optJSONArray("pgResultList"), UebabyDetailActivity.isFlag(activity));
	}

	@Override
	public void onFinish() {
		UebabyDetailActivity.getApiClient(activity).dismiss();
		activity.onLoadComplete();
	}
}
