/*
 * Posts a sign-in reminder notification each time it is triggered; tapping the notification opens
 * PatientHomeActivity.
 */
package com.dorvavan.uetogether.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.PatientHomeActivity;

public class RemindSignInBroadcastReceiver extends BroadcastReceiver {

	public RemindSignInBroadcastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, "",
				System.currentTimeMillis());

		// Only the default lights are used, so there is no default sound or vibration, and
		// auto-cancel removes the notification once it is tapped.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, PatientHomeActivity.class), 0);
		notification
				.setLatestEventInfo(
						context,
						"康友-健康打卡",
						"快来打卡啦，不打卡我打你。就是这么嚣张！",
						pendingIntent);
		// The fixed id 0 makes each new reminder replace the previous one rather than stack.
		notificationManager.notify(0, notification);
	}
}
