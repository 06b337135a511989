/*
 * Shows a plain list with one line per RongIMClient conversation. onCreateView builds the ListView
 * and ArrayAdapter. onResume runs after it and refills both the adapter and the conversations list
 * from the client, one row per conversation in the same order. A row click looks up conversations
 * by the row's position, so the two lists must stay in step. Only system conversations respond to
 * clicks.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvavan.uetogether.activity.im.SystemConversationActivity;

import java.util.List;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * The connected RongCloud account's conversations: the peer's name, the last message and the
 * unread count. A system conversation opens its messages.
 */
public class ConversationListFragment extends Fragment {
	private ArrayAdapter<String> adapter;
	/**
	 * Replaced on every onResume. Row positions match its indices.
	 */
	private List<RongIMClient.Conversation> conversations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setId(android.R.id.list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIMClient.Conversation item = conversations.get(position);
				// Clicks on any other conversation type do nothing.
				if (item.getConversationType() == RongIMClient.ConversationType.SYSTEM) {
					UIConversation conversation = new UIConversation();
					conversation.setConversationType(item.getConversationType());
					conversation.setTargetId(item.getTargetId());
					conversation.setConversationTitle(RongIMClient.getInstance().getUserName(item.getTargetId()));
					// The UIConversation carries the type, the target id and the peer's user name
					// as its title, under "extra_conversation".
					startActivity(new Intent(getActivity(), SystemConversationActivity.class).putExtra("extra_conversation", conversation));
				}
			}
		});
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.clear();
		// Refreshing here rather than in onCreateView means that returning to the fragment shows
		// new messages and unread counts.
		conversations = RongIMClient.getInstance().getConversationList();
		for (RongIMClient.Conversation item : conversations) {
			List<RongIMClient.Message> messages = item.getMessages();
			// The last element of getMessages is taken as the latest message. A conversation with
			// no messages shows empty text.
			RongIMClient.MessageContent last = messages.isEmpty() ? null : messages.get(messages.size() - 1).getContent();
			// Only rich content titles and plain text are shown. Any other message type shows as
			// empty.
			String text = last instanceof RichContentMessage ? ((RichContentMessage) last).getTitle()
					: last instanceof TextMessage ? ((TextMessage) last).getContent() : "";
			// For example, name "peer", last text "hi" and 3 unread gives "peer: hi (3)". With 0
			// unread, the count is left off.
			adapter.add(RongIMClient.getInstance().getUserName(item.getTargetId()) + ": " + text
					+ (item.getUnreadCount() > 0 ? " (" + item.getUnreadCount() + ")" : ""));
		}
	}
}
