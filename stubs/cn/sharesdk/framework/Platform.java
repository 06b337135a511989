// Stand-in for the share SDK: a share is recorded in SHARED and reported complete; a sign-in is reported cancelled unless a test handed the platform an account.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** Every share made, each with the platform's name under "platform". */
	public static final List<HashMap<String, Object>> SHARED = new ArrayList<HashMap<String, Object>>();

	private static final Map<String, PlatformDb> ACCOUNTS = new HashMap<String, PlatformDb>();

	private PlatformActionListener listener;
	private PlatformDb db;

	public abstract String getName();

	/** The signed-in account; null before a sign-in completes. */
	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(HashMap<String, Object> params) {
		HashMap<String, Object> shared = new HashMap<String, Object>(params);
		shared.put("platform", getName());
		SHARED.add(shared);
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	public void authorize() {
		db = ACCOUNTS.remove(getName());
		if (db == null) {
			listener.onCancel(this, ACTION_AUTHORIZING);
		} else {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/** Only tests call this: the next sign-in on the named platform returns this account. */
	public static void signInNextAs(String platformName, PlatformDb account) {
		ACCOUNTS.put(platformName, account);
	}
}
