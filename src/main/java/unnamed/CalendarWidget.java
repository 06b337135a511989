/*
 * Price calendar of the price screen. The constructor scrolls to today. decorateTimers labels each
 * day from the chosen place's map in SetPriceActivity, which maps each day start to a PriceEntry.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.common.module.entity.TimerEntity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;

import java.util.Map;
import java.util.List;

/**
 * The price screen's days from today: each shows the price and places set for it at the chosen place, or
 * that none is set.
 */
public class CalendarWidget extends CalendarView {
	private SetPriceActivity activity;

	public CalendarWidget(Context context, SetPriceActivity activity, int itemHeight) {
		super(context, itemHeight);
		this.activity = activity;
		setDay(System.currentTimeMillis());
	}

	@Override
	public List<TimerEntity> decorateTimers(List<TimerEntity> dateList) {
		// activity is assigned only after super(...) returns, so a call made from the base
		// constructor finds it null. When activity is null, or the chosen place has no map, every
		// day reads as unset.
		Map prices = activity == null ? null : (Map) SetPriceActivity.getPnhMap(activity).get(SetPriceActivity.getSelectedId(activity));
		for (TimerEntity day : dateList) {
			PriceEntry entry = prices == null ? null : (PriceEntry) prices.get(day.getTimer());
			// -1 marks a day without a price. Example: an entry of 120 with 5 places shows ￥120 余5
			// in the red colour.
			day.setPrice(entry == null ? -1 : entry.getPrice());
			day.setDesc(entry == null ? "未设置" : "￥" + entry.getPrice() + " 余" + entry.getNum());
			day.setTimerColor(UiUtil.getColor(R.color._494949));
			day.setDescColor(UiUtil.getColor(entry == null ? R.color._a8a8a8 : R.color._e87373));
		}
		return dateList;
	}
}
