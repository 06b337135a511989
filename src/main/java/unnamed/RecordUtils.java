/*
 * Sorts a JSONArray of courses by copying its objects into a list, sorting the list with a
 * comparator on doctorTime and wrapping the result in a new array. The input array keeps its
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病历工具: orders a record's courses by their visit time (doctorTime).
 */
public class RecordUtils {

	/**
	 * @return a new array of the courses, the latest first when desc, else the earliest first
	 */
	public static JSONArray sortRecords(JSONArray courses, final boolean desc) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < courses.length(); i++) {
			list.add(courses.optJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// A missing doctorTime reads as 0, so such courses sort as the earliest. Example:
				// times 5, 9 and 2 give 9, 5, 2 with desc and 2, 5, 9 without. Collections.sort is
				// stable, so courses with equal times keep their order.
				int order = Long.compare(a.optLong("doctorTime"), b.optLong("doctorTime"));
				return desc ? -order : order;
			}
		});
		return new JSONArray(list);
	}
}
