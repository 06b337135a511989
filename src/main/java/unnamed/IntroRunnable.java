/*
 * Adds nothing: it only narrows the constructor to ClinicActivity, whose layout must carry the
 * intro ids.
 */
package unnamed;

import com.dorvavan.uetogether.activity.set.ClinicActivity;

/**
 * Folds a long clinic intro once it is laid out (see IntroPostRunnable).
 */
public class IntroRunnable extends IntroPostRunnable {

	public IntroRunnable(ClinicActivity activity) {
		super(activity);
	}
}
