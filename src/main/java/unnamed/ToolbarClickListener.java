package unnamed;

import android.app.Activity;
import android.view.View;

import com.dorvavan.uetogether.R;

/**
 * The title bar's buttons: back closes the screen; each screen that uses it has its branch here
 * for the others.
 */
public class ToolbarClickListener implements View.OnClickListener {
	private Activity activity;

	public ToolbarClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			activity.finish();
		}
	}
}
