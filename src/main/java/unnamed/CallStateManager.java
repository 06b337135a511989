/*
 * onResume sets front, and onPause clears it only when the same activity is pausing, so a late
 * pause of an older screen does not clear a newer one. handleCallStatus reads front to choose
 * between broadcasting and starting VedioActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvavan.im.activity.VedioActivity;

/**
 * Keeps which call screen is in front and hands it each new call status: by the call broadcast
 * while it is shown, else by opening the call screen with the status.
 */
public class CallStateManager {
	public static final String ACTION = "DORVAVAN_IM_ACTION_BROADCASTRECEIVER";
	private static Activity front;

	public static void handleCallStatus(Context context, int status) {
		if (front != null) {
			context.sendBroadcast(new Intent(ACTION).putExtra("call_status", status));
		} else {
			// FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that is not an activity.
			context.startActivity(new Intent(context, VedioActivity.class).putExtra("call_status", status)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void onResume(Activity activity) {
		front = activity;
	}

	public static void onPause(Activity activity) {
		if (front == activity) {
			front = null;
		}
	}
}
