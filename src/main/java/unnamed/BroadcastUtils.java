/*
 * Thin wrapper over Context.sendBroadcast. It builds an Intent with the action, copies in the
 * extras when given and sends it. send and sendBroadcast do the same thing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the app's own broadcasts (user changed, unread count changed, ...) with optional extras.
 */
public class BroadcastUtils {

	public static void send(Context context, String action, Bundle extras) {
		sendBroadcast(context, action, extras);
	}

	public static void sendBroadcast(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		// A null bundle sends the bare action.
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.sendBroadcast(intent);
	}
}
