package unnamed;

import java.util.Calendar;

/**
 * DateUtils under the name the price and booking screens use, with the day of the week.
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
}
