/*
 * Builds the app's small dialogs. Both createDialog overloads set the dialog_confirm or
 * dialog_delete layout in the mydialog style and show the dialog before returning it. show and
 * showConfirm fill the confirm layout's text and bind each button to dismiss the dialog and then
 * run its callback. The instance keeps an activity only for the date picker, while the sex picker
 * is a plain list AlertDialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

/**
 * 确认对话框: a message with two buttons, each closing the dialog and running its own callback;
 * the delete dialog; the sex picker and the date picker of the person page.
 */
public class ConfirmDialogHelper {
	private Activity activity;

	public ConfirmDialogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Hands dateTv to a new DatePicker built on the kept activity.
	 */
	public void showDatePicker(TextView dateTv) {
		new DatePicker(activity).pickDate(dateTv);
	}

	/**
	 * @return the shown dialog with an empty title_tv, first_btn and second_btn, for the caller to fill
	 */
	public static Dialog createDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_confirm);
		// Shown before it is returned, so callers only have to set texts and listeners on it.
		dialog.show();
		return dialog;
	}

	/**
	 * @return the shown delete dialog saying msg; its del_tv is the caller's, cancel_tv closes it
	 */
	public static Dialog createDialog(Context context, String msg) {
		final Dialog dialog = new Dialog(context, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_delete);
		((TextView) dialog.findViewById(R.id.title_tv)).setText(msg);
		// Only cancel_tv is wired here; del_tv gets its listener from the caller.
		dialog.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Shows msg with the buttons firstText and secondText; a null callback only closes the dialog.
	 */
	public static void show(Context context, String msg, String firstText, String secondText, ActionCallback first, ActionCallback second) {
		Dialog dialog = createDialog(context);
		((TextView) dialog.findViewById(R.id.title_tv)).setText(msg);
		bindButton(dialog, R.id.first_btn, firstText, first);
		bindButton(dialog, R.id.second_btn, secondText, second);
	}

	/**
	 * Does exactly what show does, with the same arguments in the same order.
	 */
	public static void showConfirm(Context context, String msg, String firstText, String secondText, ActionCallback first, ActionCallback second) {
		show(context, msg, firstText, secondText, first, second);
	}

	/**
	 * The button dismisses the dialog before calling back, so a callback that opens another dialog
	 * opens it after this one has closed.
	 */
	private static void bindButton(final Dialog dialog, int id, String text, final ActionCallback callback) {
		TextView button = (TextView) dialog.findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.call();
				}
			}
		});
	}

	/**
	 * 选择性别: writes 男 or 女 into sexTv.
	 */
	public static void showSexPicker(Activity activity, final TextView sexTv) {
		final String[] sexes = { "男", "女" };
		new AlertDialog.Builder(activity).setItems(sexes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index: 0 writes 男 and 1 writes 女.
				sexTv.setText(sexes[which]);
			}
		}).show();
	}
}
