/*
 * Static string and form checks that StringUtils also passes on to. The form checks trim the
 * field's text, and on failure set the field's error text and move focus to it through showError.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 字符串工具: empty and equality checks, input checks that mark the field with the error text,
 * and whether a text overflows the lines a TextView allows.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		// Blank counts as empty: null and "  " both give true.
		return s == null || s.trim().length() == 0;
	}

	public static boolean hasValue(String s) {
		return !isEmpty(s);
	}

	public static boolean isSame(String a, String b) {
		// Null-safe equality: two nulls are equal, and one null against a value is not.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEqual(String a, String b) {
		return isSame(a, b);
	}

	public static boolean isLengthBetween(String s, int min, int max) {
		// Inclusive bounds on the untrimmed length; null is always false.
		return s != null && s.length() >= min && s.length() <= max;
	}

	/**
	 * @return true when the field holds a mobile number (11 digits starting with 1); otherwise the
	 *         field shows errorMsg.
	 */
	public static boolean checkMobile(EditText et, String errorMsg) {
		// After trimming, exactly 11 digits with a leading 1; a 10-digit number or one with dashes
		// fails.
		if (et.getText().toString().trim().matches("1\\d{10}")) {
			return true;
		}
		showError(et, errorMsg);
		return false;
	}

	public static boolean checkPhone(EditText et, String errorMsg) {
		return checkMobile(et, errorMsg);
	}

	/**
	 * @return true when the field is empty, which it then marks with errorMsg.
	 */
	public static boolean isEmptyWithTip(EditText et, String errorMsg) {
		if (isEmpty(et.getText().toString())) {
			showError(et, errorMsg);
			return true;
		}
		return false;
	}

	/**
	 * Package-private so StringUtils can share it; the focus moves to the field so its error shows
	 * there.
	 */
	static void showError(EditText et, String errorMsg) {
		et.setError(errorMsg);
		et.requestFocus();
	}

	/**
	 * @return true when text, in tv's paint, needs more than tv's max lines of the given width.
	 */
	public static boolean isOverflowing(String text, TextView tv, int width) {
		// Compares the text's one-line width with width times maxLines, so wrapping at word breaks
		// is not counted: 500 px of text in a 2-line, 200 px view gives 500 > 400, true.
		return tv.getPaint().measureText(text) > (float) width * tv.getMaxLines();
	}

	public static boolean exceedsWidth(String text, TextView tv, int width) {
		return isOverflowing(text, tv, width);
	}
}
