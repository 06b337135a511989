/*
 * Checks the patient home screen: news loaded from the server and refreshed by pulling down, tiles
 * that need a login, the order count, repeat-tap handling and clinic links. openHome builds the
 * activity into the shared home field and waits until the news list has rows. Every later check
 * reads that field, so openHome must run first. Started activities are inspected through
 * Robolectric's shadow queue, which is cleared before a tap so that only the tap's launch is seen.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.StartAppActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.SearchActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PatientHomeActivityTest extends AppTestBase {
	private PatientHomeActivity home;

	private void openHome(Intent intent) throws Exception {
		home = Robolectric.buildActivity(PatientHomeActivity.class, intent).setup().get();
		// News arrives asynchronously, so the first non-empty list means the load is done.
		waitUntil(() -> !newsTitles().isEmpty());
	}

	/** The title of each news row the home list shows. */
	private List<String> newsTitles() {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.patient_home_pull_lv)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		// Header and footer rows are skipped, so only news rows are read.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.news_title_tv)).getText().toString());
		}
		return titles;
	}

	private List<String> hotTitlesOnServer() {
		JSONArray news = server.data().optJSONArray("news");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < news.length(); i++) {
			// Only items with hot equal to 1 are kept, in server order. assertEquals against
			// newsTitles therefore checks the order too.
			if (news.optJSONObject(i).optInt("hot") == 1) {
				titles.add(news.optJSONObject(i).optString("title"));
			}
		}
		return titles;
	}

	@Test
	public void startOpensHomeWithServerNewsAndPullDownShowsAddedNews() throws Exception {
		StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(PatientHomeActivity.class.getName(), next.getComponent().getClassName());
		// The start screen launches home at once and finishes itself.
		assertTrue(start.isFinishing());

		openHome(next);
		assertEquals(hotTitlesOnServer(), newsTitles());

		server.data().getJSONArray("news").put(new JSONObject().put("id", 900).put("type", "article").put("hot", 1)
				.put("title", "春季流感预防指南").put("desc", "勤洗手，多通风").put("url", "http://127.0.0.1/news/900"));
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.patient_home_pull_lv);
		// The events share one timestamp and drag from y=10 to y=640 in 40-pixel steps. That far
		// downward pull sets off the list's refresh.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 640; y += 40) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
		waitUntil(() -> newsTitles().contains("春季流感预防指南"));
		// After the refresh the whole list matches the server again, with the added item in its
		// place.
		assertEquals(hotTitlesOnServer(), newsTitles());
	}

	@Test
	public void tileThatNeedsLoginOpensLoginWhenLoggedOut() throws Exception {
		openHome(new Intent());
		// This clears anything started during setup, so the next started activity comes from the
		// tap.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.home_orders_layout_rl).performClick();
		assertEquals(LoginNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInHomeCountsOpenOrdersAndOrdersTileOpensThem() throws Exception {
		logIn();
		openHome(new Intent());
		TextView count = (TextView) home.findViewById(R.id.home_orders_count_tv);
		// The seeded patient has one order waiting for payment, one done and one cancelled.
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.home_orders_layout_rl).performClick();
		assertEquals(PatientOrdersListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondTapRightAfterTheFirstOpensNothing() throws Exception {
		openHome(new Intent());
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.home_search_doctor_layout_rl).performClick();
		home.findViewById(R.id.home_search_doctor_layout_rl).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The second of two back-to-back taps launches nothing, so only one SearchActivity is
		// queued.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void clinicLinkOpensThatClinic() throws Exception {
		// The clinicId query parameter of the VIEW link becomes the "clinicid" int extra of the
		// ClinicActivity intent.
		openHome(new Intent(Intent.ACTION_VIEW, Uri.parse("uetogether://app/cl?clinicId=2")));
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ClinicActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("clinicid", 0));
	}
}
