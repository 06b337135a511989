/*
 * On a long press, shows a confirm dialog that names the remark. Its OK button dismisses the
 * dialog, unchooses the remark if it was chosen, and shows the loading dialog. It then asks the
 * server to delete the remark with this id, and the activity's inviteCallback takes the reply.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;
import com.dorvavan.uetogether.entity.Remark;

/**
 * A long press on an other service asks, then deletes it from the clinic.
 */
public class RemarkItemLongClickListener implements View.OnLongClickListener {
	private ClinicDoctorInviteActivity activity;
	private Remark remark;
	private int id;

	public RemarkItemLongClickListener(ClinicDoctorInviteActivity activity, Remark remark, int id) {
		this.activity = activity;
		this.remark = remark;
		this.id = id;
	}

	@Override
	public boolean onLongClick(final View row) {
		final Dialog dialog = DialogHelper.showConfirmDialog(activity, "确定删除“" + remark.getTitle() + "”吗？");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A non-null tag is how RemarkItemClickListener marks a chosen row, so the toggle
				// takes the remark out of the chosen set before it is deleted.
				if (row.getTag() != null) {
					activity.toggleRemark(remark);
				}
				ClinicDoctorInviteActivity.getLoadingHelper(activity).show(activity);
				UserApi.deleteClinicRemark(activity, id, activity.inviteCallback);
			}
		});
		// Returning true consumes the long press, so Android does not also deliver a click to the
		// row.
		return true;
	}
}
