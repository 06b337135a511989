/*
 * Writes the option's toString into the current activity's sex_tv and dismisses the dialog. The
 * activity's layout must contain that view, or the lookup fails.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

/**
 * A sex option (男 / 女): writes it into the screen's sex_tv and closes the options.
 */
public class SexOptionClickListener implements View.OnClickListener {
	private Activity activity;
	private Object sex;
	private Dialog dialog;

	public SexOptionClickListener(Activity activity, Object sex, Dialog dialog) {
		this.activity = activity;
		this.sex = sex;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		((TextView) activity.findViewById(R.id.sex_tv)).setText(sex.toString());
		dialog.dismiss();
	}
}
