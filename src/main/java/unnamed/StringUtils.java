/*
 * Keeps older method names working by passing most checks on to StringUtil, so both use one mobile
 * pattern and one way of marking a field. The ID card, Alipay and bank card checks are its own;
 * they trim the field's text, match the whole of it against a pattern, and on failure mark the
 * field through StringUtil.showError.
 */
package unnamed;

import android.widget.EditText;

/**
 * 字符串工具 as the older screens call it: empty checks and form checks with a tip on the field.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return StringUtil.isEmpty(s);
	}

	/**
	 * @return true when s is null or only blanks.
	 */
	public static boolean isBlank(String s) {
		// Gives the same result as isEmpty, but is written out here rather than passed on.
		return s == null || s.trim().isEmpty();
	}

	/**
	 * @return true when the field holds a mobile number; otherwise the field shows tip.
	 */
	public static boolean checkMobile(EditText et, String tip) {
		return StringUtil.checkMobile(et, tip);
	}

	/**
	 * @return true when the field is empty, which it then marks with tip.
	 */
	public static boolean isEmptyWithTip(EditText et, String tip) {
		return StringUtil.isEmptyWithTip(et, tip);
	}

	/**
	 * checkEmpty, isEmpty(EditText, String) and isInputEmpty all return true when the field is
	 * empty, which is the failing case, not the passing one.
	 */
	public static boolean checkEmpty(EditText et, String tip) {
		return isEmptyWithTip(et, tip);
	}

	/**
	 * @return true when the field holds a mobile number; otherwise the field shows tip.
	 */
	public static boolean checkPhone(EditText et, String tip) {
		return StringUtil.checkPhone(et, tip);
	}

	public static boolean isMobile(String s) {
		// Tests a plain string without marking any field, with the same pattern as
		// StringUtil.checkMobile.
		return s != null && s.trim().matches("1\\d{10}");
	}

	/**
	 * @return true when the field holds an ID card number (15 digits, or 17 digits and a digit or
	 *         X); otherwise the field shows tip.
	 */
	public static boolean isValidIdCard(EditText et, String tip) {
		// Only the length and the last character are checked: 17 digits then x passes, 16 digits
		// fails.
		if (et.getText().toString().trim().matches("\\d{15}|\\d{17}[\\dXx]")) {
			return true;
		}
		StringUtil.showError(et, tip);
		return false;
	}

	public static boolean isEmpty(EditText et, String tip) {
		return isEmptyWithTip(et, tip);
	}

	/**
	 * @return true when the field holds an Alipay account (an e-mail address or a mobile number);
	 *         otherwise the field shows tip.
	 */
	public static boolean isValidAlipay(EditText et, String tip) {
		// Either branch must match the whole trimmed text, since String.matches anchors both ends.
		return matches(et, "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+|1\\d{10}", tip);
	}

	/**
	 * @return true when the field holds a bank card number (16 to 19 digits); otherwise the field
	 *         shows tip.
	 */
	public static boolean isValidBankCard(EditText et, String tip) {
		// Digits only: spaces inside the number fail, while spaces at the ends are trimmed away
		// first.
		return matches(et, "\\d{16,19}", tip);
	}

	private static boolean matches(EditText et, String regex, String tip) {
		if (et.getText().toString().trim().matches(regex)) {
			return true;
		}
		StringUtil.showError(et, tip);
		return false;
	}

	public static boolean isInputEmpty(EditText et, String tip) {
		return isEmptyWithTip(et, tip);
	}
}
