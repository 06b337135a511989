/*
 * Passes every argument unchanged to DatePicker.showUpgradeDialog and returns the Dialog it makes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * DatePicker's offer of a newer version under the name the Me page uses.
 */
public class UpdateDialog {

	public static Dialog show(Activity activity, String version, String size, String content, String url, boolean force) {
		return DatePicker.showUpgradeDialog(activity, version, size, content, url, force);
	}
}
