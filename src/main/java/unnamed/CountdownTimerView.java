/*
 * A CalendarView subclass whose decorateTimers fills each day's TimerEntity from a price map. The
 * map is the one DoctorPostOrdersNewActivity holds for its selected id, keyed by each entity's
 * timer value. Each day is then coloured by its price and the places left. The method changes the
 * given list and returns that same list.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;

import java.util.Map;
import java.util.List;

import com.dorvavan.common.module.entity.TimerEntity;

/**
 * The day strip of the doctor's order screen: each day shows the price and places left that the
 * server gave for the chosen place ("预约已满" when none are left).
 */
public class CountdownTimerView extends CalendarView {
	private DoctorPostOrdersNewActivity activity;

	public CountdownTimerView(Context context, DoctorPostOrdersNewActivity activity, int itemHeight) {
		super(context, itemHeight);
		this.activity = activity;
	}

	@Override
	public List<TimerEntity> decorateTimers(List<TimerEntity> dateList) {
		// With no activity, or no map for the selected id, no entry is found and only the colours
		// are set.
		Map prices = activity == null ? null
				: (Map) DoctorPostOrdersNewActivity.getDataMap(activity).get(DoctorPostOrdersNewActivity.getSelectedId(activity));
		for (TimerEntity entity : dateList) {
			PriceEntry entry = prices == null ? null : (PriceEntry) prices.get(entity.getTimer());
			// A day without an entry keeps whatever price and number it already had.
			if (entry != null) {
				entity.setPrice(entry.getPrice());
				entity.setNumber(entry.getNum());
				entity.setDesc(entry.getNum() > 0 ? "￥" + entry.getPrice() : "预约已满");
			}
			// A price below 0 greys the date, and fewer than 1 place greys the description. For
			// example, num 0 shows the full text in grey.
			entity.setTimerColor(UiUtil.getColor(entity.getPrice() >= 0 ? R.color._494949 : R.color._a8a8a8));
			entity.setDescColor(UiUtil.getColor(entity.getNumber() > 0 ? R.color._e87373 : R.color._a8a8a8));
		}
		return dateList;
	}
}
