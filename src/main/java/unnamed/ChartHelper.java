/*
 * Groups order entries by day in one pass, summing productPrice per day and overall, then writes
 * the total and rebuilds one bar per day scaled against the largest day.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The income list's head: the total of its entries and, for a span of days, a bar for each day's
 * income.
 */
public class ChartHelper {
	private View root;

	public ChartHelper(View root) {
		this.root = root;
	}

	public void show(JSONArray entries, boolean bars) {
		// LinkedHashMap keeps days in the order first met, which is the order the bars are drawn.
		Map<String, Integer> days = new LinkedHashMap<String, Integer>();
		// max starts at 1 so the bar scale never divides by zero, even with no entries.
		int total = 0, max = 1;
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject order = entries.optJSONObject(i);
			// finishTime wins and payTime is used only when it is absent; the key keeps month and
			// day only, so the same date in different years merges.
			String day = DateUtils.formatDate(order.optLong("finishTime", order.optLong("payTime")), "MM-dd");
			int sum = (days.containsKey(day) ? days.get(day) : 0) + order.optInt("productPrice");
			days.put(day, sum);
			total += order.optInt("productPrice");
			max = Math.max(max, sum);
		}
		((TextView) root.findViewById(R.id.chart_total_tv)).setText("合计：￥" + total);
		LinearLayout chart = (LinearLayout) root.findViewById(R.id.chart_ll);
		// Old bars are removed first so repeated calls don't stack; with bars false the chart is
		// hidden but the total is still written.
		chart.removeAllViews();
		chart.setVisibility(bars ? View.VISIBLE : View.GONE);
		for (int sum : days.values()) {
			View bar = new View(root.getContext());
			bar.setBackgroundColor(UiUtil.getColor(R.color._0ec5ba));
			// Equal width (weight 1), height scaled so the top day gets dp80, at least 1 px: with
			// dp80 = 160, sums 50 and 200 give heights 50*160/200 = 40 and 160.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Math.max(1, sum * UiUtil.getDimen(R.dimen.dp80) / max), 1);
			lp.setMargins(4, 0, 4, 0);
			chart.addView(bar, lp);
		}
	}
}
