/*
 * Wraps a raw JSON object in a public field, with no parsing or checks.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One service group on a doctor's page: the service-doctor entry as the server sent it.
 */
public class ServiceDoctorItem {
	public JSONObject data;
}
