/*
 * load asks the server for one period's stats (period 1 for a week, 2 for a month), with an
 * optional loading dialog. onSuccess rebuilds the LinearLayout from scratch: a summary line, then
 * one line per habit in that habit's colorEnd colour, while the same lines are gathered into the
 * tag. onFinish dismisses the dialog in every case.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到统计: the user's signs of a week or a month, loaded from the server into the panel's view (a
 * LinearLayout): the dates and the days signed, then each habit's signs. The view's tag is that
 * text, for sharing.
 */
public class SignInStatPanel extends ActionPresenter {
	private Activity activity;
	private LinearLayout view;
	private boolean week;

	public SignInStatPanel(Activity activity, View view, boolean week) {
		super(activity);
		this.activity = activity;
		// The view passed in must be a LinearLayout, or this cast throws.
		this.view = (LinearLayout) view;
		this.week = week;
	}

	/**
	 * @param date the first day, yyyy-MM-dd
	 */
	public void load(boolean showLoading, String date) {
		if (showLoading) {
			show(activity);
		}
		UserApi.signInStat(activity, week ? 1 : 2, date, this);
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// Clearing first keeps a reload from stacking lines under the previous result.
		view.removeAllViews();
		StringBuilder text = new StringBuilder(result.optString("startDate") + " 至 " + result.optString("endDate") + "\n"
				+ (week ? "本周" : "本月") + "打卡" + result.optInt("signDays") + "天，共" + result.optInt("signCount") + "次");
		addLine(text.toString(), 16, R.color._494949);
		JSONArray habits = result.optJSONArray("habitList");
		// A missing habitList leaves only the summary line, in the view and in the tag.
		for (int i = 0; habits != null && i < habits.length(); i++) {
			JSONObject habit = habits.optJSONObject(i);
			String line = habit.optString("name") + "  " + habit.optInt("signCount") + "次";
			// The grey that addLine sets is replaced by the habit's own colour string.
			addLine(line, 15, R.color._a8a8a8).setTextColor(ResourceUtil.parseColor(habit.optString("colorEnd")));
			text.append('\n').append(line);
		}
		view.setTag(text.toString());
	}

	private TextView addLine(String text, int size, int color) {
		TextView line = new TextView(activity);
		line.setText(text);
		line.setTextSize(size);
		line.setTextColor(ResourceUtil.getColor(color));
		line.setPadding(0, ResourceUtil.getDimen(R.dimen.dp5), 0, ResourceUtil.getDimen(R.dimen.dp5));
		view.addView(line);
		return line;
	}

	@Override
	public void onFinish(String api) {
		dismiss();
	}
}
