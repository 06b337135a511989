/*
 * Checks the doctor lists: a search that narrows results by keyword, follows a doctor after
 * confirmation and opens the doctor's page, and a clinic's list of signed doctors. From the signed
 * list, the invite screen returns the chosen doctor to its caller. The results are checked through
 * names(), which reads doctor names from rows, through the server's follows table and through the
 * intents and result codes the screens produce.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.doctor.DoctorListActivity;
import com.dorvavan.uetogether.activity.doctor.InviteDoctorListActivity;
import com.dorvavan.uetogether.activity.doctor.SignDoctorListActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DoctorListsTest extends ClinicsTestBase {

	/** The names of the doctors the list shows. */
	static String[] names(ListView list) {
		// rows() comes from the test base; each row string begins with the doctor's name followed
		// by " | ", so keeping the part before the first " | " gives the name: "A | B" becomes
		// "A".
		String[] out = rows(list).toArray(new String[0]);
		for (int i = 0; i < out.length; i++) {
			out[i] = out[i].split(" \\| ")[0];
		}
		return out;
	}

	@Test
	public void doctorSearchFollowsTheDoctorAfterAskingAndOpensHisPage() throws Exception {
		logIn();
		DoctorListActivity search = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.doctor_list_pull_lv)).getRefreshableView();
		// With no keyword the search lists all four seeded doctors.
		waitUntil(() -> names(list).length == 4);
		EditText keyword = (EditText) search.findViewById(R.id.doctor_search_keyword_et);
		keyword.setText("心内科");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> names(list).length == 1);
		assertEquals("陈静", names(list)[0]);

		// Adapter position 1 is the single search result, because the pull-to-refresh list puts a
		// header at position 0.
		View row = list.getAdapter().getView(1, null, list);
		tap(row.findViewById(R.id.doctor_item_attention_iv));
		final Dialog ask = ShadowDialog.getLatestDialog();
		// Following from the list asks for confirmation first, and first_btn confirms it.
		ask.findViewById(R.id.first_btn).performClick();
		waitUntil(() -> !ask.isShowing());
		assertTrue(server.data().getJSONArray("follows").toString().contains("[1,102]"));
		// The adapter item's followStatus only becomes 1 after the server answers, so the test
		// waits for it instead of asserting at once.
		waitUntil(() -> ((JSONObject) list.getAdapter().getItem(1)).optInt("followStatus") == 1);

		// Clicking the row opens the doctor page with the row's doctor id.
		list.performItemClick(row, 1, 0);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(DoctorInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(102, opened.getIntExtra("doctorId", 0));
	}

	@Test
	public void signedDoctorRowOpensThatDoctorAndInviteReturnsTheChosenDoctor() throws Exception {
		// The clinic id is the one thing checked later: it comes back in the invite result. The
		// name and the empty cover link are only there for the screen to display.
		Intent intent = new Intent().putExtra("clinicId", 1).putExtra("clinicName", "糖尿病综合管理诊所").putExtra("clinicCoverPicLink", "");
		SignDoctorListActivity signed = Robolectric.buildActivity(SignDoctorListActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) signed.findViewById(R.id.atention_list_pull_lv)).getRefreshableView();
		waitUntil(() -> names(list).length == 2);
		assertEquals(Arrays.asList("王建国", "赵敏"), Arrays.asList(names(list)));
		// Here position 0 is the first signed doctor, 101.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(101, shadowOf(signed).getNextStartedActivity().getIntExtra("doctorId", 0));

		// The go button starts the invite screen, which is then built from the very intent that
		// was started, so the clinic id travels through it.
		tap(signed.findViewById(R.id.go_btn));
		Intent invite = shadowOf(signed).getNextStartedActivity();
		assertEquals(InviteDoctorListActivity.class.getName(), invite.getComponent().getClassName());
		InviteDoctorListActivity choose = Robolectric.buildActivity(InviteDoctorListActivity.class, invite).setup().get();
		final ListView doctors = ((PullToRefreshListView) choose.findViewById(R.id.doctor_list_pull_lv)).getRefreshableView();
		waitUntil(() -> names(doctors).length == 4);
		// Picking the doctor at position 3 finishes the invite screen with result code 7, the
		// doctor id, the clinic id and the doctor's data as a JSON string.
		doctors.performItemClick(doctors.getAdapter().getView(3, null, doctors), 3, 0);
		assertEquals(7, shadowOf(choose).getResultCode());
		Intent chosen = shadowOf(choose).getResultIntent();
		assertEquals(103, chosen.getIntExtra("doctorId", 0));
		assertEquals(1, chosen.getIntExtra("clinicId", 0));
		assertEquals("刘洋", new JSONObject(chosen.getStringExtra("doctorData")).getString("name"));
		assertTrue(choose.isFinishing());
	}
}
