/*
 * Only binds RefreshListener to the places screen with a ListView type; the reload itself comes
 * from the base class.
 */
package unnamed;

import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;

/**
 * A pull on the places list loads it again.
 */
public class HospitalizeRefreshListener extends RefreshListener<android.widget.ListView> {

	public HospitalizeRefreshListener(SearchHospitalizeActivity activity) {
		super(activity);
	}
}
