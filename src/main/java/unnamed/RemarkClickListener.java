/*
 * Handles a tap on one row of a service page's list of other services. The activity's
 * selectedRemark becomes this row's Remark and any selected doctor is cleared. The static mark
 * then gives the tapped row the chosen background and clears the background of every other child
 * of the list.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewActivity;
import com.dorvavan.uetogether.entity.Remark;

/**
 * A tapped other service of a service's page is the one to book; its row is marked.
 */
public class RemarkClickListener implements View.OnClickListener {
	private ClinicServiceViewActivity act;
	private LinearLayout list;
	private Remark remark;

	public RemarkClickListener(ClinicServiceViewActivity act, LinearLayout list, Remark remark) {
		this.act = act;
		this.list = list;
		this.remark = remark;
	}

	@Override
	public void onClick(View v) {
		act.selectedRemark = remark;
		// Choosing a remark drops the doctor choice, so one tap does not leave both choices set.
		act.selectedDoctor = null;
		mark(list, v);
	}

	/**
	 * Marks the row as the chosen one of the list.
	 */
	static void mark(LinearLayout list, View row) {
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).setBackgroundResource(list.getChildAt(i) == row ? R.drawable.hover_chosen : 0);
		}
	}
}
