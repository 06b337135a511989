/*
 * Passes the context and theme unchanged to the common BaseDialog.
 */
package unnamed;

import android.content.Context;

/**
 * The common BaseDialog under the name the service editor uses.
 */
public class BaseDialog extends com.dorvavan.common.dialog.BaseDialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
