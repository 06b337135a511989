/*
 * Static pass-throughs to UiUtil. Every dimension variant, whatever its name, returns getDimen's
 * value, so they all give the same number. Colour, string, version name and both toasts forward
 * the same way.
 */
package unnamed;

import android.graphics.Color;

/**
 * 资源工具 as the older screens call it; each form hands over to UiUtil.
 */
public class ResourceUtil {

	public static int getDimen(int dimenId) {
		return UiUtil.getDimen(dimenId);
	}

	public static int getDimenPixel(int dimenId) {
		return getDimen(dimenId);
	}

	public static int getDimension(int dimenId) {
		return getDimen(dimenId);
	}

	public static int getDimensionPixel(int dimenId) {
		return getDimen(dimenId);
	}

	public static int getDimensionPixelSize(int dimenId) {
		return getDimen(dimenId);
	}

	public static int getColor(int colorId) {
		return UiUtil.getColor(colorId);
	}

	public static String getString(int stringId) {
		return UiUtil.getString(stringId);
	}

	public static String getVersionName() {
		return UiUtil.getVersionName();
	}

	public static void showToast(String text) {
		UiUtil.showToast(text);
	}

	public static void showToast(int stringId) {
		UiUtil.showToast(stringId);
	}

	/**
	 * A colour such as "#0ec5ba".
	 */
	public static int parseColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		return Color.parseColor(color);
	}
}
