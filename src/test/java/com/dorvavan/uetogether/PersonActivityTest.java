/*
 * Opens the profile screen from the home drawer and checks how the profile, avatar and logout
 * behave. openFromHome logs in, waits until the drawer shows the logged-in name and taps the
 * drawer's user row. It keeps the home activity in a field so that later checks can see the drawer
 * update. Saved values are read back from the server user and from UserInfoHolder, so both the
 * remote and the cached copy are checked.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.user.PersonActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImChatManager;
import unnamed.UserInfoHolder;

public class PersonActivityTest extends AccountTestBase {

	private PatientHomeActivity home;

	private String drawerName() {
		return ((TextView) home.findViewById(R.id.home_menu_user_name_tv)).getText().toString();
	}

	private PersonActivity openFromHome() throws Exception {
		logIn();
		home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		// Waiting for the name makes sure the user info has loaded before the drawer row is
		// tapped.
		waitUntil(() -> drawerName().equals("李晓梅"));
		tap(home, R.id.home_menu_user_layout_rl);
		return Robolectric.buildActivity(PersonActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void profileAndAvatarAreSavedAndTheDrawerShowsTheNewName() throws Exception {
		PersonActivity person = openFromHome();
		assertEquals("小梅", ((TextView) person.findViewById(R.id.nickname_et)).getText().toString());
		assertEquals("女", ((TextView) person.findViewById(R.id.sex_tv)).getText().toString());
		type(person, R.id.name_et, "李晓美");
		type(person, R.id.nickname_et, "美美");
		tap(person, R.id.sex_tv);
		// Item 0 of the gender dialog is stored as gender 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		tap(person, R.id.birthday_tv);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so 4 is May and is shown as 1990-05-20.
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !date.isShowing());
		assertEquals("1990-05-20", ((TextView) person.findViewById(R.id.birthday_tv)).getText().toString());
		tap(person, R.id.ok_tv);
		waitUntil(() -> "更新成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = user(0);
		assertEquals("李晓美", saved.getString("name"));
		assertEquals("美美", saved.getString("nickName"));
		assertEquals(1, saved.getInt("gender"));
		Calendar birthday = Calendar.getInstance();
		birthday.setTimeInMillis(saved.getLong("birthday"));
		assertEquals(1990, birthday.get(Calendar.YEAR));
		assertEquals(20, birthday.get(Calendar.DAY_OF_MONTH));
		// The cached user info is updated in place along with the server.
		assertEquals("美美", UserInfoHolder.getUserInfo().get("nickName"));
		waitUntil(() -> drawerName().equals("李晓美"));

		tap(person, R.id.avatar_iv);
		// Item 1 of the avatar dialog starts a picker for a result. The file is then returned as
		// if the user had chosen it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("avatar", ".png");
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 7 });
		// The earlier save left the same toast text, so it is reset here so the wait proves the
		// upload finished.
		ShadowToast.reset();
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitUntil(() -> "更新成功!".equals(ShadowToast.getTextOfLatestToast()));
		String link = user(0).getString("logoLink");
		assertEquals(link, UserInfoHolder.getUserInfo().get("logoLink"));
		InputStream in = new URL(link).openStream();
		// The uploaded bytes are served back unchanged at the stored link.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		in.close();
	}

	@Test
	public void logOutClearsTheUserAndTheChatAndTellsHome() throws Exception {
		PersonActivity person = openFromHome();
		// The chat login must be complete before logout, or the check that it was cleared would
		// prove nothing.
		waitUntil(() -> ImChatManager.loggedIn);
		tap(person, R.id.exit_btn);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.first_btn).performClick();
		// The confirm click finishes the screen and clears the user synchronously. Only the drawer
		// update arrives later.
		assertTrue(person.isFinishing());
		assertNull(UserInfoHolder.getUserInfo());
		assertFalse(ImChatManager.loggedIn);
		waitUntil(() -> drawerName().equals("未登录"));
	}
}
