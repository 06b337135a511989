/*
 * Checks publishing a share from the user's own share page and the discovery feed. openPublish
 * removes the user's seeded share, opens the own page and builds the publish screen from the
 * intent it started; addPhoto feeds picture bytes through the gallery choice of the photo picker.
 * The tests then check the stored share, the photos the server stores, the own list after the
 * result comes back, the feed seen without a login, the refusal of an empty share and the limit of
 * three photos.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.find.FindAddActivity;
import com.dorvavan.uetogether.activity.find.FindListActivity;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.entity.UserInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserInfoHolder;

/** Publishing from one's own page, and the discovery feed. */
public class FindTest extends AppTestBase {
	/**
	 * The bytes decoded from this constant are used as picture content.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");

	/**
	 * The own share page stays open after the publish screen closes, so that screen's result can
	 * be delivered to it.
	 */
	private UserShareListActivity page;

	/** Opens one's own page (with no share of one's own yet) and its publish button. */
	private FindAddActivity openPublish() throws Exception {
		logIn();
		JSONArray shares = server.data().getJSONArray("shares");
		// Removing the third seeded share leaves the user with no share of their own and two
		// shares in the table, so the publish button shows and a new share takes index 2.
		shares.remove(2);
		UserInfo me = new UserInfo();
		me.setUserId(1);
		page = Robolectric.buildActivity(UserShareListActivity.class, new Intent().putExtra("userInfo", me)).setup().get();
		waitUntil(() -> page.findViewById(R.id.find_goto_add_btn).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.find_goto_add_btn).performClick();
		// peekNextStartedActivityForResult leaves the intent in the queue, and the first test
		// takes it later to deliver the publish result back to the page.
		return Robolectric.buildActivity(FindAddActivity.class, shadowOf(page).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Picks a photo from the gallery through the add tile (the row's last child). */
	private static void addPhoto(FindAddActivity add, byte[] content) throws Exception {
		ViewGroup row = (ViewGroup) add.findViewById(R.id.pic_ll);
		// The last child of the photo row is the add tile; any photos already added come before
		// it.
		row.getChildAt(row.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// The bytes go into the picker's own photo file before the result is delivered, because on
		// a gallery result the screen reads the picture from that file.
		try (FileOutputStream out = new FileOutputStream(FindAddActivity.getPhotoPicker(add).getPhotoFile())) {
			out.write(content);
		}
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
	}

	private static List<String> contents(ListView list) {
		List<String> out = new ArrayList<String>();
		// Returns the content of each item between the header and footer views, reading list items
		// rather than row views.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((JSONObject) list.getItemAtPosition(i)).optString("content"));
		}
		return out;
	}

	@Test
	public void privateShareWithTwoPhotosIsStoredAndTopsOwnListButNotTheFeed() throws Exception {
		FindAddActivity add = openPublish();
		((EditText) add.findViewById(R.id.content_et)).setText("今天空腹血糖6.1");
		addPhoto(add, PNG);
		// Three arbitrary bytes are enough here: the test only checks that the server gives the
		// same bytes back.
		addPhoto(add, new byte[] { 1, 2, 3 });
		// The lock toggle makes the share private; it is stored with open set to 0.
		add.findViewById(R.id.lock_tv).performClick();
		add.findViewById(R.id.ok_tv).performClick();
		waitUntil(() -> add.isFinishing());

		JSONObject stored = server.data().getJSONArray("shares").getJSONObject(2);
		assertEquals(1, stored.getInt("userId"));
		assertEquals("今天空腹血糖6.1", stored.getString("content"));
		assertEquals(0, stored.getInt("open"));
		assertEquals(2, stored.getJSONArray("picList").length());
		String second = stored.getJSONArray("picList").getJSONObject(1).getString("link");
		// Downloading the second photo's link returns exactly the bytes that were picked, so the
		// photos keep their order and their content.
		assertEquals("[1, 2, 3]", java.util.Arrays.toString(new java.net.URL(second).openStream().readAllBytes()));

		IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		// The publish screen's result code and intent are passed to the own page, which then lists
		// the new share first.
		shadowOf(page).receiveResult(opened.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.user_share_pull_list_lv)).getRefreshableView();
		assertEquals("今天空腹血糖6.1", contents(list).get(0));

		// With the login cleared, the feed lists only the two seeded public shares; the private
		// one is missing.
		UserInfoHolder.clear();
		FindListActivity feed = Robolectric.buildActivity(FindListActivity.class).setup().get();
		ListView feedList = ((PullToRefreshListView) feed.findViewById(R.id.common_list_plv)).getRefreshableView();
		waitUntil(() -> contents(feedList).size() == 2);
		assertEquals("[今天门诊遇到一位控糖非常好的阿姨，分享她的经验：少食多餐，饭后散步。, 提醒大家：降压药不要自行停药。]", contents(feedList).toString());
	}

	@Test
	public void emptyShareIsRefusedAndAFourthPhotoCannotBeAdded() throws Exception {
		FindAddActivity add = openPublish();
		// With no text and no photo, publishing is refused with a toast, and the table still holds
		// only the two remaining seeded shares.
		add.findViewById(R.id.ok_dcb).performClick();
		assertEquals("请先添加图片或文字", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.data().getJSONArray("shares").length());

		for (int i = 0; i < 3; i++) {
			addPhoto(add, PNG);
		}
		ViewGroup row = (ViewGroup) add.findViewById(R.id.pic_ll);
		// After three photos the row has three children and no add tile, so a fourth photo cannot
		// be added.
		assertEquals(3, row.getChildCount());
		for (int i = 0; i < 3; i++) {
			// Every child is now a photo, and each one carries a String tag.
			assertTrue(row.getChildAt(i).getTag() instanceof String);
		}
		// The same bytes picked twice still get different image paths, so each pick is stored as a
		// separate file.
		assertFalse(add.imagePaths.get(0).equals(add.imagePaths.get(2)));
	}
}
