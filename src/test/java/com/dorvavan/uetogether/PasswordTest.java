/*
 * Covers three ways to set a password: with an SMS or voice code on the modify screen, with the
 * old password on the edit screen, and a first password on the add screen. Each test logs in
 * through AccountTestBase and fills fields with type and tap. It then waits on a toast or on the
 * activity finishing. The stored result is always compared with LoginChecker.encryptPassword of
 * the plain text, so the server keeps only the encrypted form.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvavan.uetogether.activity.user.AddPwdActivity;
import com.dorvavan.uetogether.activity.user.EditPwdActivity;
import com.dorvavan.uetogether.activity.user.ModifyPwdActivity;
import com.dorvavan.uetogether.activity.user.SecuritySettingsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginChecker;

/** Changing the password by SMS code, by the old password, and setting a first one. */
public class PasswordTest extends AccountTestBase {

	@Test
	public void securitySettingsChangesPasswordBySmsOrVoiceCodeAndAWrongCodeIsRefused() throws Exception {
		logIn();
		SecuritySettingsActivity settings = Robolectric.buildActivity(SecuritySettingsActivity.class).setup().get();
		tap(settings, R.id.ss_pwd_layout_rl);
		Intent next = shadowOf(settings).getNextStartedActivity();
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
		// The code sent during login is saved so the test can show that a fresh code was issued.
		String loginCode = server.lastCode("13800138000");
		tap(modify, R.id.pwd_send_code_btn);
		// The voice-code button appears only after the SMS code request has returned.
		waitUntil(() -> modify.findViewById(R.id.pwd_send_code_tel_btn).getVisibility() == View.VISIBLE);
		String code = server.lastCode("13800138000");
		assertFalse(code.equals(loginCode));
		tap(modify, R.id.pwd_send_code_tel_btn);
		Dialog voice = ShadowDialog.getLatestDialog();
		voice.findViewById(R.id.ok_btn).performClick();
		waitUntil(() -> !voice.isShowing());
		JSONArray codes = server.data().getJSONArray("codes");
		// The voice request marks the newest code entry with voiceTime instead of adding a
		// separate code.
		assertTrue(codes.getJSONObject(codes.length() - 1).has("voiceTime"));

		type(modify, R.id.add_pwd_et, "654321");
		// The button is enabled once a new password is typed, even before any code is entered.
		assertTrue(modify.findViewById(R.id.edit_btn).isEnabled());
		// This chooses a code that is sure to differ from the real one.
		type(modify, R.id.pwd_code_et, code.equals("000000") ? "111111" : "000000");
		tap(modify, R.id.edit_btn);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the screen open and leaves the password as it was.
		assertFalse(modify.isFinishing());

		type(modify, R.id.pwd_code_et, code);
		tap(modify, R.id.edit_btn);
		waitUntil(() -> modify.isFinishing());
		assertEquals(LoginChecker.encryptPassword("654321"), user(0).getString("password"));
	}

	@Test
	public void editPasswordNeedsTheOldOne() throws Exception {
		logIn();
		EditPwdActivity edit = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
		type(edit, R.id.old_pwd_et, "000000");
		type(edit, R.id.pwd_first_et, "abcdef");
		type(edit, R.id.pwd_second_et, "abcdeg");
		tap(edit, R.id.edit_btn);
		// The mismatch is caught on the device through setError, so no server call is made and no
		// wait is needed.
		assertEquals("两次输入的密码不一致", ((EditText) edit.findViewById(R.id.pwd_second_et)).getError().toString());

		type(edit, R.id.pwd_second_et, "abcdef");
		tap(edit, R.id.edit_btn);
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong old password leaves the seeded password unchanged.
		assertEquals(LoginChecker.encryptPassword("123456"), user(0).getString("password"));

		type(edit, R.id.old_pwd_et, "123456");
		tap(edit, R.id.edit_btn);
		waitUntil(() -> edit.isFinishing());
		assertEquals(LoginChecker.encryptPassword("abcdef"), user(0).getString("password"));
	}

	@Test
	public void addPasswordSetsTheFirstOne() throws Exception {
		logIn();
		// Removing the field makes the logged-in user look like an account with no password.
		user(0).remove("password");
		AddPwdActivity add = Robolectric.buildActivity(AddPwdActivity.class).setup().get();
		type(add, R.id.add_pwd_et, "12345");
		// Five characters keep the button disabled. The seven-character password is accepted.
		assertFalse(add.findViewById(R.id.edit_btn).isEnabled());
		type(add, R.id.add_pwd_et, "qwerty1");
		tap(add, R.id.edit_btn);
		waitUntil(() -> add.isFinishing());
		assertEquals(LoginChecker.encryptPassword("qwerty1"), user(0).getString("password"));
	}
}
