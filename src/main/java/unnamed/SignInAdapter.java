/*
 * Binds each habit map to a row: a left-to-right gradient strip, the name, and a sign button whose
 * text and enabled state follow isSign. Tapping the button either opens the login screen for a
 * guest, or shows the activity's progress dialog and sends the sign request, whose reply goes to
 * the presenter the activity holds.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.today.SignInActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打卡列表: one row per habit (its colours, name and 打卡 button); the button signs the habit for
 * today on the server, or asks a guest to log in. A habit signed today shows 已打卡.
 */
public class SignInAdapter extends BaseAdapter {
	private SignInActivity activity;
	/**
	 * Starts empty so getCount returns 0 before setData; setData swaps in the caller's list
	 * itself.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public SignInAdapter(SignInActivity activity) {
		this.activity = activity;
	}

	/**
	 * @param data rows of id, name, colorBegin and colorEnd (colour ints) and isSign
	 */
	public void setData(List<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow list order, not habits.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and every field below is set again so it never keeps another
		// habit's colours, name or button state.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_signin_item, parent, false);
		}
		final Map<String, Object> habit = data.get(position);
		// colorBegin and colorEnd must hold Integer values; a missing key or another type throws
		// on the cast or unboxing.
		convertView.findViewById(R.id.signin_item_color_v).setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { (Integer) habit.get("colorBegin"), (Integer) habit.get("colorEnd") }));
		((TextView) convertView.findViewById(R.id.signin_item_name_tv)).setText((String) habit.get("name"));
		Button signButton = (Button) convertView.findViewById(R.id.signin_item_sign_btn);
		// Any isSign other than 1 counts as unsigned: 0 and 2 both show 打卡 and keep the button
		// enabled.
		boolean signed = (Integer) habit.get("isSign") == 1;
		signButton.setText(signed ? "已打卡" : "打卡");
		signButton.setEnabled(!signed);
		// A new listener is set on every bind, so the click always uses the habit of the current
		// row.
		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserApi.isLogin(activity)) {
					activity.startActivity(new Intent(activity, LoginNewActivity.class));
					return;
				}
				SignInActivity.getProgressDialog(activity).show(activity);
				// Only the habit id goes to the server.
				UserApi.signIn(activity, (Integer) habit.get("id"), SignInActivity.getPresenter(activity));
			}
		});
		return convertView;
	}
}
