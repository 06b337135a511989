/*
 * Writes the chosen option's text, via toString, into the add-service screen's name field, then
 * closes the dialog the option was shown in.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.dorvavan.uetogether.activity.set.ClinicServiceAddActivity;

/**
 * A kind chosen in the service kinds dialog becomes the service's title.
 */
public class ServiceTypeClickListener implements View.OnClickListener {
	private ClinicServiceAddActivity activity;
	private Object words;
	private Dialog dialog;

	public ServiceTypeClickListener(ClinicServiceAddActivity activity, Object words, Dialog dialog) {
		this.activity = activity;
		this.words = words;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.serviceNameTextView.setText(words.toString());
		dialog.dismiss();
	}
}
