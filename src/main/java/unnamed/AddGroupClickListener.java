/*
 * Opens the shared name dialog titled 添加分组 with an empty name and sends the typed name to the
 * screen's add method. The dialog is stored on the screen after it opens, so whatever handles the
 * reply can close it; cancel closes it directly.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;
import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

/**
 * The "添加分组" row of the group screens: asks for the new group's name and adds it.
 */
public class AddGroupClickListener implements View.OnClickListener {
	/**
	 * Exactly one of these two fields is set, by whichever constructor is used; the other stays
	 * null.
	 */
	private ContactsGoupActivity contacts;
	private DoctorsGroupActivity doctors;

	public AddGroupClickListener(ContactsGoupActivity activity) {
		contacts = activity;
	}

	public AddGroupClickListener(DoctorsGroupActivity activity) {
		doctors = activity;
	}

	/**
	 * Shows the group name dialog with the title and the name to start from; OK hands a name that
	 * is not empty to the callback, and leaves the dialog open for the reply to close.
	 */
	public static Dialog showNameDialog(Activity activity, String title, String name, final ActionCallback callback) {
		final Dialog dialog = new Dialog(activity, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_group_name);
		((TextView) dialog.findViewById(R.id.title_tv)).setText(title);
		final EditText nameEt = (EditText) dialog.findViewById(R.id.name_et);
		nameEt.setText(name);
		dialog.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// OK never dismisses the dialog; it stays open until the code handling the name closes it.
		dialog.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmptyWithTip(nameEt, "请输入分组名称")) {
					// The name is trimmed, and an empty one stops at the tip. call runs the chain
					// down to the form the caller overrides.
					callback.call(nameEt.getText().toString().trim());
				}
			}
		});
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = showNameDialog(contacts != null ? contacts : doctors, "添加分组", "", new ActionCallback() {
			@Override
			public void onResult(Object... args) {
				if (contacts != null) {
					ContactsGoupActivity.requestAddGroup(contacts, (String) args[0]);
				} else {
					DoctorsGroupActivity.addGroup(doctors, (String) args[0]);
				}
			}
		});
		// The dialog is stored on the same screen that got the name, so that screen's reply can
		// dismiss it.
		if (contacts != null) {
			ContactsGoupActivity.setDialog(contacts, dialog);
		} else {
			DoctorsGroupActivity.setDialog(doctors, dialog);
		}
	}
}
