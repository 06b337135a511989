/*
 * Two small dialogs share this class. One asks the patient to confirm sharing records through
 * ConfirmDialogHelper. The other builds the contact dialog from R.layout.dialog_contact and wires
 * its three buttons to one listener, which reads the phone number and chat user from params only
 * when a button is tapped.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorvavan.uetogether.R;

import java.util.Map;

/**
 * 授权与联系对话框: asks before a doctor may read the patient's records, or offers to phone or
 * chat with a clinic's contact.
 */
public class AuthDialog {

	/**
	 * callback runs when the patient grants the doctor access to the records.
	 */
	public static void show(Activity activity, ActionCallback callback) {
		ConfirmDialogHelper.show(activity, "授权后医生可以查看您的病历，确定授权吗？", "授权", "取消", callback, null);
	}

	/**
	 * The contact dialog: params hold "toTel" (the number to dial) and "userId" (whom to chat with).
	 */
	public static void show(final Activity activity, final Map<String, Object> params) {
		final Dialog dialog = new Dialog(activity, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_contact);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button closes the dialog first, cancel included. Cancel has no branch of
				// its own, so closing is all it does.
				dialog.dismiss();
				if (v.getId() == R.id.contact_tel_tv) {
					// ACTION_DIAL only opens the dialer with the number filled in. A missing
					// "toTel" is concatenated as the text "tel:null".
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + params.get("toTel"))));
				} else if (v.getId() == R.id.contact_chat_tv) {
					// String.valueOf turns the stored Object into text, so a missing "userId"
					// becomes "null".
					ImChatManager.openChat(activity, String.valueOf(params.get("userId")));
				}
			}
		};
		dialog.findViewById(R.id.contact_tel_tv).setOnClickListener(listener);
		dialog.findViewById(R.id.contact_chat_tv).setOnClickListener(listener);
		dialog.findViewById(R.id.cancel_tv).setOnClickListener(listener);
		dialog.show();
	}
}
