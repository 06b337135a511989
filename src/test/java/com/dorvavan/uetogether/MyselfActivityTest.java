/*
 * Checks the personal page for a patient, for a doctor and with nobody logged in. open waits until
 * the name text is filled, which marks the profile load as done. opens moves the clock a second,
 * taps a shortcut, asserts which activity was started and returns its intent so the caller can
 * check extras.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.find.FindListActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;
import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;
import com.dorvavan.uetogether.activity.record.DoctorRecordActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordActivity;
import com.dorvavan.uetogether.activity.set.AccountActivity;
import com.dorvavan.uetogether.activity.set.AttentionActivity;
import com.dorvavan.uetogether.activity.set.CertificateActivity;
import com.dorvavan.uetogether.activity.set.ClinicActivity;
import com.dorvavan.uetogether.activity.set.DoctorData;
import com.dorvavan.uetogether.activity.set.PersonEditActivity;
import com.dorvavan.uetogether.activity.set.UebabyActivity;
import com.dorvavan.uetogether.activity.today.SignInActivity;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.dorvavan.uetogether.entity.UserInfo;
import com.dorvavan.uetogether.fragment.MyselfActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.DateUtils;

public class MyselfActivityTest extends AppTestBase {

	private ActivityController<MyselfActivity> open() throws Exception {
		ActivityController<MyselfActivity> me = Robolectric.buildActivity(MyselfActivity.class).setup();
		// An empty name means the profile has not arrived; the wait ends as soon as any text
		// shows.
		waitUntil(() -> !"".equals(me.get().userNameText.getText().toString()));
		return me;
	}

	/** Taps the shortcut and checks the screen it opens. */
	private static Intent opens(Activity me, int id, Class<?> target) {
		// The shadow clock moves a second between taps, so successive taps are never at the same
		// instant.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		me.findViewById(id).performClick();
		Intent intent = shadowOf(me).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void patientSeesProfileAndCountersAndTheShortcutsOpenTheirScreens() throws Exception {
		// A gesture password on user 1 makes the uebaby shortcut go through the lock first.
		server.data().getJSONArray("users").getJSONObject(0).put("gesturePwd", "14789");
		logIn();
		ActivityController<MyselfActivity> controller = open();
		MyselfActivity me = controller.get();
		assertEquals("李晓梅", me.userNameText.getText().toString());
		assertEquals("1", text(me, R.id.collect_num_tv));
		assertEquals("1", text(me, R.id.follow_num_tv));
		assertEquals("0", text(me, R.id.fans_num_tv));
		assertEquals(View.GONE, me.findViewById(R.id.doc_set_ll).getVisibility());
		// The order count appears only after a pause and resume.
		controller.pause().resume();
		assertEquals("1", text(me, R.id.order_mine_tv));
		// A pull down reloads the counters from the server.
		server.data().getJSONArray("follows").put(new JSONArray("[1,102]"));
		View pull = me.findViewById(R.id.main_prsv);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 640, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
		waitUntil(() -> "2".equals(text(me, R.id.follow_num_tv)));

		assertEquals(1, opens(me, R.id.follow_num_ll, AttentionActivity.class).getIntExtra("type", 0));
		assertEquals(2, opens(me, R.id.fans_num_ll, AttentionActivity.class).getIntExtra("type", 0));
		UserInfo info = opens(me, R.id.user_avatar_iv, PersonEditActivity.class).getParcelableExtra("userinfo");
		assertEquals("李晓梅", info.getName());
		// The birthday is compared in the form DateUtils.formatDate gives it.
		assertEquals(DateUtils.formatDate(479404800000L), info.getBirthday());
		assertEquals(1, opens(me, R.id.order_mine_btn, OrdersActivity.class).getIntExtra("otype", 0));
		assertEquals(7, opens(me, R.id.collect_num_ll, SearchActivity.class).getIntExtra("model", 0));
		opens(me, R.id.case_btn, PatientRecordActivity.class);
		opens(me, R.id.certificate_btn, CertificateActivity.class);
		opens(me, R.id.signin_btn, SignInActivity.class);
		opens(me, R.id.find_ll, FindListActivity.class);
		// The lock opens with mode 3; an OK result then lets the income screen start.
		Intent lock = opens(me, R.id.uebaby_btn, GesturePwdActivity.class);
		assertEquals(3, lock.getIntExtra("mode", 0));
		shadowOf(me).receiveResult(lock, Activity.RESULT_OK, new Intent());
		assertEquals(UebabyActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doctorSeesHisTabsAndHisPageAndOrdersAndClinicOpen() throws Exception {
		// The doctor logs in by SMS code here, not through the logIn helper.
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_et)).setText("13600136001");
		login.findViewById(R.id.login_send_code_btn).performClick();
		waitUntil(() -> server.lastCode("13600136001") != null);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(server.lastCode("13600136001"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> login.isFinishing());

		MyselfActivity me = open().get();
		assertEquals("主任医师", me.userPositionText.getText().toString());
		// For a doctor the certificate button shows a status, and the tap below starts nothing.
		assertEquals("已认证", text(me, R.id.certificate_btn));
		assertEquals(View.VISIBLE, me.findViewById(R.id.doc_set_ll).getVisibility());
		assertEquals(101, opens(me, R.id.index_btn, DoctorInfoActivity.class).getIntExtra("doctorId", 0));
		Intent tasks = opens(me, R.id.task_btn, OrdersActivity.class);
		assertEquals(2, tasks.getIntExtra("otype", 0));
		assertEquals(101, tasks.getIntExtra("doctorId", 0));
		assertEquals(1, opens(me, R.id.doctor_record_btn, DoctorRecordActivity.class).getIntExtra("mode", 0));
		opens(me, R.id.doc_data_btn, DoctorData.class);
		opens(me, R.id.account_btn, AccountActivity.class);
		// This extra is named clinicId, unlike the clinicid extra in the other tests.
		assertEquals(1, opens(me, R.id.clinic_view_btn, ClinicActivity.class).getIntExtra("clinicId", 0));
		me.findViewById(R.id.certificate_btn).performClick();
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void withNobodyLoggedInTheShortcutsAskToLogIn() throws Exception {
		// With no user, the name shows the logged-out label and the orders shortcut opens the SMS
		// login screen.
		MyselfActivity me = Robolectric.buildActivity(MyselfActivity.class).setup().get();
		assertEquals("未登录", me.userNameText.getText().toString());
		opens(me, R.id.order_mine_btn, LoginNewActivity.class);
	}
}
