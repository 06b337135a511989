/*
 * Adds to ResourceUtil a getDimensionPixel that hides the inherited one with the same result. It
 * also adds finishActivity, which passes the class to BaseActivity.finishAll.
 */
package unnamed;

import com.dorvavan.common.activity.BaseActivity;

/**
 * 资源工具 as the newer screens call it: ResourceUtil's forms, and closing the open screens of a
 * class.
 */
public class ResourceUtils extends ResourceUtil {

	public static int getDimensionPixel(int dimenId) {
		return getDimen(dimenId);
	}

	/**
	 * Finishes every open screen of the class.
	 */
	public static void finishActivity(Class<?> type) {
		BaseActivity.finishAll(type);
	}
}
