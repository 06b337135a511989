// Stand-in for the share SDK: a share is recorded in SHARED and reported complete; a sign-in (authorize) completes only with an account a test handed over in ACCOUNTS, else it is reported cancelled.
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

	/** Accounts handed over by a test, by platform name: the platform's next sign-in takes it. */
	public static final Map<String, PlatformDb> ACCOUNTS = new HashMap<String, PlatformDb>();

	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb();

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(HashMap<String, Object> params) {
		HashMap<String, Object> shared = new HashMap<String, Object>(params);
		shared.put("platform", getName());
		SHARED.add(shared);
		// Nothing is sent and onComplete runs at once on the caller's thread; the real ShareSDK
		// posts the share and reports back later.
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		PlatformDb account = ACCOUNTS.remove(getName());
		if (account == null) {
			listener.onCancel(this, ACTION_AUTHORIZING);
			return;
		}
		db = account;
		listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
	}
}
