/*
 * Price entry dialog for the price calendar. onSuccess opens it for a tapped day once at least one
 * place is chosen, and showPriceDialog is also called with day 0 for the base price. A day form
 * stores its entry in the screen's per-place map and redraws the calendar. The base form sends the
 * price, places and ticked weekdays to SetPriceActivity.savePrice.
 */
package unnamed;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.module.entity.TimerEntity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A tapped day of the price screen asks for that day's price and places at the chosen place.
 * Also the base price form: a price and places for the weekdays ticked.
 */
public class CalendarSelectListener extends ActionCallback {
	/**
	 * Labels run Monday first, and their order sets the numbers sent: 1 for Monday through 7 for
	 * Sunday.
	 */
	private static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };
	private SetPriceActivity activity;

	public CalendarSelectListener(SetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		if (!SetPriceActivity.getSelectedItems(activity).isEmpty()) {
			// args[0] is the tapped TimerEntity. Its timer, the day's start, is the key the price
			// is stored under.
			showPriceDialog(activity, ((TimerEntity) args[0]).getTimer());
		}
	}

	/**
	 * The price form of a day (its start), or of the base price with its weekdays when day is 0.
	 */
	@SuppressWarnings("unchecked")
	static void showPriceDialog(final SetPriceActivity activity, final long day) {
		// Reuses the remark dialog's two text fields as number inputs for price and places.
		final Dialog dialog = DatePicker.showRemarkDialog(activity);
		final EditText priceEt = (EditText) dialog.findViewById(R.id.title_et), numEt = (EditText) dialog.findViewById(R.id.content_et);
		priceEt.setHint("价格");
		priceEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		numEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		numEt.setHint("可预约数");
		final LinearLayout week = (LinearLayout) dialog.findViewById(R.id.week_ll);
		week.setVisibility(day == 0 ? View.VISIBLE : View.GONE);
		// Checkboxes, all ticked, are added only for the base form; for any other day the loop
		// does nothing.
		for (int i = 0; day == 0 && i < WEEK.length; i++) {
			CheckBox box = new CheckBox(activity);
			box.setText(WEEK[i]);
			box.setChecked(true);
			week.addView(box);
		}
		((TextView) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either field is empty the dialog stays open, and isInputEmpty is given the
				// message for that field.
				if (StringUtils.isInputEmpty(priceEt, "请输入价格") || StringUtils.isInputEmpty(numEt, "请输入可预约数")) {
					return;
				}
				// TYPE_CLASS_NUMBER without the signed flag keeps both fields to digits, so values
				// are 0 or more. Text too long for an int throws NumberFormatException.
				int price = Integer.parseInt(priceEt.getText().toString().trim()), num = Integer.parseInt(numEt.getText().toString().trim());
				dialog.dismiss();
				if (day == 0) {
					ArrayList<Integer> days = new ArrayList<Integer>();
					for (int i = 0; i < week.getChildCount(); i++) {
						if (((CheckBox) week.getChildAt(i)).isChecked()) {
							// Child i is the checkbox for WEEK[i], so the stored weekday is i + 1.
							// Example: only 六 and 日 ticked gives [6, 7].
							days.add(i + 1);
						}
					}
					SetPriceActivity.savePrice(activity, price, num, days);
					return;
				}
				Map prices = SetPriceActivity.getPnhMap(activity);
				int id = SetPriceActivity.getSelectedId(activity);
				// Creates the place's day map on first use, so the put below has a map to write
				// to.
				if (prices.get(id) == null) {
					prices.put(id, new HashMap());
				}
				((Map) prices.get(id)).put(day, new PriceEntry(day, price, num));
				// The new entry replaces any earlier one for that day. The refresh redraws the
				// days so that decorateTimers shows it.
				SetPriceActivity.getCalendar(activity).setRefresh(true);
			}
		});
	}
}
