/*
 * Static helpers that build and show dialogs in the mydialog style and return them. The returned
 * Dialog lets the caller find its buttons, attach its own listeners and dismiss it later.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;

/**
 * 对话框: the confirm dialog (a message, cancel_btn closing it and ok_btn for the caller) and the
 * preview of a picked picture with a button that deletes it.
 */
public class DialogHelper {

	/**
	 * @return the shown dialog saying msg; cancel_btn closes it unless the caller sets its own
	 *         listener, ok_btn is the caller's
	 */
	public static Dialog createDialog(Context context, String msg) {
		final Dialog dialog = new Dialog(context, R.style.mydialog);
		// The content view must be set before findViewById, which searches it.
		dialog.setContentView(R.layout.dialog_alert);
		((TextView) dialog.findViewById(R.id.title_tv)).setText(msg);
		// This default closing listener is replaced if the caller sets another one on cancel_btn.
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is shown before it is returned, so callers add their listeners to an open
		// dialog.
		dialog.show();
		return dialog;
	}

	public static Dialog showConfirmDialog(Context context, String msg) {
		// Returns the same dialog as createDialog, under the name callers use for a confirmation.
		return createDialog(context, msg);
	}

	/**
	 * Shows the picture at position of links large; its delete button closes the preview and
	 * hands the position to the callback.
	 */
	public static Dialog showImagePreview(Activity activity, final int position, ArrayList<String> links,
			final ActionCallback callback) {
		// links must hold an entry at position; links.get throws for an index out of range.
		final Dialog dialog = new Dialog(activity, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_image_browser);
		ImageLoader.display(activity, links.get(position), (ImageView) dialog.findViewById(R.id.image_iv));
		// Tapping the picture itself closes the preview without deleting.
		dialog.findViewById(R.id.image_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.del_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs, so the callback can change the list
				// or open another dialog.
				dialog.dismiss();
				// The position is the one captured when the preview opened, for example 2 for the
				// third picture.
				callback.call(position);
			}
		});
		dialog.show();
		return dialog;
	}
}
