// Stand-in for the OpenIM SDK's screens: an account's conversation list, or, given a conversation, its messages and a box to send text; taps go first to the advice bound to the list or the chat.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;

public class YWConversationActivity extends FragmentActivity {

	static final String EXTRA_ACCOUNT = "account";
	static final String EXTRA_CONVERSATION_ID = "conversationId";

	private YWIMKit kit;
	/** Null on the list screen. */
	private YWConversation conversation;
	private ArrayAdapter<String> adapter;
	/** The screen's page, as the SDK hands it to the advices. */
	private final Fragment page = new Fragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kit = YWIMKit.find(getIntent().getStringExtra(EXTRA_ACCOUNT));
		conversation = kit.getConversationService().getConversation(getIntent().getStringExtra(EXTRA_CONVERSATION_ID));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setId(android.R.id.title);
		title.setText(conversation == null ? "消息" : conversation.getConversationId());
		root.addView(title);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (conversation == null) {
			list.setOnItemClickListener((parent, view, position, id) -> {
				YWConversation item = kit.getConversationService().getConversations().get(position);
				IMConversationListOperation advice = Pointcut.getAdvice(Pointcut.CONVERSATION_LIST_OPERATION, IMConversationListOperation.class);
				if (advice == null || !advice.onItemClick(page, item)) {
					startActivity(kit.getChattingActivityIntent(item.getContact()));
				}
			});
		} else {
			list.setOnItemClickListener((parent, view, position, id) -> {
				YWMessage message = conversation.getMessages().get(position);
				IMChattingPageOperateion advice = Pointcut.getAdvice(Pointcut.CHATTING_OPERATION, IMChattingPageOperateion.class);
				if (advice != null && message.getSubType() == YWMessageType.CUSTOM) {
					advice.onCustomMessageClick(page, message);
				}
			});
			// The title takes the place of the peer's head, which the OpenIM SDK's chat screen
			// shows beside the messages.
			title.setOnClickListener(v -> openProfile());
			final EditText input = new EditText(this);
			input.setId(android.R.id.edit);
			root.addView(input);
			Button send = new Button(this);
			send.setId(android.R.id.button1);
			send.setText("发送");
			// Only text goes out here, with no callback, whereas the OpenIM SDK's chat screen also
			// sends pictures and voice.
			send.setOnClickListener(v -> {
				YWMessageBody body = new YWMessageBody();
				body.setContent(input.getText().toString());
				conversation.getMessageSender().sendMessage(new YWMessage(YWMessageType.TEXT, body), 120L, null);
				input.setText("");
				refresh();
			});
			root.addView(send);
		}
		setContentView(root);
		getSupportFragmentManager().beginTransaction().add(page, "page").commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		adapter.clear();
		if (conversation == null) {
			for (YWConversation item : kit.getConversationService().getConversations()) {
				int last = item.getMessages().size() - 1;
				adapter.add(item.getConversationId()
						+ (last < 0 ? "" : " " + item.getMessages().get(last).getMessageBody().getSummary())
						+ (item.getUnreadCount() > 0 ? " (" + item.getUnreadCount() + ")" : ""));
			}
		} else {
			kit.getConversationService().markReaded(conversation);
			for (YWMessage message : conversation.getMessages()) {
				String author = kit.getUserId().equals(message.getAuthorUserId()) ? "我" : message.getAuthorUserId();
				adapter.add(author + ": " + message.getMessageBody().getSummary());
			}
		}
	}

	private void openProfile() {
		IYWContactHeadClickCallback callback = kit.getContactHeadClickCallback();
		if (callback == null) {
			return;
		}
		String userId = conversation.getConversationId();
		String appKey = conversation.getContact().getAppKey();
		Intent intent = callback.onDisposeProfileHeadClick(this, userId, appKey);
		if (intent == null) {
			intent = callback.onShowProfileActivity(userId, appKey);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
