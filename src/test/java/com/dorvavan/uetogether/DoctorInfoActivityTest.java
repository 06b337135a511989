/*
 * Opens the doctor page for seeded doctor 101 and checks the name, fan count, follow state,
 * address and clinic list it shows. It then unfollows, authorizes medical records and starts an
 * order for one of the doctor's services. Each action is checked against the fake server's follows
 * and dossiers tables and against the extras passed on to the next screen or returned to the
 * caller. Two shorter tests cover a doctor id of 0, which closes the page, and the user's own id,
 * which disables the follow button.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorvavan.common.module.entity.Doctor;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.orders.OrdersPostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DoctorInfoActivityTest extends ClinicsTestBase {

	/**
	 * Reads the text of a TextView on the page by its view id.
	 */
	private static String text(DoctorInfoActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void doctorPageFollowsAuthorizesAndOrdersAService() throws Exception {
		logIn();
		// As the followed-doctors list opens a doctor: with the row's position.
		Intent intent = new Intent().putExtra("doctorId", 101).putExtra("position", 4);
		final DoctorInfoActivity page = Robolectric.buildActivity(DoctorInfoActivity.class, intent).setup().get();
		// The page loads the doctor from the server, so the test waits until a name is shown.
		waitUntil(() -> text(page, R.id.doctor_name_tv).length() > 0);
		assertEquals("王建国", text(page, R.id.doctor_name_tv));
		assertEquals("粉丝：2", text(page, R.id.doctor_fans_tv));
		assertEquals("已关注", text(page, R.id.doctor_info_attention_btn));
		assertTrue(texts(page.getWindow().getDecorView()).contains("协和医院门诊楼三层"));
		ViewGroup clinics = (ViewGroup) page.findViewById(R.id.clinic_list_latyou_ll);
		assertEquals("糖尿病综合管理诊所", ((TextView) clinics.getChildAt(0).findViewById(R.id.clinic_item_name_tv)).getText().toString());

		tap(page.findViewById(R.id.doctor_info_attention_btn));
		// The logged-in user already follows doctor 101, so tapping the button unfollows and the
		// label changes back to 关注.
		waitUntil(() -> text(page, R.id.doctor_info_attention_btn).equals("关注"));
		// Only user 2's follows are left, so user 1's follow of doctor 101 is gone.
		assertEquals("[[2,101],[2,102]]", server.data().getJSONArray("follows").toString());

		tap(page.findViewById(R.id.doctor_authorization_layout_ll));
		// first_btn confirms authorization in the dialog that the tap opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		waitUntil(() -> text(page, R.id.doctor_authorization_tv).equals("已授权病历"));
		// A new entry [1,101,-1] is added after the seeded one, giving user 1's records to doctor
		// 101.
		assertEquals("[[1,102,-1],[1,101,-1]]", server.data().getJSONArray("dossiers").toString());

		ExpandableListView services = (ExpandableListView) page.findViewById(R.id.doctor_info_exlv);
		// Flat position 1 is the first service under the expanded group; clicking it starts the
		// order screen with the doctor, the service id and the clinic name.
		services.performItemClick(services.getAdapter().getView(1, null, services), 1, 0);
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(OrdersPostActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("王建国", ((Doctor) order.getParcelableExtra("doctor")).getName());
		assertEquals(1, order.getIntExtra("clinicServiceId", 0));
		assertEquals("糖尿病综合管理诊所", order.getStringExtra("clinicName"));

		page.finish();
		// Because the page was opened with a position, finishing it returns result code 6 with
		// isFollow 0, which reflects the unfollow done earlier.
		assertEquals(6, shadowOf(page).getResultCode());
		assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("isFollow", -1));
	}

	@Test
	public void badDoctorIdClosesThePageWithoutAsking() throws Exception {
		// No one logs in here; a doctor id of 0 makes the page finish while it is being set up.
		DoctorInfoActivity page = Robolectric.buildActivity(DoctorInfoActivity.class, new Intent().putExtra("doctorId", 0)).setup().get();
		assertTrue(page.isFinishing());
		// The toast appears only after the page has finished, so the test waits and then runs the
		// main looper before reading it.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals("该医生不存在!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownPageCannotBeFollowed() throws Exception {
		logIn();
		// Doctor id 1 is the logged-in user's own id, so the follow button is disabled.
		DoctorInfoActivity page = Robolectric.buildActivity(DoctorInfoActivity.class, new Intent().putExtra("doctorId", 1)).setup().get();
		assertFalse(page.findViewById(R.id.doctor_info_attention_btn).isEnabled());
	}
}
