/*
 * Covers the quick-reply list and its editor in three roles: managing replies on the server,
 * sending one to an IM chat partner, and sending one to users through the server. Each test logs
 * in as the account whose id the server data shows as 102. It then opens the list, which must have
 * loaded the two seeded rows. Screens are chained with next and returnTo. List click positions run
 * one ahead of the adapter index, so position 1 is adapter row 0.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;
import com.dorvavan.uetogether.activity.record.ReplyActivity;

import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class QuickRepliesTest extends RecordTestBase {

	/**
	 * Waits for the adapter to hold both seeded replies, so every test starts from a loaded list.
	 */
	private RecordQuickReplyListActivity openList(Intent intent) throws Exception {
		logIn("13600136002");
		RecordQuickReplyListActivity list = Robolectric.buildActivity(RecordQuickReplyListActivity.class, intent).setup().get();
		waitUntil(() -> titles(list).size() == 2);
		return list;
	}

	private static ListView listView(RecordQuickReplyListActivity list) {
		// Clicks must go to the inner ListView of the pull-to-refresh wrapper, not the wrapper
		// itself.
		return ((PullToRefreshListView) list.findViewById(R.id.record_pull_list_lv)).getRefreshableView();
	}

	/**
	 * Reads titles from the activity's adapter through its static getAdapter, so header and footer
	 * views never appear in the result.
	 */
	private static List<String> titles(RecordQuickReplyListActivity list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < RecordQuickReplyListActivity.getAdapter(list).getCount(); i++) {
			out.add(RecordQuickReplyListActivity.getAdapter(list).getItem(i).optString("title"));
		}
		return out;
	}

	@Test
	public void quickRepliesAreAddedWithPhotosEditedAndDeletedOnServer() throws Exception {
		RecordQuickReplyListActivity list = openList(new Intent());
		assertEquals(List.of("饮食建议", "复诊提醒"), titles(list));
		list.findViewById(R.id.right_btn).performClick();
		ReplyActivity add = next(list);
		assertEquals("新建快速回复", ((TextView) add.findViewById(R.id.text_title)).getText().toString());
		add.titleEt.setText("用药提醒");
		add.contentEt.setText("降压药每天早晨按时服用。");
		// Each call fills one grid cell through the faked camera; with two photos the save must
		// upload both, giving picList length 2.
		addPhoto(add, (ViewGroup) add.findViewById(R.id.pic_gl), add.picAdapter);
		addPhoto(add, (ViewGroup) add.findViewById(R.id.pic_gl), add.picAdapter);
		add.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> add.isFinishing());
		JSONObject saved = find(server.data().getJSONArray("replies"), "title", "用药提醒");
		// 102 is the id of the account openList logged in.
		assertEquals(102, saved.getInt("userId"));
		assertEquals(2, saved.getJSONArray("picList").length());
		returnTo(list, add);
		// The new reply is listed first, ahead of the two seeded ones.
		waitUntil(() -> titles(list).equals(List.of("用药提醒", "饮食建议", "复诊提醒")));

		// Position 2 is adapter row 1; it holds the reply with server id 2, which the edit then
		// changes.
		listView(list).performItemClick(null, 2, 0);
		ReplyActivity edit = next(list);
		waitUntil(() -> edit.contentEt.getText().toString().equals("少油少盐，每天蔬菜不少于一斤。"));
		assertEquals("编辑快速回复", ((TextView) edit.findViewById(R.id.text_title)).getText().toString());
		edit.contentEt.setText("少油少盐，多吃粗粮。");
		// One photo is added to the row's existing one, so picList is asserted at 2.
		addPhoto(edit, (ViewGroup) edit.findViewById(R.id.pic_gl), edit.picAdapter);
		edit.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> edit.isFinishing());
		JSONObject edited = find(server.data().getJSONArray("replies"), "id", 2);
		assertEquals("少油少盐，多吃粗粮。", edited.getString("content"));
		assertEquals(2, edited.getJSONArray("picList").length());
		returnTo(list, edit);

		// Long-pressing position 3, adapter row 2, opens a dialog whose del_tv deletes server row
		// id 1, leaving two titles.
		listView(list).getOnItemLongClickListener().onItemLongClick(listView(list), null, 3, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		waitUntil(() -> titles(list).size() == 2);
		assertNull(find(server.data().getJSONArray("replies"), "id", 1));
	}

	@Test
	public void quickReplyIsSentToTheChatPartnerOverIm() throws Exception {
		// With an ImTargetId extra, the editor's save button reads 发送 and sends to that IM target.
		RecordQuickReplyListActivity list = openList(new Intent().putExtra("ImTargetId", "1"));
		// Connecting as 102 before sending lets the message land in the private conversation with
		// target 1.
		RongIMClient.getInstance().connect(list, "102");
		listView(list).performItemClick(null, 1, 0);
		ReplyActivity send = next(list);
		assertEquals("发送", ((TextView) send.findViewById(R.id.save_tv)).getText().toString());
		send.findViewById(R.id.save_tv).performClick();
		assertTrue(send.isFinishing());
		RichContentMessage sent = (RichContentMessage) RongIMClient.getInstance()
				.getConversation(RongIMClient.ConversationType.PRIVATE, "1").getMessages().get(0).getContent();
		assertEquals("饮食建议", sent.getTitle());
		// The picture link is expected as the server base url followed by file/1.
		assertEquals(server.baseUrl() + "file/1", sent.getImgUrl());
		returnTo(list, send);
		assertTrue(list.isFinishing());
		// After the editor returns, the list finishes itself with result code 8.
		assertEquals(8, shadowOf(list).getResultCode());
	}

	@Test
	public void quickReplyIsSentToUsersThroughTheServer() throws Exception {
		// A targetUsers extra of 1,2 sends through the server, which stores it as the JSON array
		// [1,2].
		RecordQuickReplyListActivity list = openList(new Intent().putExtra("targetUsers", "1,2"));
		listView(list).performItemClick(null, 2, 0);
		ReplyActivity send = next(list);
		send.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> send.isFinishing());
		JSONObject message = server.data().getJSONArray("messages").getJSONObject(0);
		assertEquals("复诊提醒", message.getString("title"));
		assertEquals("[1,2]", message.getJSONArray("targetUsers").toString());
		returnTo(list, send);
		assertEquals(8, shadowOf(list).getResultCode());
	}
}
