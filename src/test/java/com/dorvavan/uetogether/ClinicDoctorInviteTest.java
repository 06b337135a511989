/*
 * Opens the invite screen for clinic 1 with serviceId -1 and picks one doctor from the list. It
 * switches to other services, adds one through the dialog and selects it. The save tap's result
 * must carry the chosen doctor and remark as parcelable lists. The added remark is also checked on
 * the server, where it becomes the second clinic remark.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: a service's doctors and other services are chosen; an other service is added to the clinic on the server. */
public class ClinicDoctorInviteTest extends DoctorTestBase {

	@Test
	public void doctorsAndAnAddedOtherServiceAreChosenAndReturned() throws Exception {
		logInDoctor();
		// serviceId -1 opens the screen without an existing service.
		ClinicDoctorInviteActivity invite = open(ClinicDoctorInviteActivity.class, new Intent().putExtra("clinicId", 1).putExtra("serviceId", -1));
		ListView list = ((PullToRefreshListView) invite.findViewById(R.id.main_prlv)).getRefreshableView();
		// The adapter count includes header and footer views, so they are subtracted to count the
		// two doctors.
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// Item positions include header views; position 1 is the row of the doctor with id 101
		// checked later.
		assertEquals("王建国", ((org.json.JSONObject) list.getItemAtPosition(1)).getString("name"));
		list.performItemClick(null, 1, 0);

		tap(invite, R.id.none_doctor_tv);
		ViewGroup remarks = (ViewGroup) invite.findViewById(R.id.remark_outer_ll);
		// The other-services panel loads two existing remarks asynchronously before the add button
		// is used.
		waitUntil(() -> remarks.getChildCount() == 2);
		tap(invite, R.id.remark_add_ll);
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.title_et)).setText("夜间电话随访");
		((EditText) form.findViewById(R.id.content_et)).setText("每周三晚由医生电话随访。");
		form.findViewById(R.id.ok_btn).performClick();
		// Three children: the two existing remarks plus the one just added.
		waitUntil(() -> remarks.getChildCount() == 3);
		assertEquals("夜间电话随访", row("clinicRemarks", 2).getString("title"));
		// Child 1 is the remark tapped to select it; the result below shows it is the new one.
		remarks.getChildAt(1).performClick();

		tap(invite, R.id.save_dcb);
		// The result is read right after the save tap with no wait, so saving must set it at once,
		// without a server round trip.
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
		Intent result = shadowOf(invite).getResultIntent();
		ArrayList<Doctor> doctors = result.getParcelableArrayListExtra("doctor");
		ArrayList<Remark> chosen = result.getParcelableArrayListExtra("remark");
		assertEquals(1, doctors.size());
		assertEquals(101, doctors.get(0).getId());
		assertEquals(1, chosen.size());
		assertEquals("夜间电话随访", chosen.get(0).getTitle());
	}
}
