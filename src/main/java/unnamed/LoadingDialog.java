/*
 * A progress dialog with the message given at construction, which neither the back key nor an
 * outside touch can close.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A loading dialog with a message, e.g. "数据加载中……", that the user can't dismiss.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setCancelable(false);
	}
}
