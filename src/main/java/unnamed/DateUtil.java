/*
 * A subclass of DateUtils that adds the day of the week and an addDays that returns day starts.
 */
package unnamed;

import java.util.Calendar;

/**
 * DateUtils under the name the price and booking screens use, with the day of the week; its
 * days are day starts.
 */
public class DateUtil extends DateUtils {

	/**
	 * Calendar's day of the week of time: 1 Sunday to 7 Saturday.
	 */
	public static int getDayOfWeek(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * The start of the day days after the day of time (the price screen keys its days so).
	 */
	public static long addDays(long time, int days) {
		// The DateUtils qualifier is required: without it, addDays would call this same method and
		// never end. For example, 10:30 plus 2 days gives midnight two days later.
		return getDayStart(DateUtils.addDays(time, days));
	}
}
