/*
 * Logs in, opens My follows from the patient home, and checks the doctors' list: ten more followed
 * doctors are added so that a second page has to load. It then unfollows the first doctor and the
 * first clinic, checks that the server dropped each relation, and has each one's page return a
 * result that restores the row's state. The rows are the adapter's JSONObjects, so the assertions
 * read the state the app changed in place.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.user.AttentionActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** My follows: followed doctors page by page and collected clinics, unfollowed and kept in step with their pages. */
public class AttentionActivityTest extends AccountTestBase {
	private AttentionActivity attention;

	/** The list of the tab's fragment: the doctors' is added first, the clinics' second. */
	private PullToRefreshListView pull(int tab) {
		// The fragments' views are children of attention_main_fl in the order they were added, so
		// pull(1) is null until the clinics' tab has been opened.
		return (PullToRefreshListView) ((ViewGroup) attention.findViewById(R.id.attention_main_fl)).getChildAt(tab).findViewById(R.id.common_list_plv);
	}

	private static ListAdapter rows(PullToRefreshListView pull) {
		ListAdapter adapter = pull.getRefreshableView().getAdapter();
		// Pull-to-refresh lists add header and footer views, so the wrapped adapter is unwrapped
		// to index the data rows from 0.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(PullToRefreshListView pull, int position) {
		// Builds a fresh row view bound to that item on each call, so a click acts on the item
		// even when it is scrolled off screen.
		return rows(pull).getView(position, null, pull.getRefreshableView());
	}

	/** Drags the list up by most of its height, slowly enough that it doesn't fling. */
	private static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Starts 10 px above the bottom, then moves up 20 px every 50 ms; with a 500 px list that
		// is 24 moves, from 490 down to 30, ending at 10.
		int y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (; y > 20; y -= 20) {
			t += 50;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The up event comes 500 ms after the last move, so the list measures almost no speed at
		// release.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y, 0));
		// Gives the scroll and the load of the next page a second to run on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private boolean serverHas(String relation, int other) throws Exception {
		JSONArray rel = server.data().getJSONArray(relation);
		for (int i = 0; i < rel.length(); i++) {
			// Each relation is a pair [user, other]; user 1 is the patient that logIn signs in.
			if (rel.getJSONArray(i).getInt(0) == 1 && rel.getJSONArray(i).getInt(1) == other) {
				return true;
			}
		}
		return false;
	}

	/** Opens the page of the row and hands back the result its page gives when it closes. */
	private IntentForResult openRow(PullToRefreshListView pull, String key, int value) {
		row(pull, 0).performClick();
		IntentForResult opened = shadowOf(attention).getNextStartedActivityForResult();
		// Result code 6 with position 0 and the state flag reproduces the page closing with its
		// own follow or store state for the first row.
		shadowOf(attention).receiveResult(opened.intent, 6, new Intent().putExtra("position", 0).putExtra(key, value));
		return opened;
	}

	@Test
	public void followedDoctorsAndClinicsUnfollowAndTheirPagesState() throws Exception {
		JSONArray users = server.data().getJSONArray("users");
		// Doctors 301 to 310 copy user 3, and all ten are followed by user 1; with the seeded
		// doctor 101 that makes 11, of which the first page shows 10.
		for (int i = 0; i < 10; i++) {
			users.put(new JSONObject(user(3).toString()).put("id", 301 + i).put("name", "医生" + i));
			server.data().getJSONArray("follows").put(new JSONArray().put(1).put(301 + i));
		}
		logIn();
		PatientHomeActivity home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		tap(home, R.id.home_attention_layout_rl);
		attention = Robolectric.buildActivity(AttentionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		PullToRefreshListView doctors = pull(0);
		waitUntil(() -> rows(doctors) != null && rows(doctors).getCount() == 10);
		ListView list = doctors.getRefreshableView();
		// Drags until the last row is visible, which makes the list ask for the next page.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			drag(list);
		}
		waitUntil(() -> rows(doctors).getCount() == 11);

		JSONObject first = (JSONObject) rows(doctors).getItem(0);
		assertEquals(101, first.getInt("id"));
		row(doctors, 0).findViewById(R.id.doctor_item_attention_iv).performClick();
		// The app changes the row's object in place once the unfollow reply arrives, so the test
		// waits on that object.
		waitUntil(() -> first.getInt("followStatus") == 0);
		assertEquals(false, serverHas("follows", 101));
		// The server still has no follow, so a followStatus of 1 afterwards can only come from the
		// returned "isFollow".
		IntentForResult doctor = openRow(doctors, "isFollow", 1);
		assertEquals(DoctorInfoActivity.class.getName(), doctor.intent.getComponent().getClassName());
		assertEquals(101, doctor.intent.getIntExtra("doctorId", 0));
		assertEquals(1, first.getInt("followStatus"));

		tap(attention, R.id.attention_clinic_btn);
		// The clinics' fragment and its adapter appear only after the tab is tapped, so every part
		// is checked for null while waiting.
		waitUntil(() -> pull(1) != null && rows(pull(1)) != null && rows(pull(1)).getCount() == 1);
		PullToRefreshListView clinics = pull(1);
		JSONObject clinic = (JSONObject) rows(clinics).getItem(0);
		row(clinics, 0).findViewById(R.id.clinic_item_attention_iv).performClick();
		waitUntil(() -> clinic.getInt("storeStatus") == 0);
		assertEquals(false, serverHas("stores", 1));
		IntentForResult page = openRow(clinics, "storeStatus", 1);
		assertEquals(ClinicActivity.class.getName(), page.intent.getComponent().getClassName());
		assertEquals(1, page.intent.getIntExtra("clinicid", 0));
		assertEquals(1, clinic.getInt("storeStatus"));
	}
}
