/*
 * Drives the patient side of instant messaging under Robolectric. After logIn the patient's IM kit
 * is signed in, and other accounts push custom messages to user 1 through send. The tests then
 * follow the unread badge, the notifications, the conversation screens and the server's chat
 * records. openHome waits until the home list holds real rows, open builds a conversation screen
 * from whatever intent the app started, and messages reads a conversation's history from a given
 * account's kit. Each test relies on ImTestBase clearing the static IM state first, so account "1"
 * starts signed out.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWConversationActivity;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.StartAppActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;
import com.dorvavan.uetogether.activity.user.PersonActivity;
import com.dorvavan.uetogether.im.PatientImOnClickAssistActivity;
import com.dorvavan.uetogether.im.PatientImUserClinicListActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImChatManager;

public class ImChatTest extends ImTestBase {

	/**
	 * Builds and resumes the home screen, then blocks until the pull-to-refresh list holds more
	 * rows than its headers and footers, that is, until the first page of data has arrived; taps
	 * into the home screen need that load finished.
	 */
	private ActivityController<PatientHomeActivity> openHome() throws Exception {
		ActivityController<PatientHomeActivity> home = Robolectric.buildActivity(PatientHomeActivity.class).setup();
		ListView list = ((PullToRefreshListView) home.get().findViewById(R.id.patient_home_pull_lv)).getRefreshableView();
		waitUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return home;
	}

	/**
	 * Takes the conversation screen through create, start and resume with the given intent, so its
	 * views and extras are ready when it is returned.
	 */
	private static YWConversationActivity open(Intent chat) {
		return Robolectric.buildActivity(YWConversationActivity.class, chat).setup().get();
	}

	/**
	 * Reads the conversation that the given account's kit keeps with peer: messages("102", "1") is
	 * what doctor 102 received, and messages("1", "102") is what the patient's side holds,
	 * including cards added locally.
	 */
	private static List<YWMessage> messages(String account, String peer) {
		return YWIMKit.find(account).getConversationService().getConversation(peer).getMessages();
	}

	/**
	 * Types into the conversation's edit box and taps its send button; whether the text reaches
	 * the peer depends on ImChatManager's chat state.
	 */
	private static void say(YWConversationActivity chat, String text) {
		((EditText) chat.findViewById(android.R.id.edit)).setText(text);
		chat.findViewById(android.R.id.button1).performClick();
	}

	/**
	 * Returns the intent saved in the content PendingIntent of the most recently posted
	 * notification; get(size - 1) throws if nothing has been posted, so call it only after a
	 * message has arrived.
	 */
	private static Intent notificationIntent() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
	}

	@Test
	public void loginSignsIntoImAndTheBadgeCountsUnreadUntilLogoutSignsOut() throws Exception {
		logIn();
		assertTrue(YWIMKit.find("1").isLoggedIn());
		PatientHomeActivity home = openHome().get();
		TextView badge = (TextView) home.findViewById(R.id.home_im_message_count_tv);
		assertEquals(View.GONE, badge.getVisibility());
		// Each send first logs the sender in on its own kit, and each of these messages raises the
		// unread count by one.
		send("101", "{\"type\":0}");
		send("102", "{\"type\":0}");
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		person.findViewById(R.id.exit_btn).performClick();
		// The dialog's first button carries the logout; without that click the IM session stays
		// signed in.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		assertFalse(YWIMKit.find("1").isLoggedIn());
		assertFalse(ImChatManager.loggedIn);
		waitUntil(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void notificationOpensTheDoctorsChatWhichTheServerOpensBeforeAMessagePasses() throws Exception {
		logIn();
		ActivityController<PatientHomeActivity> home = openHome();
		send("102", "{\"type\":120,\"refval\":2,\"title\":\"心血管健康诊所\"}");
		// The notification targets the home screen, not the chat; handed the intent through
		// newIntent, the home screen starts the conversation itself, possibly after a server round
		// trip, hence the wait.
		Intent tapped = notificationIntent();
		assertEquals(PatientHomeActivity.class.getName(), tapped.getComponent().getClassName());
		home.newIntent(tapped);
		waitUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
		YWConversationActivity chat = open(shadowOf(home.get()).getNextStartedActivity());
		assertEquals("102", ((TextView) chat.findViewById(android.R.id.title)).getText().toString());

		// The card opens its clinic.
		shadowOf((ListView) chat.findViewById(android.R.id.list)).performItemClick(0);
		Intent clinic = shadowOf(chat).getNextStartedActivity();
		assertEquals(ClinicActivity.class.getName(), clinic.getComponent().getClassName());
		assertEquals(2, clinic.getIntExtra("clinicid", 0));

		// No chat is open with this doctor on the server: what is typed stays here as the closed chat's card, which opens the records.
		say(chat, "王医生您好");
		// Doctor 102 still holds only the card sent earlier, so the typed text was not delivered.
		assertEquals(1, messages("102", "1").size());
		// On the patient's side, index 0 is the received card and index 1 is the local card added
		// in place of the text.
		assertTrue(messages("1", "102").get(1).getMessageBody().getContent().contains("\"type\":121"));
		shadowOf((ListView) chat.findViewById(android.R.id.list)).performItemClick(1);
		assertEquals(PatientRecordListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

		// Toggling opens the chat on the server: the chats table gains [1,102] next to the
		// existing [1,101], and a notice is appended at index 2.
		ImChatManager.toggleChatSession(chat);
		waitUntil(() -> ImChatManager.chatEnabled);
		assertEquals("[[1,101],[1,102]]", server.data().getJSONArray("chats").toString());
		assertTrue(messages("1", "102").get(2).getMessageBody().getSummary().equals("当前会话已打开"));
		say(chat, "王医生您好");
		// The doctor's side now holds the earlier card at index 0 and the delivered text at index
		// 1.
		assertEquals("王医生您好", messages("102", "1").get(1).getMessageBody().getContent());
	}

	@Test
	public void chatRulesSelfRefusedAssistantByServiceAndNoClosingDuringAnOrder() throws Exception {
		logIn();
		ActivityController<PatientHomeActivity> home = openHome();
		// "1" is the logged-in patient, so openChat refuses.
		ImChatManager.openChat(home.get(), "1");
		assertEquals("请不要和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home.get()).getNextStartedActivity());

		home.get().findViewById(R.id.home_customer_service_layout_rl).performClick();
		Intent service = shadowOf(home.get()).getNextStartedActivity();
		// The conversation id here is the literal assistant name, not a numeric account.
		assertEquals("优医汇助理", open(service).getIntent().getStringExtra("conversationId"));

		// An order with doctor 101 is waiting for payment: the server keeps the chat open.
		ImChatManager.openChat(home.get(), "101");
		waitUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
		YWConversationActivity chat = open(shadowOf(home.get()).getNextStartedActivity());
		assertTrue(ImChatManager.chatEnabled);
		// The refusal leaves chatEnabled true and the chats list at exactly [[1,101]].
		ImChatManager.toggleChatSession(chat);
		waitUntil(() -> "订单进行中 不能关闭聊天".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ImChatManager.chatEnabled);
		assertEquals(new JSONArray("[[1,101]]").toString(), server.data().getJSONArray("chats").toString());
	}

	@Test
	public void avatarOfAnAssistantOffersHisClinicsAndANotificationWhileAwayRestartsTheApp() throws Exception {
		logIn();
		ActivityController<PatientHomeActivity> home = openHome();
		ImChatManager.openChat(home.get(), "201");
		waitUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
		YWConversationActivity chat = open(shadowOf(home.get()).getNextStartedActivity());
		chat.findViewById(android.R.id.title).performClick();
		Intent panel = shadowOf(chat).getNextStartedActivity();
		assertEquals(PatientImOnClickAssistActivity.class.getName(), panel.getComponent().getClassName());
		PatientImOnClickAssistActivity assist = Robolectric.buildActivity(PatientImOnClickAssistActivity.class, panel).setup().get();
		// The panel's choices are found by view tag, not by id.
		assist.getWindow().getDecorView().findViewWithTag("clinic").performClick();
		assertTrue(assist.isFinishing());
		Intent pick = shadowOf(assist).getNextStartedActivity();
		assertEquals(PatientImUserClinicListActivity.class.getName(), pick.getComponent().getClassName());
		PatientImUserClinicListActivity clinics = Robolectric.buildActivity(PatientImUserClinicListActivity.class, pick).setup().get();
		waitUntil(() -> texts(clinics.findViewById(R.id.common_list_plv)).contains("乳腺肿瘤康复诊所"));
		ListView list = ((PullToRefreshListView) clinics.findViewById(R.id.common_list_plv)).getRefreshableView();
		// getView is called on the adapter directly at a position shifted by the header count, so
		// +1 is the second clinic row; its click is expected to start ClinicActivity for clinic 3.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
		assertEquals(3, shadowOf(clinics).getNextStartedActivity().getIntExtra("clinicid", 0));

		// A single process entry with this package's name and background importance is what
		// ActivityManager reports for the app once setProcesses runs.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(away));
		send("201", "{\"type\":0}");
		assertEquals(StartAppActivity.class.getName(), notificationIntent().getComponent().getClassName());
	}
}
