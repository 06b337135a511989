/*
 * Shows one RongCloud conversation's messages as plain one-line text rows. onCreateView reads the
 * conversation from the arguments, builds a ListView with an ArrayAdapter, and replays the stored
 * messages through getMessage. The host can also call getMessage for messages that arrive later. A
 * rich message becomes its title and content on two lines, a text message becomes its content, and
 * any other kind is dropped.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * The messages of one RongCloud system conversation, oldest first; getMessage adds one that
 * arrives while it is shown.
 */
public class SystemMessageFragment extends Fragment {
	private UIConversation conversation;
	private ArrayAdapter<String> adapter;

	public SystemMessageFragment() {
	}

	/**
	 * The conversation is kept in the arguments, so the fragment is rebuilt with it on a restore.
	 */
	public SystemMessageFragment(UIConversation conversation) {
		Bundle args = new Bundle();
		args.putParcelable("conversation", conversation);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The conversation is read here rather than in the constructor, so a fragment rebuilt
		// through the empty constructor still finds it.
		conversation = getArguments().getParcelable("conversation");
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		RongIMClient.Conversation messages = RongIMClient.getInstance().getConversation(conversation.getConversationType(),
				conversation.getTargetId());
		// If the client holds no such conversation, it returns null and the list stays empty.
		for (int i = 0; messages != null && i < messages.getMessages().size(); i++) {
			getMessage(messages.getMessages().get(i));
		}
		return list;
	}

	/**
	 * onCreateView must have run first, because the adapter is created there.
	 */
	public void getMessage(RongIMClient.Message message) {
		RongIMClient.MessageContent content = message.getContent();
		if (content instanceof RichContentMessage) {
			adapter.add(((RichContentMessage) content).getTitle() + "\n" + ((RichContentMessage) content).getContent());
		} else if (content instanceof TextMessage) {
			adapter.add(((TextMessage) content).getContent());
		}
	}
}
