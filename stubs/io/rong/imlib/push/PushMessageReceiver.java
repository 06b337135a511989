// Stand-in for the RongCloud push SDK: receives the "io.rong.push.message" broadcast; its own handling posts the push as a plain notification.
package io.rong.imlib.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent data) {
		Bundle bundle = data.getExtras();
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(bundle.getString("title"))
				.setContentText(bundle.getString("content"))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(bundle.getString("fromUserId").hashCode(), notification);
	}

	/** A push names its kind, its sender and the channel it came by. */
	protected boolean isValidPushMsg(Bundle bundle) {
		return bundle != null && bundle.getString("objectName") != null && bundle.getString("fromUserId") != null
				&& bundle.getString("channelType") != null;
	}
}
