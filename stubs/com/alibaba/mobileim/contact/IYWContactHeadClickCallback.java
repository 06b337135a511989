// Stand-in for the OpenIM SDK: what the chat screen opens when the peer's head is tapped.
package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

public interface IYWContactHeadClickCallback {

	/** Asked first; a non-null intent is started. */
	Intent onDisposeProfileHeadClick(Context context, String userId, String appKey);

	/** Asked when onDisposeProfileHeadClick gives null; a null answer opens nothing. */
	Intent onShowProfileActivity(String userId, String appKey);
}
