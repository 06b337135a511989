/*
 * Adds nothing to its parent; a click builds the same place page intent from the activity, id and
 * name.
 */
package unnamed;

import android.app.Activity;

/**
 * HospitalizeInfoClickListener under the name the price screen uses.
 */
public class HospitalInfoClickListener extends HospitalizeInfoClickListener {

	public HospitalInfoClickListener(Activity activity, int id, String name) {
		super(activity, id, name);
	}
}
