/*
 * Reloads ClinicActivity through refresh(true) whenever a request reports success, whatever
 * arguments it passes.
 */
package unnamed;

import com.dorvavan.uetogether.activity.set.ClinicActivity;

/**
 * A change to one's own clinic is stored: the page loads the clinic again.
 */
public class ClinicRequestListener extends RequestListener {
	private ClinicActivity activity;

	public ClinicRequestListener(ClinicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		activity.refresh(true);
	}
}
