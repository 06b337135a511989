/*
 * Base for IM tests: it wipes the static state that YWIMKit and ImChatManager keep between tests,
 * and lets a test push a custom message from any account to the patient, user 1.
 */
package com.dorvavan.uetogether;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.dorvavan.common.DorvavanApp;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;

import unnamed.ImChatManager;
import unnamed.MessageFactory;

/**
 * The IM stand-in and the chat manager keep their state in static fields, which outlive a test:
 * each test starts from no IM account.
 */
public abstract class ImTestBase extends AppTestBase {

	/**
	 * Runs before every test. It empties the private static KITS map, read by reflection, so no
	 * kit from an earlier test survives. It also resets ImChatManager's fields to signed out with
	 * chat enabled, the state the tests assume.
	 */
	@Before
	public void resetIm() throws Exception {
		Field kits = YWIMKit.class.getDeclaredField("KITS");
		kits.setAccessible(true);
		((Map<?, ?>) kits.get(null)).clear();
		ImChatManager.imKit = null;
		ImChatManager.loggedIn = false;
		ImChatManager.chatEnabled = true;
		ImChatManager.patientInfo = null;
		ImChatManager.currentActivity = null;
	}

	/** The IM account signs in on its own kit in this process and sends the patient (user 1) a custom message. */
	protected static void send(String from, String content) {
		// getInstance gives the sender a kit of its own; the login callbacks are empty, so a
		// failed login goes unreported here.
		YWIMKit kit = YWIMKit.getInstance(DorvavanApp.APP_CONTEXT, from, "key");
		kit.login(new YWLoginParam(from, ""), new IWxCallback() {
			public void onSuccess(Object... result) {
			}

			public void onProgress(int progress) {
			}

			public void onError(int code, String info) {
			}
		});
		YWCustomMessageBody body = new YWCustomMessageBody();
		body.setContent(content);
		// The message is addressed to contact "1" with no send callback, so delivery shows only on
		// the receiving side.
		kit.getConversationService().createConversationIfNotExist(new IYWContact("1", "key")).getMessageSender()
				.sendMessage(MessageFactory.createCustomMessage(body), 120L, null);
	}
}
