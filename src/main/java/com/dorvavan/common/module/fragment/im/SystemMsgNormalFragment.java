package com.dorvavan.common.module.fragment.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImChatManager;

/**
 * 普通系统消息: the messages of the IM system account, newest first, each read as a notice (JSON:
 * title, content, time, entype, orderId) whose text is kept as the tag of the row's item layout;
 * opening the tab marks them read. The subclass says in init what a tap opens.
 */
public class SystemMsgNormalFragment extends PullViewBaseFragment {
	protected String targetId;
	private final List<YWMessage> messages = new ArrayList<YWMessage>();

	public SystemMsgNormalFragment() {
	}

	/**
	 * The target id is kept in the arguments, so the fragment is rebuilt with it on a restore.
	 */
	public SystemMsgNormalFragment(String targetId) {
		Bundle args = new Bundle();
		args.putString("targetId", targetId);
		setArguments(args);
	}

	@Override
	protected int getViewResource() {
		return R.layout.fram_sys_mes_layout;
	}

	@Override
	protected int getPullViewId() {
		return R.id.common_list_plv;
	}

	@Override
	protected void initDone() {
		targetId = getArguments().getString("targetId");
		empty = (TextView) root.findViewById(R.id.empty_tv);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mListView.setAdapter(adapter);
		init();
		loadData(true);
	}

	/**
	 * Sets the list up once its adapter is in place.
	 */
	protected void init() {
	}

	@Override
	protected void loadData(boolean isRefresh) {
		messages.clear();
		YWConversation conversation = ImChatManager.imKit == null ? null
				: ImChatManager.imKit.getConversationService().getConversation(targetId);
		if (conversation != null) {
			for (YWMessage message : conversation.getMessages()) {
				messages.add(0, message);
			}
			ImChatManager.imKit.getConversationService().markReaded(conversation);
		}
		adapter.notifyDataSetChanged();
		empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		onRefreshComplete();
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v_system_conversation_item, parent, false);
			}
			String text = messages.get(position).getMessageBody().getContent();
			JSONObject notice = null;
			try {
				notice = text != null && text.startsWith("{") ? new JSONObject(text) : null;
			} catch (JSONException e) {
				// 不是通知格式的消息按文字显示
			}
			((TextView) convertView.findViewById(R.id.system_conversation_title_tv)).setText(notice == null ? "系统消息" : notice.optString("title"));
			((TextView) convertView.findViewById(R.id.system_conversation_time_tv)).setText(notice == null ? "" : notice.optString("time"));
			((TextView) convertView.findViewById(R.id.system_conversation_content_tv))
					.setText(notice == null ? messages.get(position).getMessageBody().getSummary() : notice.optString("content"));
			convertView.findViewById(R.id.system_conversation_hint_tv)
					.setVisibility(notice != null && notice.optInt("entype") != 1 ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.system_item_layout).setTag(notice == null ? null : text);
			return convertView;
		}
	};
}
