/*
 * Fills in the certificate form, attaches one photo through the picker and checks what the server
 * stored. The first save attempt without a photo must be refused with a toast. A picked file is
 * returned through receiveResult, as the system gallery would, and the test then waits for the
 * screen to finish saving. The stored picture link is fetched back and compared byte for byte with
 * the file.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridLayout;

import com.dorvavan.uetogether.activity.user.CertificateActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CertificateActivityTest extends AccountTestBase {

	/**
	 * Reads the whole stream and closes it even when reading throws.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Test
	public void formWithItsPhotoReachesTheServer() throws Exception {
		logIn();
		CertificateActivity screen = Robolectric.buildActivity(CertificateActivity.class).setup().get();
		type(screen, R.id.name_et, "王建国");
		type(screen, R.id.hospital_et, "北京协和医院");
		type(screen, R.id.department_et, "内分泌科");
		type(screen, R.id.cellphone_et, "13600136001");
		type(screen, R.id.skill_et, "糖尿病");
		tap(screen, R.id.ok_tv);
		// Every text field is filled but no photo is attached yet, so the ok tap stops at this
		// toast.
		assertEquals("请上传证件照片", ShadowToast.getTextOfLatestToast());

		GridLayout grid = (GridLayout) screen.findViewById(R.id.verify_certificate_gl);
		// The grid's last child is the add tile; photos are added before it.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		// Item 1 of the source chooser is the choice that starts a picker for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("cert", ".png");
		// Bytes start with the PNG signature's first four bytes; they are read back at the end to
		// compare with the upload.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Two children: the new photo plus the add tile.
		assertEquals(2, grid.getChildCount());

		tap(screen, R.id.save_dcb);
		waitUntil(() -> screen.isFinishing());
		JSONObject sent = server.data().getJSONArray("certificates").getJSONObject(0);
		assertEquals("王建国", sent.getString("name"));
		assertEquals("糖尿病", sent.getString("skill"));
		assertEquals(1, sent.getJSONArray("picList").length());
		String link = sent.getJSONArray("picList").getJSONObject(0).getString("link");
		// Downloads the stored link and requires the exact bytes of the picked file, so the upload
		// must send the file unchanged.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(new URL(link).openStream()));
	}
}
