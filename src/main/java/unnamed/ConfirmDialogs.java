/*
 * Returns the dialog that DialogHelper.showConfirmDialog builds for msg, with nothing added.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * DialogHelper's confirm dialog under the name the Me page uses.
 */
public class ConfirmDialogs {

	public static Dialog show(Context context, String msg) {
		return DialogHelper.showConfirmDialog(context, msg);
	}
}
