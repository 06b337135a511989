/*
 * Adds a service to clinic 1. A kind is picked from a dialog of four loaded types, and one doctor
 * comes back from the invite screen, which is run with the intent the add screen started. That
 * doctor is priced at 180, and an intro and picture are added. The picture tap makes the server
 * assign serviceId before the photo is picked. The service row and the new offer are then checked
 * on the server.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: a service is added to the clinic with its kind, intro, picture and a priced doctor, all stored on the server. */
public class ClinicServiceAddTest extends DoctorTestBase {

	@Test
	public void serviceIsAddedWithKindIntroPictureAndPricedDoctor() throws Exception {
		logInDoctor();
		ClinicServiceAddActivity add = open(ClinicServiceAddActivity.class, new Intent().putExtra("clinicId", 1)
				.putExtra("clinicName", "糖尿病综合管理诊所").putExtra("phone", "13700137001").putExtra("link", ""));
		// The four service kinds load asynchronously and must be in place before the kind dialog
		// is opened.
		waitUntil(() -> add.serviceTypes.size() == 4);
		tap(add, R.id.service_name_tv);
		// The kind dialog's choices are found by their text in its decor view.
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "随访管理");
		assertEquals("随访管理", add.serviceNameTextView.getText().toString());

		tap(add, R.id.doctor_invite_rl);
		Intent inviteIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		// The child runs with the intent the add screen started, so the extras the add screen put
		// in reach it.
		ClinicDoctorInviteActivity invite = open(ClinicDoctorInviteActivity.class, inviteIntent);
		ListView list = ((PullToRefreshListView) invite.findViewById(R.id.main_prlv)).getRefreshableView();
		// getCount includes header and footer views, so 5 is the full adapter count, not the
		// number of doctors.
		waitUntil(() -> list.getCount() == 5);
		list.performItemClick(null, 1, 0);
		tap(invite, R.id.save_dcb);
		// The invite result goes back under the original request intent, so the add screen treats
		// it as its own request's answer.
		shadowOf(add).receiveResult(inviteIntent, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
		ViewGroup rows = (ViewGroup) add.findViewById(R.id.doctor_list_ll);
		assertEquals(1, rows.getChildCount());
		((EditText) rows.getChildAt(0).findViewById(R.id.price_et)).setText("180");

		tap(add, R.id.intro_empty_btn);
		type(add, R.id.intro_et, "出院后三个月内每两周随访一次。");
		tap(add, R.id.pic_add_btn);
		// The picture tap gives the service an id from the server first; picking before that would
		// have no service to attach to.
		waitUntil(() -> add.serviceId > 0);
		pickPhoto(add, new byte[] { 9, 8, 7 });
		// The picture area turns visible once the upload is done, and only then is the service
		// saved.
		waitUntil(() -> add.picLayout.getVisibility() == View.VISIBLE);

		tap(add, R.id.save_dcb);
		waitUntil(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject service = row("services", add.serviceId);
		assertEquals("随访管理", service.getString("name"));
		// The kind is stored as type 3.
		assertEquals(3, service.getInt("type"));
		assertEquals("出院后三个月内每两周随访一次。", service.getString("desc"));
		assertTrue(service.getString("coverPicLink").startsWith(server.baseUrl()));
		// With one doctor at 180, the service's lowest price is 180.
		assertEquals(180, service.getInt("minPrice"));
		// The server starts with five offers, so index 5 is the new one for this service and
		// doctor 101.
		JSONObject offer = server.data().getJSONArray("offers").getJSONObject(5);
		assertEquals(add.serviceId, offer.getInt("serviceId"));
		assertEquals(101, offer.getInt("doctorId"));
		assertEquals(180, offer.getInt("price"));
	}
}
