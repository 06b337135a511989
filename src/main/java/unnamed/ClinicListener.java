/*
 * Callback that ClinicAdapter calls with the tapped row's service JSON.
 */
package unnamed;

import org.json.JSONObject;

/**
 * What the clinic page does when one of its services is tapped.
 */
public interface ClinicListener {
	void onServiceClick(JSONObject service);
}
