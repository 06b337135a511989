/*
 * Reads the income reply into the activity's views. It shows the amounts as whole yuan through
 * optInt, stores the counts as view tags for later taps, and hands the income list to the activity
 * to draw.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.UebabyActivity;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Fills the income screen: today's income, each filter tile's total (its tag the count of its
 * entries, which opens it when above 0) and the last seven days.
 */
public class IncomeCallback extends IncomeCallbackHolder {
	/**
	 * Matches the order of the tile ids from getFilterIds: tile i shows the JSON object named
	 * FILTERS[i]. There must be no more tiles than names.
	 */
	private static final String[] FILTERS = { "undo", "week", "month", "all" };
	private UebabyActivity activity;

	public IncomeCallback(Context context, UebabyActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		activity.todayTv.setText("￥" + result.optInt("today"));
		int[] tiles = UebabyActivity.getFilterIds(activity);
		for (int i = 0; i < tiles.length; i++) {
			JSONObject filter = result.optJSONObject(FILTERS[i]);
			// The count goes into the tile's tag. Child 1 of the tile holds its amount text.
			activity.findViewById(tiles[i]).setTag(filter.optInt("count"));
			((TextView) ((ViewGroup) activity.findViewById(tiles[i])).getChildAt(1)).setText("￥" + filter.optInt("income"));
		}
		// The seven-day count is stored as the tag of the income layout.
		UebabyActivity.getIncomeLayout(activity).setTag(result.optJSONObject("seven").optInt("count"));
		UebabyActivity.addIncomeItems(activity, result.optJSONArray("incomeList"));
	}

	@Override
	public void onFinish() {
		// Closes the loading indicator of the activity's client.
		UebabyActivity.getApiClient(activity).dismiss();
	}
}
