package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;
import com.dorvavan.uetogether.activity.today.TodayNewsActivity;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;
import com.dorvavan.uetogether.entity.UserInfo;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;

/** Articles and photo sets opened from the home list: page, counter, comments, share, links. */
public class TodayNewsTest extends AppTestBase {

	/** Opens home, taps the news row titled title (or its picture index) and starts the screen it opens. */
	private <T extends Activity> T openFromHome(Class<T> screen, String title, int picture) throws Exception {
		PatientHomeActivity home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.patient_home_pull_lv)).getRefreshableView();
		// Rows come from the server, so the loop would find nothing until the adapter holds more
		// than its headers and footers.
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		ListAdapter adapter = list.getAdapter();
		// The loop does not stop at the first match; every row with that title is clicked.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			// A negative picture clicks the whole row; otherwise the child at that index inside
			// news_photo_ll, for example 1 for the second picture.
			if (title.equals(((TextView) row.findViewById(R.id.news_title_tv)).getText().toString())) {
				(picture < 0 ? row : ((android.view.ViewGroup) row.findViewById(R.id.news_photo_ll)).getChildAt(picture)).performClick();
			}
		}
		// If no row matched, nothing was started and next is null, so the test fails with a
		// NullPointerException on the next line.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Shares through the panel's WeChat item and returns what reached the share SDK. */
	private static HashMap<String, Object> shareToWechat(View shareButton) {
		// SHARED is static, so it is emptied first; the size check then proves this click made
		// exactly one share.
		Platform.SHARED.clear();
		shareButton.performClick();
		// Item 2 of the share panel is the one expected to reach WeChat; callers check the
		// recorded platform name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(1, Platform.SHARED.size());
		return Platform.SHARED.get(0);
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void articleLoadsItsPageOpensCommentsSharesAndFollowsAppLinks() throws Exception {
		TodayNewsActivity news = openFromHome(TodayNewsActivity.class, "糖尿病患者的春季饮食指南", -1);
		WebView web = (WebView) news.findViewById(R.id.protocol_view_web);
		// The page is loaded from the server's h5/news path with the item's id, 1 for this
		// article.
		assertEquals(server.baseUrl() + "h5/news?id=1", shadowOf(web).getLastLoadedUrl());
		// The button shows the article's comment count, two here.
		assertEquals("评论(2)", ((TextView) news.findViewById(R.id.comment_btn)).getText().toString());

		news.findViewById(R.id.comment_btn).performClick();
		Intent comments = next(news);
		assertEquals(TodayPostCommentActivity.class.getName(), comments.getComponent().getClassName());
		// The comments screen gets the same id as the page, as itemCode.
		assertEquals(1, comments.getIntExtra("itemCode", 0));

		HashMap<String, Object> shared = shareToWechat(news.findViewById(R.id.share_btn));
		assertEquals("Wechat", shared.get("platform"));
		// The shared link is the same page URL the WebView loaded.
		assertEquals(server.baseUrl() + "h5/news?id=1", shared.get("url"));
		assertTrue(shared.get("text").toString().startsWith("糖尿病患者的春季饮食指南\n"));

		// True means the app handled the link itself instead of loading it; the path segment picks
		// the screen, tac a clinic, unf a user's page, tad a doctor, each getting the query value
		// as an extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uetogether://app/tac?clinicId=2"));
		Intent clinic = next(news);
		assertEquals(ClinicViewActivity.class.getName(), clinic.getComponent().getClassName());
		assertEquals(2, clinic.getIntExtra("clinicId", 0));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uetogether://app/unf?userId=2");
		Intent user = next(news);
		assertEquals(UserShareListActivity.class.getName(), user.getComponent().getClassName());
		// The user page receives a parcelled UserInfo rather than a bare id.
		assertEquals(2, ((UserInfo) user.getParcelableExtra("userInfo")).getUserId());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uetogether://app/tad?userId=101");
		Intent doctor = next(news);
		assertEquals(DoctorInfoActivity.class.getName(), doctor.getComponent().getClassName());
		assertEquals(101, doctor.getIntExtra("doctorId", 0));
	}

	@Test
	public void photoSetOpensAtTheTappedPictureAndCountsAsItSwipes() throws Exception {
		// The item's hot flag is changed before home is built, so the row is drawn from the
		// changed data.
		server.data().getJSONArray("news").getJSONObject(2).put("hot", 1);
		TodayPhotoGalleryActivity gallery = openFromHome(TodayPhotoGalleryActivity.class, "心血管健康诊所社区义诊", 1);
		TextView counter = (TextView) gallery.findViewById(R.id.head_title_tv);
		TextView desc = (TextView) gallery.findViewById(R.id.img_desc_tv);
		// The counter is position plus one over the picture count: tapping picture 1 shows 2/2,
		// and paging to 0 shows 1/2 with that picture's description.
		assertEquals("2/2", counter.getText().toString());
		assertEquals("专家讲解测量血压", desc.getText().toString());
		((android.support.v4.view.ViewPager) gallery.findViewById(R.id.img_content_cvp)).setCurrentItem(0);
		assertEquals("1/2", counter.getText().toString());
		assertEquals("义诊现场", desc.getText().toString());

		gallery.findViewById(R.id.comment_btn).performClick();
		// Comments and share both use item 3, the id in its h5 URL.
		assertEquals(3, next(gallery).getIntExtra("itemCode", 0));
		HashMap<String, Object> shared = shareToWechat(gallery.findViewById(R.id.share_btn));
		assertEquals(server.baseUrl() + "h5/news?id=3", shared.get("url"));
	}
}
