/*
 * Turns one RongCloud notification message into a system notification. It builds a rong link from
 * the channel type, sender id and title. It then bumps RongCloud's new-message count and user
 * list. Last it posts a notification keyed by the sender id. The single shared instance holds no
 * state of its own.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.im.ConversationListActivity;
import com.dorvavan.uetogether.activity.im.SystemConversationActivity;

import io.rong.imkit.RCloudContext;
import io.rong.imlib.notification.RongNotificationMessage;

/**
 * Shows a RongCloud push as a notification. Its tap opens the conversation by a "rong" link: a
 * system push its messages, any other the conversation list.
 */
public class PushMessageDispatcher {
	private static final PushMessageDispatcher instance = new PushMessageDispatcher();

	public static PushMessageDispatcher getInstance() {
		return instance;
	}

	public void dispatch(RongNotificationMessage message) {
		Context context = DorvavanApp.APP_CONTEXT;
		// Lowercased so the system check and the link path match whatever case the channel type
		// arrives in.
		String type = message.getChannelType().toLowerCase();
		Uri link = Uri.parse("rong://" + context.getPackageName() + "/conversation/" + type).buildUpon()
				.appendQueryParameter("targetId", message.getUserId()).appendQueryParameter("title", message.getTitle()).build();
		// setClass makes the intent explicit, so the link only carries the conversation's details.
		Intent intent = new Intent(Intent.ACTION_VIEW, link).putExtra("appId", context.getPackageName())
				.setClass(context, "system".equals(type) ? SystemConversationActivity.class : ConversationListActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RCloudContext rong = RCloudContext.getInstance();
		// Each call adds one to the count, while a sender id is listed only once however many
		// pushes it sends.
		rong.setNotificationNewMessageCount(rong.getNotificationNewMessageCount() + 1);
		if (!rong.getNotificationUserIdList().contains(message.getUserId())) {
			rong.getNotificationUserIdList().add(message.getUserId());
		}
		// The sender id's hash is both the request code and the notification id. A new push from
		// the same sender therefore replaces that sender's notification. FLAG_UPDATE_CURRENT then
		// refreshes the pending intent to the latest link.
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(message.getTitle()).setContentText(message.getContent())
				.setContentIntent(PendingIntent.getActivity(context, message.getUserId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(message.getUserId().hashCode(), notification);
	}
}
