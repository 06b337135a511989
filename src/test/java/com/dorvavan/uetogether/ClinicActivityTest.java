/*
 * Opens clinic 1 as its doctor and checks its loaded name, intro, service count and service grid.
 * It then edits the intro, replaces the head image and adds a picture, waiting on the server's
 * stored clinic row after each save. stored is fetched once and polled later, so saves must update
 * that same row object.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.set.ClinicActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Job 2: one's own clinic loads; its intro, head image and a new picture are saved on the server. */
public class ClinicActivityTest extends DoctorTestBase {

	/**
	 * Returns the TextView's current text as a plain String so it can be compared with equals.
	 */
	private static String text(ClinicActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ownClinicLoadsAndSavesIntroHeadImageAndPicture() throws Exception {
		logInDoctor();
		ClinicActivity clinic = open(ClinicActivity.class, new Intent().putExtra("clinicId", 1));
		// The clinic loads asynchronously; its name appearing marks the load as done.
		waitUntil(() -> "糖尿病综合管理诊所".equals(text(clinic, R.id.name_tv)));
		assertEquals("由内分泌专家领衔，提供饮食、运动、用药的一站式管理。", text(clinic, R.id.intro_tv));
		// The count text and the grid both say two services.
		assertEquals("2", text(clinic, R.id.service_count_tv));
		assertEquals(2, ((GridView) clinic.findViewById(R.id.pro_gv)).getAdapter().getCount());

		// Tapping the intro text switches it to the edit field that is typed into next.
		tap(clinic, R.id.intro_tv);
		type(clinic, R.id.intro_et, "每周一至周五开诊，周末营养门诊。");
		tap(clinic, R.id.save_tv);
		waitUntil(() -> "每周一至周五开诊，周末营养门诊。".equals(text(clinic, R.id.intro_tv)));
		JSONObject stored = row("clinics", 1);
		assertEquals("每周一至周五开诊，周末营养门诊。", stored.getString("desc"));

		tap(clinic, R.id.head_image_iv);
		pickPhoto(clinic, new byte[] { 1, 1, 2 });
		// The starting cover link ends with "file/1"; a changed ending shows the new head image
		// was uploaded and stored.
		waitUntil(() -> !stored.getString("coverPicLink").endsWith("file/1"));
		tap(clinic, R.id.pic_add_iv);
		pickPhoto(clinic, new byte[] { 3, 5, 8 });
		// The picture list reaches three entries, and the new third one links to this test server.
		waitUntil(() -> stored.getJSONArray("picList").length() == 3);
		assertTrue(stored.getJSONArray("picList").getJSONObject(2).getString("link").startsWith(server.baseUrl()));
	}
}
