/*
 * Robolectric tests of the RongCloud system conversation page, the conversation list and push
 * handling, all driven through RongIMClient's singleton. Each test first clears the client's
 * private accounts map by reflection. It then connects as one user id to send a system message and
 * as another to receive it. The tests check that messages are shown once, including after a
 * recreate, and that a push opens the right page after reconnecting. Opening that page clears the
 * unread count and removes the notification.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dorvavan.uetogether.activity.im.ConversationListActivity;
import com.dorvavan.uetogether.activity.im.SystemConversationActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

public class RongImTest extends AppTestBase {

	private static RongIMClient clientWithNoAccounts() throws Exception {
		RongIMClient client = RongIMClient.getInstance();
		// The field is private, so it is reached by reflection. Because the client is a singleton,
		// clearing the map keeps earlier tests' contents out of this one.
		Field accounts = RongIMClient.class.getDeclaredField("accounts");
		accounts.setAccessible(true);
		((Map<?, ?>) accounts.get(client)).clear();
		return client;
	}

	@Test
	public void aMessageForTheOpenEditorPicksPageIsShownThere() throws Exception {
		RongIMClient client = clientWithNoAccounts();
		// The editors' account is the one connected, so what it sends to itself comes in at once.
		client.connect(RuntimeEnvironment.getApplication(), "5");
		UIConversation picks = new UIConversation();
		picks.setConversationType(RongIMClient.ConversationType.SYSTEM);
		picks.setTargetId("5");
		SystemConversationActivity page = Robolectric.buildActivity(SystemConversationActivity.class,
				new Intent().putExtra("extra_conversation", picks)).setup().get();
		// The title bar names the conversation with target 5 as 编辑精选.
		assertEquals("编辑精选", texts(page.findViewById(R.id.rc_actionbar)).get(1));
		// This message is sent while the page is open, so it can only reach the list as a live
		// arrival, not from the stored history.
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.SYSTEM, "5", new RichContentMessage("本周精选", "控糖食谱", ""), null);
		waitUntil(() -> !texts(page.findViewById(R.id.mes_content_layout_rl)).isEmpty());
		// A rich message is shown as its title and content on two lines.
		assertEquals(List.of("本周精选\n控糖食谱"), texts(page.findViewById(R.id.mes_content_layout_rl)));
	}

	@Test
	public void systemMessagesAreShownOnceAfterThePageIsRecreated() throws Exception {
		RongIMClient client = clientWithNoAccounts();
		// Connects as 10 to send the system message to 1, then reconnects as 1, the receiver.
		client.connect(RuntimeEnvironment.getApplication(), "10");
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.SYSTEM, "1", new RichContentMessage("诊所公告", "本周六义诊", ""), null);
		client.connect(RuntimeEnvironment.getApplication(), "1");
		UIConversation system = new UIConversation();
		system.setConversationType(RongIMClient.ConversationType.SYSTEM);
		system.setTargetId("10");
		ActivityController<SystemConversationActivity> page = Robolectric.buildActivity(SystemConversationActivity.class,
				new Intent().putExtra("extra_conversation", system)).setup();
		// The check runs without waiting, right after the recreate. The restored page must list
		// the message exactly once.
		page.recreate();
		assertEquals(List.of("诊所公告\n本周六义诊"), texts(page.get().findViewById(R.id.mes_content_layout_rl)));
	}

	@Test
	public void systemPushOpensItsMessagesAfterReconnectingAndTheListOpensThemToo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		RongIMClient client = clientWithNoAccounts();
		// The system account sends the patient a message; the patient's app connected before, so its token is kept.
		client.connect(app, "10");
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.SYSTEM, "1", new RichContentMessage("诊所公告", "本周六义诊", ""), null);
		client.connect(app, "1");
		// After disconnecting, the pushes below reach the app while it is offline.
		client.disconnect();

		// Sends two pushes, a system notice from 10 and a status message in a private chat; only
		// the notice yields a notification.
		app.sendBroadcast(new Intent("io.rong.push.message").putExtra("objectName", "RC:RcNtf").putExtra("fromUserId", "10")
				.putExtra("title", "诊所公告").putExtra("content", "本周六义诊").putExtra("channelType", "SYSTEM"));
		app.sendBroadcast(new Intent("io.rong.push.message").putExtra("objectName", "RC:StatusMessage").putExtra("fromUserId", "11")
				.putExtra("channelType", "PRIVATE"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SystemConversationActivity.class.getName(), opened.getComponent().getClassName());

		// The page opened from the notification reconnects as user 1 before its messages load.
		SystemConversationActivity system = Robolectric.buildActivity(SystemConversationActivity.class, opened).setup().get();
		waitUntil(() -> "1".equals(client.getCurrentUserId()) && !texts(system.findViewById(R.id.mes_content_layout_rl)).isEmpty());
		assertEquals("诊所公告\n本周六义诊", texts(system.findViewById(R.id.mes_content_layout_rl)).get(0));
		assertEquals("系统消息", texts(system.findViewById(R.id.rc_actionbar)).get(1));
		// Opening the page clears the conversation's unread count and cancels its notification.
		assertEquals(0, client.getConversation(RongIMClient.ConversationType.SYSTEM, "10").getUnreadCount());
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		// The list row shows the sender id followed by the message title.
		waitUntil(() -> texts(list.findViewById(R.id.rc_content)).contains("10: 诊所公告"));
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Tapping the row opens the same page, passing the conversation in extra_conversation.
		shadowOf(rows).performItemClick(0);
		Intent again = shadowOf(list).getNextStartedActivity();
		assertEquals(SystemConversationActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(again.hasExtra("extra_conversation"));
	}
}
