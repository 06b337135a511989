// Stand-in for the OpenIM SDK: one kit per account in this process, holding its conversations in memory; it is its own core, contact and login service.
package com.alibaba.mobileim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.HashMap;
import java.util.Map;

public class YWIMKit {

	private static final Map<String, YWIMKit> KITS = new HashMap<String, YWIMKit>();

	private final Context context;
	private final String userId;
	private final String appKey;
	private final IYWConversationService conversationService = new IYWConversationService(this);
	private IYWContactHeadClickCallback contactHeadClickCallback;
	private boolean loggedIn;
	private boolean enableNotification;
	private int resId;
	private String appName;

	private YWIMKit(Context context, String userId, String appKey) {
		this.context = context;
		this.userId = userId;
		this.appKey = appKey;
	}

	/** The account's kit, made on first use. */
	public static YWIMKit getInstance(Context context, String userId, String appKey) {
		YWIMKit kit = KITS.get(userId);
		if (kit == null) {
			kit = new YWIMKit(context.getApplicationContext(), userId, appKey);
			KITS.put(userId, kit);
		}
		return kit;
	}

	/** The kit of an account made in this process, or null. */
	public static YWIMKit find(String userId) {
		return KITS.get(userId);
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setEnableNotification(boolean enableNotification) {
		this.enableNotification = enableNotification;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public YWIMKit getIMCore() {
		return this;
	}

	public YWIMKit getContactService() {
		return this;
	}

	public YWIMKit getLoginService() {
		return this;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}

	public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
		contactHeadClickCallback = callback;
	}

	public IYWContactHeadClickCallback getContactHeadClickCallback() {
		return contactHeadClickCallback;
	}

	/** Signs in at once if the param is for this kit's account. */
	public void login(YWLoginParam param, IWxCallback callback) {
		if (!userId.equals(param.userId)) {
			callback.onError(1, "账号不符");
			return;
		}
		loggedIn = true;
		// The callback runs before login returns, on the caller's thread, whereas the OpenIM SDK
		// signs in with its server and answers later.
		callback.onSuccess();
	}

	public void logout(IWxCallback callback) {
		loggedIn = false;
		callback.onSuccess();
	}

	/** Only while the account is signed in. */
	public int getUnreadCount() {
		return loggedIn ? conversationService.getUnreadCount() : 0;
	}

	/** The chat screen of the conversation with this contact, made if missing. */
	public Intent getChattingActivityIntent(IYWContact contact) {
		YWConversation conversation = conversationService.createConversationIfNotExist(contact);
		return getConversationActivityIntent().putExtra(YWConversationActivity.EXTRA_CONVERSATION_ID, conversation.getConversationId());
	}

	public Intent getChattingActivityIntent(String userId, String appKey) {
		return getChattingActivityIntent(new IYWContact(userId, appKey));
	}

	/** The screen listing this account's conversations. */
	public Intent getConversationActivityIntent() {
		return new Intent(context, YWConversationActivity.class).putExtra(YWConversationActivity.EXTRA_ACCOUNT, userId);
	}

	/**
	 * Posts a notification for a delivered message when notifications are on; tapping it opens the
	 * screen the bound IMNotification advice names, or else the chat.
	 */
	public void notifyMessage(YWConversation conversation, YWMessage message) {
		if (!enableNotification) {
			return;
		}
		IMNotification advice = Pointcut.getAdvice(Pointcut.NOTIFICATION, IMNotification.class);
		Intent intent = advice == null ? null : advice.getCustomNotificationIntent(conversation, message, getUnreadCount());
		if (intent == null) {
			intent = getChattingActivityIntent(conversation.getContact());
		}
		int defaults = (advice == null || advice.needSound(conversation, message) ? Notification.DEFAULT_SOUND : 0)
				| (advice == null || advice.needVibrator(conversation, message) ? Notification.DEFAULT_VIBRATE : 0);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(resId)
				.setContentTitle(appName)
				.setContentText(message.getMessageBody().getSummary())
				.setContentIntent(pendingIntent)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(conversation.getConversationId().hashCode(), notification);
	}
}
