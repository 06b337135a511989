/*
 * Turns messages into a single ongoing notification under one fixed id, so posting it again
 * replaces the earlier one instead of adding another.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorvavan.uetogether.R;

/**
 * The handler of a screen or service on the main thread. Message 0 shows the ongoing-call
 * notification from its data (title, status), message 1 removes it.
 */
public class ServiceHandler extends Handler {
	private static final int NOTIFICATION_ID = 1;
	private Context context;

	public ServiceHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Message 0 reads its title and status from the message's data bundle. Codes other than 0
		// and 1 are ignored.
		if (msg.what == 0) {
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon_service_home)
					.setContentTitle(msg.getData().getString("title")).setContentText(msg.getData().getString("status"))
					.setOngoing(true).build();
			manager.notify(NOTIFICATION_ID, notification);
		} else if (msg.what == 1) {
			// Cancel uses the same id, so it removes whatever message 0 last posted.
			manager.cancel(NOTIFICATION_ID);
		}
	}
}
