/*
 * Static helpers over java.util date types. The many format names all end in formatDate with one
 * of three patterns, and parse returns null instead of throwing. The day helpers getDayStart,
 * addDays and compareDay work on millis in the default time zone. getAge builds on parse, and
 * compareDay builds on getDayStart.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具: formats and parses dates with SimpleDateFormat and compares calendar days in the
 * device's time zone.
 */
public class DateUtils {
	/**
	 * A nominal 24-hour day, used only to turn a gap in millis into a number of days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static String formatDate(long time, String pattern) {
		// A new SimpleDateFormat is made on every call, in the default time zone and locale, so no
		// formatter is shared between calls or threads.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** yyyy-MM-dd */
	public static String formatDate(long time) {
		return formatDate(time, "yyyy-MM-dd");
	}

	public static String formatDate(Date date) {
		return formatDate(date.getTime());
	}

	public static String formatDate(Calendar calendar) {
		return formatDate(calendar.getTime());
	}

	public static String formatCalendar(Calendar calendar) {
		return formatDate(calendar);
	}

	public static String formatMillis(long time) {
		return formatDate(time);
	}

	public static String formatTimestamp(Long time) {
		return formatDate(time.longValue());
	}

	public static String formatAppointTime(long time) {
		return formatDate(time);
	}

	public static String formatChooseTime(long time) {
		return formatAppointTime(time);
	}

	/** yyyy-MM-dd HH:mm */
	public static String formatDateTime(long time) {
		return formatDate(time, "yyyy-MM-dd HH:mm");
	}

	/** yyyy-MM-dd */
	public static String format(Date date) {
		return formatDate(date);
	}

	/** The Monday of the week of date. */
	public static Date getWeekDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// With Monday as the first day, a Sunday goes back six days to its week's Monday rather
		// than forward. The time of day is kept.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return c.getTime();
	}

	/** The first day of this month plus offset months. */
	public static Date getMonthDate(int offset) {
		Calendar c = Calendar.getInstance();
		// Day 1 is set before the months are added, and the time of day is kept. For example,
		// offset -1 in March gives 1 February.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		return c.getTime();
	}

	public static String format(long time) {
		return formatDateTime(time);
	}

	public static String formatTime(long time) {
		return formatDateTime(time);
	}

	public static String formatConfirmTime(long time) {
		return formatDateTime(time);
	}

	public static String formatScheduleTime(long time) {
		return formatConfirmTime(time);
	}

	/** MM-dd HH:mm, the time of a message left on an order */
	public static String formatLeaveTime(long time) {
		return formatDate(time, "MM-dd HH:mm");
	}

	/**
	 * @return the date, or null when text does not match pattern
	 */
	public static Date parse(String text, String pattern) {
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over: 2015-13-01
			// becomes 2016-01-01 rather than null. Text after the matched part is ignored.
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date parseDate(String text, String pattern) {
		return parse(text, pattern);
	}

	/**
	 * Full years from the date written in text until today, e.g. 1990-06-01 gives 25 on 2015-05-31.
	 */
	public static int getAge(String text, String pattern) {
		Calendar birth = Calendar.getInstance();
		// text must match pattern, because birth is set from the parsed date.
		birth.setTime(parse(text, pattern));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is taken off when this year's birthday hasn't come yet. For example, 1990-06-01
		// gives 2015−1990 = 25 on 2015-06-01, but 24 on 2015-05-31.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	/** Midnight that starts the day of time. */
	public static long getDayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static long addDays(long time, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/**
	 * @return the days from the day of t2 to the day of t1: above 0 when t1's day is later, 0 on
	 *         the same day
	 */
	public static int compareDay(long t1, long t2) {
		// Rounding absorbs days of 23 or 25 hours at daylight-saving changes: a 23-hour gap is
		// 0.96 days and counts as 1. For example, t1 on the 3rd and t2 on the 1st gives 2.
		return (int) Math.round((getDayStart(t1) - getDayStart(t2)) / (double) DAY);
	}
}
