/*
 * Drives the profile editor and the certificate screens against the test server, checking both the
 * widgets and the JSON the server stored. The profile test follows the avatar through the camera
 * and crop results. It then hits a validation error, uses the sex and birthday pickers, and saves.
 * The certificate test submits a form with a gallery photo, reopens the stored data in a second
 * screen, and saves an added field onto the same server row. Both tests begin with logIn from the
 * base class.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.set.CertificateActivity;
import com.dorvavan.uetogether.activity.set.DoctorData;
import com.dorvavan.uetogether.activity.set.PersonEditActivity;
import com.dorvavan.uetogether.entity.UserInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {
	/**
	 * Image bytes written wherever a camera or gallery result is faked; served files are later
	 * compared with exactly these bytes to prove the upload came back unchanged.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	/**
	 * Replaces the text of the view with the id; a view that is not an EditText fails the cast
	 * with ClassCastException.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the whole body at the link so a stored file can be compared byte for byte with what
	 * was uploaded.
	 */
	private byte[] served(String link) throws Exception {
		return new URL(link).openStream().readAllBytes();
	}

	@Test
	public void avatarNicknameSexAndBirthdayAreSavedOnTheServer() throws Exception {
		logIn();
		fileCameraPhotos();
		// The userinfo extra sets only a name and a birthday; with no sex set, sex_tv is still
		// asserted to read 女.
		UserInfo info = new UserInfo();
		info.setName("小梅");
		info.setBirthday("1985-03-12");
		Intent intent = new Intent().putExtra("userinfo", info);
		PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class, intent).setup().get();
		assertEquals("小梅", text(edit, R.id.name_et));
		assertEquals("女", text(edit, R.id.sex_tv));

		// Clicking the avatar starts a camera intent whose EXTRA_OUTPUT uri names the file to
		// fill, so the image is written there before RESULT_OK is delivered.
		edit.findViewById(R.id.head_fl).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// A successful camera result must chain into a crop intent; the crop result carries no
		// data, yet the served logo equals the written bytes.
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
		// me is a live reference to the first user row, so assertions after the final save read
		// the values that save wrote into it.
		JSONObject me = server.data().getJSONArray("users").getJSONObject(0);
		// The upload finishes asynchronously; strokeView becoming shown is the signal waited on
		// before logoLink is fetched.
		waitUntil(() -> edit.strokeView.isShown());
		assertArrayEquals(PNG, served(me.getString("logoLink")));

		// An empty nickname must block the save with an error on the field instead of finishing
		// the screen.
		type(edit, R.id.name_et, "");
		edit.findViewById(R.id.ok_btn).performClick();
		assertEquals("请输入昵称", ((EditText) edit.findViewById(R.id.name_et)).getError().toString());
		type(edit, R.id.name_et, "梅子");
		edit.findViewById(R.id.sex_ll).performClick();
		// The first option, reached through the content frame's first child, switches sex_tv from
		// 女 to 男, and the save then sends gender 1.
		ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) options.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("男", text(edit, R.id.sex_tv));
		edit.findViewById(R.id.birthday_ll).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 with day 1 is the fifth month, which the
		// stored birthday must format back as -05-01.
		picker.updateDate(1990, 4, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets queued main-thread work from the dialog run before ok_btn is clicked.
		ShadowLooper.idleMainLooper();
		edit.findViewById(R.id.ok_btn).performClick();
		waitUntil(() -> edit.isFinishing());
		assertEquals("梅子", me.getString("name"));
		assertEquals(1, me.getInt("gender"));
		// birthday is stored as epoch milliseconds and is formatted in the JVM's default zone to
		// get the picked day back.
		assertEquals("1990-05-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(me.getLong("birthday")));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// A successful save must also have sent a broadcast with this action, searched for among
		// all the application's broadcast intents.
		assertTrue(shadowOf(edit.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "DORVAVAN_PATIENT_USER_INFO_CHANGE_BROADCASTRECEIVER".equals(i.getAction())));
	}

	@Test
	public void certificateFormWithItsPhotoIsSubmittedAndDoctorDataShowsAndSavesIt() throws Exception {
		logIn();
		CertificateActivity form = Robolectric.buildActivity(CertificateActivity.class).setup().get();
		type(form, R.id.name_et, "李晓梅");
		type(form, R.id.hospital_et, "北京协和医院");
		type(form, R.id.department_et, "内分泌科");
		type(form, R.id.cellphone_et, "13800138000");
		// Every text field is filled but no photo is attached, so submitting must stop with this
		// toast.
		form.findViewById(R.id.ok_tv).performClick();
		assertEquals("请上传证件照片", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.certificate_img_temp_rl).performClick();
		// Item 1 of the source chooser opens the gallery; its result hands back the temp file's
		// uri as the intent data.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(form).getNextStartedActivity();
		File photo = File.createTempFile("cert", ".png");
		Files.write(photo.toPath(), PNG);
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		form.findViewById(R.id.save_dcb).performClick();
		waitUntil(() -> form.isFinishing());
		// sent is the live server row, so the DoctorData save below is checked on the same object.
		JSONObject sent = server.data().getJSONArray("certificates").getJSONObject(0);
		assertEquals("北京协和医院", sent.getString("hospital"));
		assertArrayEquals(PNG, served(sent.getJSONArray("picList").getJSONObject(0).getString("link")));

		DoctorData data = Robolectric.buildActivity(DoctorData.class).setup().get();
		RelativeLayout photos = (RelativeLayout) data.findViewById(R.id.certificate_img_layout_rl);
		// The stored certificate photo shows as the single child of certificate_img_layout_rl once
		// the screen's load finishes.
		waitUntil(() -> photos.getChildCount() == 1);
		assertEquals("内分泌科", text(data, R.id.department_tv));
		type(data, R.id.skill_et, "糖尿病足");
		// Moves the system clock on by a second before the save click, the same step logIn takes
		// before its login button.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		data.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> data.isFinishing());
		// The later save keeps the earlier fields and the single photo alongside the new skill.
		assertEquals("糖尿病足", sent.getString("skill"));
		assertEquals("李晓梅", sent.getString("name"));
		assertTrue(sent.getJSONArray("picList").length() == 1);
	}
}
