/*
 * Toggles a visit's detail below its row, and the detail field is the only state: null while
 * closed, the added container while open. Opening builds an empty vertical container, turns the
 * arrow, registers the container with CaseShowActivity, shows progress and asks UserApi for the
 * visit's detail, whose reply goes to the activity's loader. Closing removes the container and
 * turns the arrow back.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvavan.uetogether.activity.set.CaseShowActivity;

/**
 * A tap on a visit of the case screen opens it below its row (a new detail container, filled
 * from the server with its description and the doctor's advice) or closes it again.
 */
public class VisitExpandListener implements View.OnClickListener {
	private final CaseShowActivity activity;
	private final LinearLayout itemLayout;
	private final ImageView arrow;
	private final int visitId;
	private LinearLayout detail;

	public VisitExpandListener(CaseShowActivity activity, LinearLayout itemLayout, RelativeLayout titleLayout, ImageView arrow,
			int visitId) {
		this.activity = activity;
		this.itemLayout = itemLayout;
		this.arrow = arrow;
		this.visitId = visitId;
	}

	@Override
	public void onClick(View v) {
		if (detail != null) {
			itemLayout.removeView(detail);
			detail = null;
			arrow.setRotation(0);
			return;
		}
		detail = new LinearLayout(activity);
		detail.setOrientation(LinearLayout.VERTICAL);
		// Index 1 places the container directly after the item's first child, so it appears under
		// that row.
		itemLayout.addView(detail, 1);
		arrow.setRotation(180);
		// The container is registered before the request is sent, so the loader already has a
		// place to fill when the reply arrives.
		CaseShowActivity.setDetailContainer(activity, detail);
		CaseShowActivity.getProgressHelper(activity).show(activity);
		UserApi.getVisitDetail(activity, visitId, (ActionPresenter) CaseShowActivity.getLoader(activity));
	}
}
