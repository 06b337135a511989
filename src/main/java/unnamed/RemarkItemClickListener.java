/*
 * Toggles one other service in the activity's chosen set and keeps the row's look in step with it.
 * The row view's tag is the chosen flag: null means not chosen, and the Remark means chosen.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;
import com.dorvavan.uetogether.entity.Remark;

/**
 * A tapped other service is chosen, or no longer chosen; the chosen rows are marked.
 */
public class RemarkItemClickListener implements View.OnClickListener {
	private ClinicDoctorInviteActivity activity;
	private Remark remark;

	public RemarkItemClickListener(ClinicDoctorInviteActivity activity, Remark remark) {
		this.activity = activity;
		this.remark = remark;
	}

	@Override
	public void onClick(View v) {
		activity.toggleRemark(remark);
		// This is read before the tag is rewritten below, so a null tag means this tap chooses the
		// row.
		boolean chosen = v.getTag() == null;
		v.findViewById(R.id.main_vi).setBackgroundResource(chosen ? R.drawable.hover_chosen : R.drawable.background_white_corner);
		v.setTag(chosen ? remark : null);
	}
}
