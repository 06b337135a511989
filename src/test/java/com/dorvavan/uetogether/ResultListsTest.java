/*
 * Checks the doctor and clinic result lists against the records kept in `server.data()`. Each test
 * first changes those records if it needs to, then builds the screen or fragment with Robolectric.
 * It uses `waitUntil` until `names` or `rows` report the expected rows, then asserts on the row
 * texts, on the intent a tapped row starts, or on what the server stored. `names` cuts every row
 * down to its first text, so assertions compare names only.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.SearchDoctorListActivity;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;
import com.dorvavan.uetogether.fragment.ClinicListFrgment;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ResultListsTest extends ClinicsTestBase {

	/** The first text of each row: the doctor's or the clinic's name. */
	static List<String> names(ListView list) {
		// `rows` gives each row's texts joined by " | "; the loop below rewrites that list in
		// place.
		List<String> out = rows(list);
		for (int i = 0; i < out.size(); i++) {
			// `split` takes a regex, so the pipe is escaped. "A | B | C" becomes "A", and a row
			// with no separator stays whole.
			out.set(i, out.get(i).split(" \\| ")[0]);
		}
		return out;
	}

	@Test
	public void moreDoctorsListPagesUntilTheLastPage() throws Exception {
		JSONArray users = server.data().getJSONArray("users");
		// Adds twelve copies of the user at index 5, with ids 301 to 312. The copy goes through
		// `toString()` so that `put` changes a new object, not index 5 itself. The search then
		// matches 14 doctors: the two existing ones plus these twelve.
		for (int i = 1; i <= 12; i++) {
			users.put(new JSONObject(users.getJSONObject(5).toString()).put("id", 300 + i).put("name", "协和医生" + i));
		}
		Intent intent = new Intent().putExtra("tagid", -1).putExtra("text", "协和");
		SearchDoctorListActivity more = Robolectric.buildActivity(SearchDoctorListActivity.class, intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) more.findViewById(R.id.common_list_plv);
		final ListView list = pull.getRefreshableView();
		View loadMore = list.findViewById(R.id.pull_to_load_footer_content);
		// The first page holds 10 rows, and the load-more footer stays visible while more pages
		// remain.
		waitUntil(() -> names(list).size() == 10);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		scrollToEnd(pull);
		// Scrolling to the end loads the last 4 rows (10 + 4 = 14), after which the footer is
		// gone.
		waitUntil(() -> names(list).size() == 14);
		assertEquals(View.GONE, loadMore.getVisibility());
		assertEquals(Arrays.asList("王建国", "赵敏", "协和医生1"), names(list).subList(0, 3));

		// Adapter position 0 is the list's header, so position 1 is the first doctor, whose id is
		// 101.
		tap(list.getAdapter().getView(1, null, list));
		assertEquals(101, shadowOf(more).getNextStartedActivity().getIntExtra("doctorId", 0));
	}

	@Test
	public void recordsModeAuthorizesTheTappedDoctor() throws Exception {
		logIn();
		SearchDoctorListActivity authorize = Robolectric.buildActivity(SearchDoctorListActivity.class, new Intent().putExtra("mode", 2)).setup().get();
		final ListView list = ((PullToRefreshListView) authorize.findViewById(R.id.common_list_plv)).getRefreshableView();
		// In mode 2 the list shows four doctors, and each row ends with its authorization state.
		waitUntil(() -> names(list).size() == 4);
		// `rows` has no header entry, so index 1 here is the second doctor, who is already
		// authorized.
		assertTrue(rows(list).get(1).endsWith("| 已授权病历"));
		tap(list.getAdapter().getView(1, null, list));
		final Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.first_btn).performClick();
		// Confirming the dialog makes the first doctor's row show the authorized text too.
		waitUntil(() -> rows(list).get(0).endsWith("| 已授权病历"));
		// The server's dossier list now holds entries for both doctor ids, 102 and 101.
		assertEquals("[[1,102,-1],[1,101,-1]]", server.data().getJSONArray("dossiers").toString());
	}

	@Test
	public void clinicListFragmentListsTheFoundClinicsAndOpensOne() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ClinicListFrgment fragment = new ClinicListFrgment();
		fragment.setSearchVal(2, "");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit at once, so the fragment's view, including `common_list_plv`, exists
		// before `findViewById`.
		host.getSupportFragmentManager().executePendingTransactions();
		final ListView list = ((PullToRefreshListView) host.findViewById(R.id.common_list_plv)).getRefreshableView();
		waitUntil(() -> names(list).size() == 1);
		assertEquals("心血管健康诊所", names(list).get(0));
		// Position 1 again skips the header, and the tapped clinic's id must arrive as the
		// "clinicid" extra.
		tap(list.getAdapter().getView(1, null, list));
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(ClinicActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("clinicid", 0));
	}

	/**
	 * Opens a clinic list for the given intent and returns its names once at least one row is
	 * shown. An empty result never satisfies the wait.
	 */
	private List<String> clinicList(Intent intent) throws Exception {
		ClinicListActivity clinics = Robolectric.buildActivity(ClinicListActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) clinics.findViewById(R.id.clinic_list_pull_lv)).getRefreshableView();
		waitUntil(() -> names(list).size() > 0);
		return names(list);
	}

	@Test
	public void clinicListSearchesAndShowsSavedAndInvitingClinics() throws Exception {
		logIn();
		// Each of the three intents must give exactly one clinic: a keyword search, then
		// `storeType` 1, then `storeType` 2.
		assertEquals(Arrays.asList("心血管健康诊所"), clinicList(new Intent().putExtra("tagid", -1).putExtra("keyword", "心血管")));
		assertEquals(Arrays.asList("糖尿病综合管理诊所"), clinicList(new Intent().putExtra("storeType", 1)));
		assertEquals(Arrays.asList("乳腺肿瘤康复诊所"), clinicList(new Intent().putExtra("storeType", 2)));
	}
}
