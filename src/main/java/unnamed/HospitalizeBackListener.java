/*
 * Adds only the constructor typed to the places screen; BackClickListener does the work.
 */
package unnamed;

import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;

/**
 * The places screen's back button closes it.
 */
public class HospitalizeBackListener extends BackClickListener {

	public HospitalizeBackListener(SearchHospitalizeActivity activity) {
		super(activity);
	}
}
