/*
 * Handles clicks on the page's title views: the view's id or tag picks the action, and the
 * activity it was built with is where the action happens.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewNewActivity;

import org.json.JSONObject;

/**
 * The newer service page's title buttons: back, and contacting the clinic (a chat with its
 * assistant).
 */
public class NavClickListener implements View.OnClickListener {
	private ClinicServiceViewNewActivity act;

	public NavClickListener(ClinicServiceViewNewActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			act.finish();
		} else if (v.getTag() != null) {
			ImMessageHelper.openMessages(act, ((JSONObject) v.getTag()).optInt("creator"));
		}
	}
}
