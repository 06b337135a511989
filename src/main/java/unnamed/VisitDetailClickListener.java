/*
 * Starts VisitActivity for a result with request code 16, passing the visit's id and the case's
 * birthday taken from CaseShowActivity at the moment of the tap.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.activity.set.CaseShowActivity;
import com.dorvavan.uetogether.activity.set.VisitActivity;

/**
 * A tap on a visit's description opens it for editing; a save reloads the case (request 16).
 */
public class VisitDetailClickListener implements View.OnClickListener {
	private final CaseShowActivity activity;
	private final int visitId;

	public VisitDetailClickListener(CaseShowActivity activity, int visitId) {
		this.activity = activity;
		this.visitId = visitId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, VisitActivity.class);
		// The extra key is the lowercase "visitid", so the visit screen has to read exactly that
		// key.
		intent.putExtra("visitid", visitId);
		intent.putExtra("birthday", CaseShowActivity.getBirthday(activity));
		activity.startActivityForResult(intent, 16);
	}
}
