/*
 * Builds one display string from an array of JSON objects by taking a named field from each. The
 * separator goes only between entries, so none leads or trails.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 工具: joins one field of every object in an array, e.g. names "A","B" with " " give "A B".
 */
public class JsonUtil {

	public static String join(JSONArray array, String field, String separator) {
		StringBuilder sb = new StringBuilder();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (i > 0) {
					sb.append(separator);
				}
				// An object lacking the field still takes its place between separators.
				sb.append(obj.optString(field));
			}
		}
		return sb.toString();
	}

	public static String joinField(JSONArray array, String field, String separator) {
		return join(array, field, separator);
	}

	/**
	 * The same for objects held as JSON texts, as Doctor keeps its tags.
	 */
	public static String joinField(List<String> jsonTexts, String field, String separator) {
		JSONArray array = new JSONArray();
		if (jsonTexts != null) {
			for (String text : jsonTexts) {
				try {
					// A text that isn't a JSON object is skipped after its stack trace is printed,
					// so it leaves no separator behind.
					array.put(new JSONObject(text));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return join(array, field, separator);
	}
}
