/*
 * Receiver bound to one call screen. It passes every intent it receives to
 * VedioActivity.handleIntent for that screen, whatever the intent's action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.im.activity.VedioActivity;
import com.dorvavan.im.broadcast.DorvavanIMBroadcast;

/**
 * Hands the call screen each call status broadcast while it is shown.
 */
public class CallBroadcastReceiver extends DorvavanIMBroadcast {
	private final VedioActivity activity;

	public CallBroadcastReceiver(VedioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		VedioActivity.handleIntent(activity, intent);
	}
}
