/*
 * Exercises the login screens against the server data: SMS code login with its resend countdown,
 * password login, QQ sign-in fed through ShareSDK's account table, registration, and password
 * reset. The field login holds the password login screen. openFromLogin sets it and opens a linked
 * screen, and handBack later returns that screen's result to it, so the two must run in that
 * order.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;

import com.dorvavan.uetogether.activity.user.LoginActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.dorvavan.uetogether.activity.user.RegisterActivity;
import com.dorvavan.uetogether.activity.user.ResetPwdActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginChecker;
import unnamed.UserInfoHolder;

/** Logging in by SMS code, by password and by QQ; registering; resetting a forgotten password. */
public class LoginTest extends AccountTestBase {

	/**
	 * Set by each test, or by openFromLogin, before any helper reads it.
	 */
	private LoginActivity login;

	/**
	 * Fills in account and password and taps login; the outcome shows later as a toast or as the
	 * screen finishing.
	 */
	private void logInWithPassword(String account, String password) {
		type(login, R.id.login_account_et, account);
		type(login, R.id.login_pwd_et, password);
		tap(login, R.id.login_btn);
	}

	/** Opens the screen that the login screen's link starts and hands its result back when it closes. */
	private <T extends android.app.Activity> T openFromLogin(int link, Class<T> screen) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, link);
		return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Delivers the closed screen's result code and data to login as the answer to a request for
	 * that screen's class; login then shows the account taken from it, as
	 * registeredAccountCanLogIn checks.
	 */
	private void handBack(android.app.Activity screen) {
		shadowOf(login).receiveResult(new Intent(login, screen.getClass()), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void smsCodeLoginCountsDownAndRefusesAWrongCode() throws Exception {
		LoginNewActivity screen = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		Button send = (Button) screen.findViewById(R.id.login_send_code_btn);
		type(screen, R.id.login_account_et, "13800138000");
		tap(screen, R.id.login_send_code_btn);
		waitUntil(() -> send.getText().toString().equals("60秒后重发"));
		assertFalse(send.isEnabled());
		String code = server.lastCode("13800138000");

		// Picks a code that always differs from the one issued, so the wrong-code path runs
		// whatever was sent.
		type(screen, R.id.login_pwd_et, code.equals("000000") ? "111111" : "000000");
		tap(screen, R.id.login_btn);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code stores no user.
		assertNull(UserInfoHolder.getUserInfo());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals("30秒后重发", send.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(send.isEnabled());
		assertEquals("发送验证码", send.getText().toString());

		type(screen, R.id.login_pwd_et, code);
		tap(screen, R.id.login_btn);
		waitUntil(() -> screen.isFinishing());
		assertEquals("李晓梅", UserInfoHolder.getUserName());
		// Exactly one token exists after the successful login.
		assertEquals(1, server.data().getJSONObject("tokens").length());

		UserInfoHolder.clear();
		// Opened with noBack and sessionOut after the user is cleared, the screen still fills in
		// the last mobile number and makes the field unfocusable.
		Intent sessionOut = new Intent().putExtra("noBack", true).putExtra("sessionOut", true);
		EditText account = (EditText) Robolectric.buildActivity(LoginNewActivity.class, sessionOut).setup().get().findViewById(R.id.login_account_et);
		assertEquals("13800138000", account.getText().toString());
		assertFalse(account.isFocusable());
	}

	@Test
	public void passwordLoginRefusesAWrongPassword() throws Exception {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logInWithPassword("13800138000", "654321");
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		logInWithPassword("13800138000", "123456");
		waitUntil(() -> login.isFinishing());
		assertEquals("13800138000", UserInfoHolder.getMobile());
	}

	@Test
	public void qqSignInIsCancelledWithoutAnAccountAndLogsInWithOne() throws Exception {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		int users = server.data().getJSONArray("users").length();
		tap(login, R.id.login_qq_iv);
		waitUntil(() -> true);
		assertFalse(login.isFinishing());

		PlatformDb account = new PlatformDb();
		account.put("userID", "qq-5f2a9c");
		account.put("token", "qq-token-1");
		account.put("nickname", "小雨");
		account.put("gender", "f");
		Platform.ACCOUNTS.put(QQ.NAME, account);
		tap(login, R.id.login_qq_iv);
		waitUntil(() -> login.isFinishing());
		// users was counted before any sign-in, so that index is the new row.
		JSONObject made = user(users);
		assertEquals("qq-5f2a9c", made.getString("openId2"));
		assertEquals("小雨", made.getString("nickName"));
		// QQ gender "f" is stored as 0.
		assertEquals(0, made.getInt("gender"));
		assertEquals(made.getString("id"), UserInfoHolder.getUserInfo().get("id"));
	}

	@Test
	public void registeredAccountCanLogIn() throws Exception {
		RegisterActivity register = openFromLogin(R.id.login_no_accounts_btn, RegisterActivity.class);
		type(register, R.id.re_mobile_et, "13800138000");
		tap(register, R.id.re_send_code_btn);
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(register.findViewById(R.id.re_send_code_btn).isEnabled());

		type(register, R.id.re_mobile_et, "13500135000");
		tap(register, R.id.re_send_code_btn);
		waitUntil(() -> server.lastCode("13500135000") != null);
		type(register, R.id.re_verify_code_et, server.lastCode("13500135000"));
		type(register, R.id.re_pwd_first__et, "hello123");
		type(register, R.id.re_pwd_second_et, "hello123");
		tap(register, R.id.re_submit_btn);
		waitUntil(() -> register.isFinishing());
		assertEquals(LoginChecker.encryptPassword("hello123"), user(server.data().getJSONArray("users").length() - 1).getString("password"));

		handBack(register);
		assertEquals("13500135000", ((EditText) login.findViewById(R.id.login_account_et)).getText().toString());
		type(login, R.id.login_pwd_et, "hello123");
		tap(login, R.id.login_btn);
		waitUntil(() -> login.isFinishing());
		assertEquals("13500135000", UserInfoHolder.getMobile());
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		ResetPwdActivity reset = openFromLogin(R.id.login_forget_pwd_btn, ResetPwdActivity.class);
		type(reset, R.id.re_mobile_et, "13900139000");
		tap(reset, R.id.re_send_code_btn);
		waitUntil(() -> server.lastCode("13900139000") != null);
		String code = server.lastCode("13900139000");
		type(reset, R.id.re_verify_code_et, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.re_pwd_first__et, "newpass8");
		type(reset, R.id.re_pwd_second_et, "newpass8");
		tap(reset, R.id.re_submit_btn);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.re_verify_code_et, code);
		tap(reset, R.id.re_submit_btn);
		waitUntil(() -> reset.isFinishing());

		handBack(reset);
		type(login, R.id.login_pwd_et, "123456");
		tap(login, R.id.login_btn);
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.login_pwd_et, "newpass8");
		tap(login, R.id.login_btn);
		waitUntil(() -> login.isFinishing());
		assertEquals("13900139000", UserInfoHolder.getMobile());
	}
}
