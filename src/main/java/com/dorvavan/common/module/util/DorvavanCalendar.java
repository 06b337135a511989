/*
 * Builds the strip in code: a horizontal scroll view wrapping one row, with one cell per day. Cell
 * i always shows timers[i], because extendTo adds both together and setStartTime clears both
 * together. Content flows one way: refresh empties or keeps the days, decorateTimers fills them,
 * and notifyTimersChanged copies them onto the cells. Scrolling both grows the strip and reports
 * the first visible day.
 */
package com.dorvavan.common.module.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.module.entity.TimerEntity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.DateUtils;
import unnamed.UiUtil;

/**
 * A horizontal strip of days (three to a screen) from a start day on, for picking a booking day.
 * Each day is a TimerEntity the owner fills in decorateTimers; a tapped day is handed to the
 * timer click listener, and the first day in view after a scroll to the load-more listener (as a
 * Long) so its slots can be fetched. Scrolling to the end adds days.
 */
public abstract class DorvavanCalendar {
	private static final int DAYS_PER_SCREEN = 3;
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private int itemWidth, itemHeight;
	private long currentTime = System.currentTimeMillis();
	private long startTime = DateUtils.getDayStart(currentTime);
	/**
	 * -1 matches no day, so the first scroll always reports its day. After that, a day is reported
	 * only when it changes.
	 */
	private long lastAskedTime = -1;
	private List<TimerEntity> timers = new ArrayList<TimerEntity>();
	private HorizontalScrollView scrollView;
	private LinearLayout dayLayout;
	private ActionCallback onLoadMoreListener, onTimerClickListener;

	public DorvavanCalendar(Context context, int itemHeight) {
		this.itemHeight = itemHeight;
		// Example: a screen 1080 px wide gives cells 360 px wide.
		itemWidth = DorvavanApp.dm.widthPixels / DAYS_PER_SCREEN;
		scrollView = new HorizontalScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// Every scroll step goes through onScrolled, including steps caused by scrollTo.
				onScrolled(l);
			}
		};
		scrollView.setHorizontalScrollBarEnabled(false);
		dayLayout = new LinearLayout(context);
		scrollView.addView(dayLayout);
	}

	/**
	 * Sets price, places, text and colours on the days before they are drawn.
	 */
	public abstract List<TimerEntity> decorateTimers(List<TimerEntity> dateList);

	public View getView() {
		return scrollView;
	}

	/**
	 * The moment the calendar was made: "today" for the days shown.
	 */
	public long getCurrentTime() {
		return currentTime;
	}

	public void setOnLoadMoreListener(ActionCallback listener) {
		onLoadMoreListener = listener;
	}

	public void setOnTimerClickListener(ActionCallback listener) {
		onTimerClickListener = listener;
	}

	/**
	 * Starts the strip at the day of time (the days are made anew if it moves), then refreshes.
	 */
	public void setStartTime(long time) {
		long day = DateUtils.getDayStart(time);
		// If the day is the same and days already exist, the cells are kept and only cleared and
		// redecorated.
		if (day != startTime || timers.isEmpty()) {
			startTime = day;
			timers.clear();
			dayLayout.removeAllViews();
			// Makes days 0 to 2, which is one screen.
			extendTo(DAYS_PER_SCREEN - 1);
		}
		refresh(true);
	}

	/**
	 * Scrolls so that the day of time is the first in view; days before the start show the start.
	 */
	public void scrollToTime(long time) {
		// If compareDay gives 5, days up to index 7 are made so a full screen exists from the
		// target on. The view then scrolls by 5 cell widths.
		final int index = Math.max(0, DateUtils.compareDay(time, startTime));
		extendTo(index + DAYS_PER_SCREEN - 1);
		// Posted so the scroll runs after the new cells are laid out; before that the row may be
		// too narrow to scroll that far.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(index * itemWidth, 0);
			}
		});
	}

	/**
	 * Decorates and redraws the days; clear first empties what they held (no slot, price -1),
	 * keeping which day is chosen.
	 */
	public void refresh(boolean clear) {
		if (clear) {
			for (TimerEntity entity : timers) {
				// id 0 and number 0 mark a day with no slot; the colours are kept along with
				// choose.
				entity.setId(0);
				entity.setNumber(0);
				entity.setPrice(-1);
				entity.setDesc("");
			}
		}
		decorateTimers(timers);
		notifyTimersChanged();
	}

	/**
	 * Redraws the days as they stand.
	 */
	public void notifyTimersChanged() {
		for (int i = 0; i < timers.size(); i++) {
			TimerEntity entity = timers.get(i);
			LinearLayout cell = (LinearLayout) dayLayout.getChildAt(i);
			TextView dayTv = (TextView) cell.getChildAt(0);
			TextView descTv = (TextView) cell.getChildAt(1);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(entity.getTimer());
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK
			// from its first entry.
			dayTv.setText(DateUtils.formatDate(entity.getTimer(), "MM-dd") + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
			descTv.setText(entity.getDesc());
			if (entity.isChoose()) {
				cell.setBackgroundColor(UiUtil.getColor(R.color._0ec5ba));
				dayTv.setTextColor(UiUtil.getColor(R.color._FFFFFF));
				descTv.setTextColor(UiUtil.getColor(R.color._FFFFFF));
			} else {
				// 0 is a fully transparent background.
				cell.setBackgroundColor(0);
				dayTv.setTextColor(entity.getTimerColor());
				descTv.setTextColor(entity.getDescColor());
			}
		}
	}

	/**
	 * Adds days until the one at index exists, then redraws.
	 */
	private void extendTo(int index) {
		// Returning here skips a redraw when nothing is added.
		if (index < timers.size()) {
			return;
		}
		while (timers.size() <= index) {
			final TimerEntity entity = new TimerEntity();
			// Day k of the strip is startTime plus k days.
			entity.setTimer(DateUtils.addDays(startTime, timers.size()));
			entity.setPrice(-1);
			timers.add(entity);
			LinearLayout cell = new LinearLayout(dayLayout.getContext());
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			for (int k = 0; k < 2; k++) {
				TextView line = new TextView(dayLayout.getContext());
				line.setTextSize(12);
				cell.addView(line);
			}
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTimerClickListener != null) {
						// entity is captured per cell, so each cell reports its own day.
						onTimerClickListener.call(entity);
					}
				}
			});
			dayLayout.addView(cell, new LinearLayout.LayoutParams(itemWidth, itemHeight));
		}
		// refresh(false) keeps the data on older days and lets decorateTimers fill in the new
		// ones.
		refresh(false);
	}

	private void onScrolled(int x) {
		// True once the right edge of the view reaches the end of the row. Three more days are
		// then added; for example, 6 days become 9.
		if (x + scrollView.getWidth() >= dayLayout.getWidth()) {
			extendTo(timers.size() + DAYS_PER_SCREEN - 1);
		}
		// Example: x of 800 with 360 px cells gives day 2. The min keeps the index inside the
		// list.
		int first = Math.min(x / itemWidth, timers.size() - 1);
		long time = timers.get(first).getTimer();
		if (onLoadMoreListener != null && time != lastAskedTime) {
			lastAskedTime = time;
			onLoadMoreListener.call(time);
		}
	}
}
