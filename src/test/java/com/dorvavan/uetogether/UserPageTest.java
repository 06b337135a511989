/*
 * Opens a user's page for a given id and checks what it shows and what it sends to the server.
 * open() passes a UserInfo carrying only the id and waits until the name is filled in, so each
 * test starts after the page's first reply. The helpers read a view's text, the URL an image view
 * was given, and the follows list on the server.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.entity.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A user's page as a share row or an article link opens it. */
public class UserPageTest extends AppTestBase {
	private UserShareListActivity page;

	private void open(int userId) throws Exception {
		UserInfo info = new UserInfo();
		info.setUserId(userId);
		page = Robolectric.buildActivity(UserShareListActivity.class, new Intent().putExtra("userInfo", info)).setup().get();
		waitUntil(() -> text(R.id.user_name_tv).length() > 0);
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private String shown(int id) {
		// The tag holds the URL handed to the image loader, so it can be compared without loading
		// any picture.
		return (String) page.findViewById(id).getTag(R.id.image_loader_url);
	}

	private boolean follows(long userId, long otherId) throws Exception {
		JSONArray follows = server.data().getJSONArray("follows");
		for (int i = 0; i < follows.length(); i++) {
			// Each entry is a two-element array, follower first: follows(1, 102) asks whether user
			// 1 follows user 102.
			if (follows.getJSONArray(i).getLong(0) == userId && follows.getJSONArray(i).getLong(1) == otherId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void doctorsPageShowsInfoCountsQrAndSharesAndFollowingReachesTheServer() throws Exception {
		logIn();
		open(102);
		assertEquals("陈静", text(R.id.user_name_tv));
		assertEquals("陈静的发布", text(R.id.text_title));
		assertEquals("副主任医师", text(R.id.user_position_tv));
		// One fan before the tap; following raises it to 2 and unfollowing brings it back to 1.
		assertEquals("1", text(R.id.fans_num_tv));
		assertEquals(server.baseUrl() + "file/qr102", shown(R.id.qrcode_iv));
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.user_share_pull_list_lv)).getRefreshableView();
		// getItemAtPosition counts header views too; the item there is the share's JSON object
		// from the server.
		assertEquals("提醒大家：降压药不要自行停药。", ((JSONObject) list.getItemAtPosition(1)).optString("content"));
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		page.findViewById(R.id.attention_iv).performClick();
		waitUntil(() -> text(R.id.fans_num_tv).equals("2"));
		assertTrue(follows(1, 102));

		page.findViewById(R.id.attention_iv).performClick();
		// Unfollowing asks first; first_btn of the dialog that appears confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		waitUntil(() -> text(R.id.fans_num_tv).equals("1"));
		assertTrue(!follows(1, 102));
	}

	@Test
	public void ownPageTakesANewAvatarAndUploadsIt() throws Exception {
		logIn();
		open(1);
		fileCameraPhotos();
		UserShareListActivity.getUserInfoHead(page).performClick();
		IntentForResult photo = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		// No camera runs, so the test writes image bytes itself into the file the page's photo
		// helper chose, then returns RESULT_OK.
		File file = UserShareListActivity.getPhotoHelper(page).getPhotoFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg=="));
		}
		shadowOf(page).receiveResult(photo.intent, Activity.RESULT_OK, new Intent());
		JSONObject me = server.data().getJSONArray("users").getJSONObject(0);
		// logoLink starts as the file/4 link; the wait ends once the upload has replaced it and
		// the avatar shows the new link.
		waitUntil(() -> !me.getString("logoLink").equals(server.baseUrl() + "file/4") && shown(R.id.user_avatar_iv).equals(me.getString("logoLink")));
		assertTrue(me.getString("logoLink").startsWith(server.baseUrl() + "file/"));
	}
}
