/*
 * Opens an article's comment screen the way the app does, from the article page's comment button
 * or from a row of the discovery feed, and checks posting, listing and deleting comments. Each
 * step is checked against the fake server's comments table and against the comment counts shown on
 * the page that opened the screen. The helpers share the news, comments and list fields, so open
 * must run before shown or send.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.find.FindListActivity;
import com.dorvavan.uetogether.activity.today.TodayNewsActivity;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comments of an article, opened from its page: list, post, delete one's own. */
public class CommentTest extends AppTestBase {
	/**
	 * The article page stays open so a test can read its comment button after the comment screen
	 * changes the count.
	 */
	private TodayNewsActivity news;
	private TodayPostCommentActivity comments;
	private ListView list;

	/**
	 * Builds the article for item 1 with a count of 2, taps its comment button and builds the
	 * comment screen from the intent that tap started, then waits for the two seeded comments to
	 * load.
	 */
	private void open() throws Exception {
		Intent intent = new Intent().putExtra("itemCode", 1).putExtra("count", 2).putExtra("http_url", server.baseUrl() + "h5/news?id=1");
		news = Robolectric.buildActivity(TodayNewsActivity.class, intent).setup().get();
		news.findViewById(R.id.comment_btn).performClick();
		comments = Robolectric.buildActivity(TodayPostCommentActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
		list = ((PullToRefreshListView) comments.findViewById(R.id.doctor_comment_list_pull_lv)).getRefreshableView();
		// The list's footer is not a comment, so it is left out when counting loaded rows.
		waitUntil(() -> list.getCount() - list.getFooterViewsCount() >= 2);
	}

	/**
	 * Returns the content of each comment row in list order, leaving out footer views; it reads
	 * the adapter items rather than row views, so it needs no layout pass.
	 */
	private List<String> shown() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((JSONObject) list.getItemAtPosition(i)).optString("content"));
		}
		return out;
	}

	/**
	 * Counts the stored comments on article 1: only entries with refId 1 and type 0 are counted,
	 * so comments on other items in the same table are ignored.
	 */
	private int storedOnArticle() throws Exception {
		int n = 0;
		for (int i = 0; i < server.data().getJSONArray("comments").length(); i++) {
			JSONObject c = server.data().getJSONArray("comments").getJSONObject(i);
			n += c.getInt("refId") == 1 && c.getInt("type") == 0 ? 1 : 0;
		}
		return n;
	}

	/**
	 * Sets the input text and fires the keyboard's send action, which is how the screen submits a
	 * comment; no send button is pressed.
	 */
	private void send(String text) {
		EditText input = (EditText) comments.findViewById(R.id.comment_tv);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void commentOnAShareOfTheFeedShowsInItsRowsCount() throws Exception {
		logIn();
		FindListActivity feed = Robolectric.buildActivity(FindListActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) feed.findViewById(R.id.common_list_plv)).getRefreshableView();
		// Header rows come before the first share, so top is the adapter position of the first
		// share row.
		int top = rows.getHeaderViewsCount();
		waitUntil(() -> rows.getCount() > top + rows.getFooterViewsCount());
		// The count label is read from a newly built row both before and after posting, so each
		// reading reflects the adapter's data at that moment.
		TextView count = (TextView) rows.getAdapter().getView(top, null, rows).findViewById(R.id.share_item_comment_tv);
		String before = count.getText().toString();
		count.performClick();
		comments = Robolectric.buildActivity(TodayPostCommentActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		list = ((PullToRefreshListView) comments.findViewById(R.id.doctor_comment_list_pull_lv)).getRefreshableView();
		send("说得对，饭后散步很有用");
		waitUntil(() -> shown().contains("说得对，饭后散步很有用"));
		int n = list.getCount() - list.getFooterViewsCount();
		// The screen lists every comment on the share, so with n rows after posting, the label
		// read beforehand must have shown n - 1.
		assertEquals("评论(" + (n - 1) + ")", before);
		// The feed row must now show the same count as the comment list, which checks that the new
		// count was passed back to the feed.
		assertEquals("评论(" + n + ")", ((TextView) rows.getAdapter().getView(top, null, rows).findViewById(R.id.share_item_comment_tv)).getText().toString());
	}

	@Test
	public void postedCommentIsStoredListedCountedAndDeletedByItsAuthor() throws Exception {
		logIn();
		open();
		// The seeded data holds two comments on article 1, and one of them has the content checked
		// next.
		assertEquals(2, storedOnArticle());
		assertTrue(shown().contains("很实用，已经照着做了。"));

		send("已收藏，谢谢医生");
		waitUntil(() -> shown().contains("已收藏，谢谢医生"));
		assertEquals(3, storedOnArticle());
		// New comments go to the top of the list.
		assertEquals("已收藏，谢谢医生", shown().get(0));
		// The article page's comment button takes the new total, 3, without being reloaded.
		assertEquals("评论(3)", ((TextView) news.findViewById(R.id.comment_btn)).getText().toString());

		// Another's comment offers nothing; one's own asks before it is deleted.
		ShadowDialog.reset();
		// ShadowDialog.reset clears the last recorded dialog, so a null here proves that the long
		// press on row 1, another user's comment, opened nothing.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals(null, ShadowDialog.getLatestDialog());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Row 0 is the user's own comment; first_btn confirms the deletion in the dialog the long
		// press opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		waitUntil(() -> !shown().contains("已收藏，谢谢医生"));
		assertEquals(2, storedOnArticle());
		assertEquals("评论(2)", ((TextView) news.findViewById(R.id.comment_btn)).getText().toString());
	}

	@Test
	public void blankCommentIsRefusedAndNothingIsStored() throws Exception {
		logIn();
		open();
		// A text of spaces only counts as blank, so the screen must refuse it with the toast
		// checked next.
		send("   ");
		assertEquals("请输入评论！", ShadowToast.getTextOfLatestToast());
		// The pause and the empty wait give any request sent anyway time to reach the server and
		// its callbacks time to run, so the counts below would catch a comment that was stored.
		Thread.sleep(200);
		waitUntil(() -> true);
		assertEquals(2, storedOnArticle());
		assertEquals(2, shown().size());
	}
}
