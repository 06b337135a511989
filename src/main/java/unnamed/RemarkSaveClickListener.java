/*
 * The save button of the add-other-service dialog. When checkRemarkInput accepts both fields, the
 * dialog closes and the loading dialog shows. The trimmed title and content are then sent for
 * activity.clinicId, and inviteCallback takes the reply.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;

/**
 * Adds the other service typed in the dialog to the clinic once it has a title and a content.
 */
public class RemarkSaveClickListener implements View.OnClickListener {
	private ClinicDoctorInviteActivity activity;
	private EditText titleEt, contentEt;
	private Dialog dialog;

	public RemarkSaveClickListener(ClinicDoctorInviteActivity activity, EditText titleEt, EditText contentEt, Dialog dialog) {
		this.activity = activity;
		this.titleEt = titleEt;
		this.contentEt = contentEt;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// When the input is rejected, nothing happens here and the dialog stays open so the user
		// can correct the fields.
		if (ClinicDoctorInviteActivity.checkRemarkInput(activity, titleEt, contentEt)) {
			dialog.dismiss();
			ClinicDoctorInviteActivity.getLoadingHelper(activity).show(activity);
			UserApi.addClinicRemark(activity, activity.clinicId, titleEt.getText().toString().trim(),
					contentEt.getText().toString().trim(), activity.inviteCallback);
		}
	}
}
