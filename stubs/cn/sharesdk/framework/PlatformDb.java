// Stand-in for the share SDK: the account a platform signed in with (its keys as the SDK's: userID, token, nickname, icon, gender "m"/"f").
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final Map<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return get("userID");
	}

	public String getToken() {
		return get("token");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserGender() {
		return get("gender");
	}
}
