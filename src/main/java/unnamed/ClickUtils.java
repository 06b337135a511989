/*
 * Three aliases that all call ClickGuard.isAllowed, so they share its single timestamp with every
 * other alias.
 */
package unnamed;

/**
 * 防重复点击 under the name the order, settings and sign-in screens use; each form is ClickGuard's
 * one rule.
 */
public class ClickUtils {

	public static boolean isValidClick() {
		return ClickGuard.isAllowed();
	}

	public static boolean isClickAllowed() {
		return ClickGuard.isAllowed();
	}

	public static boolean canClick() {
		return ClickGuard.isAllowed();
	}
}
