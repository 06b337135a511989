/*
 * Drives the comment list adapter and the praise picker inside a bare Robolectric activity, then
 * checks both the widgets and the fake server's stored JSON. The first test fills the adapter from
 * a loadComments callback, praises a row and opens its author's page. The second test opens the
 * picker with the parameters an article praise would send and checks that the chosen text is
 * stored as a praise.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActionCallback;
import unnamed.BasePresenter;
import unnamed.PraiseHelper;
import unnamed.UserApi;

/** Nothing in the program lists comments with CommentAdapter or opens the praise picker: the tests host them as a caller would. */
public class CommentPraiseTest extends ClinicsTestBase {

	/**
	 * Returns the server's praiseCount for the comment with this id by scanning the "comments"
	 * table, or -1 when no comment has that id, so a wait on this value never matches early.
	 */
	private int praiseCount(int commentId) throws Exception {
		JSONArray comments = server.data().getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			if (comments.getJSONObject(i).getInt("id") == commentId) {
				return comments.getJSONObject(i).getInt("praiseCount");
			}
		}
		// -1 cannot be a real count, so a test waiting for a positive number never passes on a
		// missing comment.
		return -1;
	}

	@Test
	public void commentListPraisesOnceAndTheCountFollows() throws Exception {
		logIn();
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final ListView list = new ListView(host);
		host.setContentView(list);
		final CommentAdapter adapter = new CommentAdapter(host, host, 6);
		list.setAdapter(adapter);
		// The presenter copies each entry of commentList into a plain list before handing it to
		// the adapter, because setList takes a List rather than a JSONArray.
		UserApi.loadComments(host, 1, 0, new BasePresenter(host) {
			@Override
			public void onSuccess(String api, JSONObject result) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < result.optJSONArray("commentList").length(); i++) {
					rows.add(result.optJSONArray("commentList").optJSONObject(i));
				}
				adapter.setList(rows);
			}
		});
		// The server answers asynchronously, so the test waits until both seeded comments have
		// reached the adapter before it builds any row.
		waitUntil(() -> adapter.getCount() == 2);
		// Passing null as convertView makes the adapter inflate a fresh row, so the texts checked
		// below come from the adapter's current data and not from a recycled view.
		View row = adapter.getView(0, null, list);
		assertEquals("王建国", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		// Before any tap the seeded comment shows a praise count of 5 in the form 赞(n).
		assertEquals("赞(5)", ((TextView) row.findViewById(R.id.praise_tv)).getText().toString());

		// The first row is the comment with id 2, so the server count for that comment should go
		// from 5 to 6.
		tap(row.findViewById(R.id.praise_tv));
		waitUntil(() -> praiseCount(2) == 6);
		// The row is rebuilt after the server count changes, because the label only shows the new
		// count once the adapter's data has been updated.
		waitUntil(() -> "赞(6)".equals(((TextView) adapter.getView(0, null, list).findViewById(R.id.praise_tv)).getText().toString()));
		final View praised = adapter.getView(0, null, list);
		// The pair [1,2] records the praise as user 1 on comment 2.
		assertTrue(server.data().getJSONArray("commentPraises").toString().contains("[1,2]"));

		// The avatar is read from a row rebuilt after the praise, so this checks that the updated
		// row still opens the author's doctor page.
		tap(praised.findViewById(R.id.avatar_iv));
		assertEquals(DoctorInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void praisePickerLoadsTheTextsAndSendsTheChosenOne() throws Exception {
		logIn();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// What the article list's praise tap puts together for a doctor's article.
		Map<String, Object> params = new HashMap<String, Object>();
		// The keys tid, rt, creator and mode are used exactly as the article list's praise tap
		// builds them; the server stores tid as the praise's refId, as checked below.
		params.put("tid", 1);
		params.put("rt", 1);
		params.put("creator", 101);
		params.put("mode", 1);
		final List<Object> sent = new ArrayList<Object>();
		// The callback only records its first argument, so sent.size() shows how many times the
		// picker reported a choice.
		PraiseHelper.showPraiseDialog(host, new int[] { 300, 1500 }, 84, 84, 1, new ActionCallback() {
			@Override
			public void onResult(Object... args) {
				sent.add(args[0]);
			}
		}, params);
		final Dialog picker = ShadowDialog.getLatestDialog();
		final TextView second = (TextView) picker.findViewById(R.id.dp_text_two_tv);
		// The picker fills its texts from the server after it is shown, so the test waits for the
		// second slot to have text before reading either slot.
		waitUntil(() -> second.getText().length() > 0);
		assertEquals("医术精湛", ((TextView) picker.findViewById(R.id.dp_text_one_tv)).getText().toString());
		assertEquals("耐心细致", second.getText().toString());

		tap(second);
		// Choosing a text closes the picker once the praise is sent; the callback must then have
		// run exactly once.
		waitUntil(() -> !picker.isShowing());
		assertEquals(1, sent.size());
		// Index 0 works because the seeded praises table starts empty in this test, so the new
		// praise is its only entry.
		JSONObject praise = server.data().getJSONArray("praises").getJSONObject(0);
		assertEquals(1, praise.getInt("userId"));
		assertEquals(1, praise.getInt("refId"));
		assertEquals("耐心细致", praise.getString("content"));
	}
}
