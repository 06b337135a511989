/*
 * Stores recent search keywords as a JSON string in a private preferences file, and holds one JSON
 * object in a static field for the life of the process. save reads the stored array through
 * getHistory, rebuilds it with the new keyword in front, and writes it back with apply, which does
 * not wait for the disk.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvavan.common.DorvavanApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索历史: the last MAX keywords, newest first, kept in SharedPreferences as a JSON array of
 * {"text": keyword}; plus the search page's tags and hot doctors, held in memory once fetched.
 */
public class SearchHistory {
	private static final int MAX = 10;
	private static JSONObject cache;

	private static SharedPreferences prefs() {
		return DorvavanApp.APP_CONTEXT.getSharedPreferences("search_history", Context.MODE_PRIVATE);
	}

	public static JSONArray getHistory() {
		try {
			// A missing entry reads as an empty array, and stored text that fails to parse also
			// yields an empty array instead of an exception.
			return new JSONArray(prefs().getString("history", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Puts keyword first; an earlier entry of the same text is dropped, and so is the oldest past MAX.
	 */
	public static void save(String keyword) {
		if (StringUtil.isEmpty(keyword)) {
			return;
		}
		JSONArray old = getHistory();
		JSONArray history = new JSONArray();
		try {
			history.put(new JSONObject().put("text", keyword));
			// The loop stops once MAX entries are in. For example, with ten stored and a new
			// keyword, the new one plus nine old ones fill the list and the oldest is left out.
			for (int i = 0; i < old.length() && history.length() < MAX; i++) {
				JSONObject item = old.optJSONObject(i);
				if (!keyword.equals(item.optString("text"))) {
					history.put(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		prefs().edit().putString("history", history.toString()).apply();
	}

	public static boolean hasCache() {
		return cache != null;
	}

	public static JSONObject getCache() {
		return cache;
	}

	public static void saveCache(JSONObject data) {
		cache = data;
	}
}
