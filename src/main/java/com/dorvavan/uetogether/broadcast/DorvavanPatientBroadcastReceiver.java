/*
 * Base receiver that hands every broadcast to the subclass's handleReceive, plus a static helper
 * that sends an implicit broadcast for an action. A null bundle sends the intent without extras.
 */
package com.dorvavan.uetogether.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class DorvavanPatientBroadcastReceiver extends
		BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		this.handleReceive(context, intent);
	}

	public abstract void handleReceive(Context context, Intent intent);

	public static void sendActionBroadcast(Context context, String action,
			Bundle bundle) {
		Intent intent = new Intent(action);

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
	}
}
