// Stand-in for the share SDK: a share is recorded in SHARED and reported complete.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {

	public static final int ACTION_SHARE = 9;

	/** Every share made, each with the platform's name under "platform". */
	public static final List<HashMap<String, Object>> SHARED = new ArrayList<HashMap<String, Object>>();

	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(HashMap<String, Object> params) {
		HashMap<String, Object> shared = new HashMap<String, Object>(params);
		shared.put("platform", getName());
		SHARED.add(shared);
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}
}
