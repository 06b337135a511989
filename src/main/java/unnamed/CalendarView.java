/*
 * Renames the common calendar's methods for the screens that use it. Each pair of listener setters
 * reaches the same underlying setter. setDay and select both scroll to the given time.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.common.module.util.DorvavanCalendar;

/**
 * The day strip of the booking and price screens under the names they use: the listener told of
 * the first day in view after a scroll (as a Long) is the start or dismiss listener, the one told
 * of a tapped day (a TimerEntity) the end or select listener.
 */
public abstract class CalendarView extends DorvavanCalendar {

	public CalendarView(Context context, int itemHeight) {
		super(context, itemHeight);
	}

	public void setOnStartListener(ActionCallback listener) {
		setOnLoadMoreListener(listener);
	}

	public void setOnDismissListener(ActionCallback listener) {
		setOnLoadMoreListener(listener);
	}

	public void setOnEndListener(ActionCallback listener) {
		setOnTimerClickListener(listener);
	}

	public void setOnSelectListener(ActionCallback listener) {
		setOnTimerClickListener(listener);
	}

	/**
	 * Scrolls so that the day of time is the first in view.
	 */
	public void setDay(long time) {
		scrollToTime(time);
	}

	/**
	 * Scrolls so that the day of time is the first in view; field is Calendar.DATE, a day.
	 */
	public void select(long time, int field) {
		scrollToTime(time);
	}

	public void setRefresh(boolean clear) {
		// clear is passed unchanged to refresh; the price form passes true after a price is set.
		refresh(clear);
	}
}
