/*
 * Submits a clinic application as the logged-in doctor with name, contact and both certificate
 * photos. It then checks the toast, the RESULT_OK result and the server's stored row. Each picture
 * link is downloaded and compared with the bytes picked for that side.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvavan.uetogether.activity.set.ClinicAddActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a new clinic is submitted with its name, contact and both certificate photos. */
public class ClinicAddTest extends DoctorTestBase {

	/**
	 * Opens the link and reads all of it; try-with-resources closes the stream on success or
	 * failure.
	 */
	private static byte[] fetch(String link) throws Exception {
		try (InputStream in = new URL(link).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void clinicIsSubmittedWithBothCertificatePhotos() throws Exception {
		logInDoctor();
		ClinicAddActivity add = open(ClinicAddActivity.class, new Intent());
		byte[] front = { 1, 2, 3 }, back = { 4, 5, 6, 7 };
		tap(add, R.id.front_ll);
		pickPhoto(add, front);
		// The front area keeps the picked photo in its view tag.
		assertNotNull(add.frontLayout.getTag());
		tap(add, R.id.back_ll);
		pickPhoto(add, back);
		type(add, R.id.name_et, "王医生糖尿病工作室");
		type(add, R.id.contact_et, "13600136001");
		tap(add, R.id.save_dcb);
		waitUntil(() -> add.isFinishing());
		// The screen finishes with RESULT_OK only after the server accepts the application.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		JSONObject apply = row("clinicApplies", 1);
		assertEquals("王医生糖尿病工作室", apply.getString("name"));
		// 101 is the logged-in doctor's user id, which the application records as its owner.
		assertEquals(101, apply.getInt("userId"));
		// Each side's link must serve the exact bytes picked for that side, so front and back
		// cannot be swapped or altered.
		assertTrue(Arrays.equals(front, fetch(apply.getString("frontPicLink"))));
		assertTrue(Arrays.equals(back, fetch(apply.getString("backPicLink"))));
	}
}
