/*
 * Robolectric tests that drive real screens through their views and then check what those screens
 * produce: share maps recorded in Platform.SHARED, toasts, started intents and the picker's chosen
 * item. The share test clears Platform.SHARED before clicking, so index 0 holds the share from
 * that click. The wheel test scrolls with the drag helper's synthetic touches, then waits on the
 * main looper before reading the result. The store-link test hands the home screen's started
 * intent back to it through newIntent, then makes the app look uninstalled to reach the store
 * page.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.wxapi.WXEntryActivity;
import com.dorvavan.wheelmaster.activity.WheelActivity;

import java.util.Collections;
import java.util.HashMap;

import dorvavan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import unnamed.AppStoreLauncher;

/** The share panel, WeChat's callback, the two-wheel picker and the store link. */
public class ShareTest extends AppTestBase {

	@Test
	public void doctorPageSharesItsNameAndLinkToWeibo() throws Exception {
		// The page fills in the doctor after setup, so the test waits until the name is on screen
		// before sharing.
		DoctorInfoActivity doctor = Robolectric.buildActivity(DoctorInfoActivity.class, new Intent().putExtra("doctorId", 101)).setup().get();
		waitUntil(() -> texts(doctor.getWindow().getDecorView()).contains("王建国"));
		// Without clearing, an entry left by an earlier test could sit at index 0.
		Platform.SHARED.clear();
		doctor.findViewById(R.id.doctor_info_share_btn).performClick();
		// Item 0 of the share dialog is the one that yields platform "SinaWeibo", as asserted
		// below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		HashMap<String, Object> shared = Platform.SHARED.get(0);
		assertEquals("SinaWeibo", shared.get("platform"));
		// The shared text starts with the doctor's name and a newline, and ends with the page link
		// built from id 101.
		assertTrue(shared.get("text").toString().startsWith("王建国\n"));
		assertTrue(shared.get("text").toString().endsWith("h5/doctor?id=101"));
	}

	@Test
	public void weChatShowsTheAppsMessageOrBringsTheAppForward() throws Exception {
		// Command type 4 with extInfo makes the activity toast that text and finish; type 3 below
		// makes it start StartAppActivity instead.
		WXEntryActivity show = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 4)
				.putExtra("_wxappextendobject_extInfo", "来自康友的分享")).setup().get();
		assertEquals("来自康友的分享", ShadowToast.getTextOfLatestToast());
		assertTrue(show.isFinishing());
		WXEntryActivity get = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 3)).setup().get();
		assertEquals("com.dorvavan.uetogether.activity.StartAppActivity", shadowOf(get).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wheelsReturnTheChosenDepartmentOfTheChosenHospital() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// org.json reads this lenient form with bare keys and single quotes. Hospital index 1 has
		// departments 21, 22 and 23.
		JSONArray hospitals = new JSONArray("[{id:1,name:'北京协和医院',departmentList:[{id:11,name:'内分泌科'},{id:12,name:'心内科'}]},"
				+ "{id:2,name:'上海瑞金医院',departmentList:[{id:21,name:'儿科'},{id:22,name:'骨科'},{id:23,name:'肿瘤科'}]}]");
		WheelActivity wheel = new WheelActivity(activity, android.R.style.Theme_Translucent_NoTitleBar, hospitals);
		wheel.show();
		WheelView province = (WheelView) wheel.findViewById(R.id.id_province), city = (WheelView) wheel.findViewById(R.id.id_city);
		// One row moves the first wheel to the second hospital; two rows move the second wheel to
		// index 2, department 23 肿瘤科.
		drag(province, 1);
		drag(city, 2);
		assertEquals(1, province.getCurrentItem());
		wheel.findViewById(R.id.ok_tv).performClick();
		// Running the main looper for a second lets the OK click's queued work finish before
		// isShowing and the chosen item are read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(wheel.isShowing());
		assertEquals(Collections.singletonMap(23, "肿瘤科"), wheel.getmCurrentCityItem());

		// With no hospitals there is nothing to choose, so the chosen item stays null.
		WheelActivity none = new WheelActivity(activity, android.R.style.Theme_Translucent_NoTitleBar, new JSONArray());
		none.show();
		assertNull(none.getmCurrentCityItem());
	}

	/** Drags the wheel up by rows of 40dp. */
	private static void drag(WheelView wheel, int rows) {
		// Row height in pixels: at density 1.5 a row is 60px, so two rows move from y 200 to 200 -
		// 120 - 1 = 79; the extra pixel carries the drag just past the row boundary.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp and x, so the wheel sees a straight vertical drag
		// with no elapsed time.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - rows * row - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - rows * row - 1, 0));
	}

	@Test
	public void storeLinkOpensTheDoctorInTheAppOrTheStorePageWithoutIt() throws Exception {
		ActivityController<PatientHomeActivity> controller = Robolectric.buildActivity(PatientHomeActivity.class).setup();
		PatientHomeActivity home = controller.get();
		// With the app installed, the call with false and "101" starts an intent that the home
		// screen must take itself.
		AppStoreLauncher.openStoreOrApp(home, false, "101");
		// The home screen (single task) takes the link.
		controller.newIntent(shadowOf(home).getNextStartedActivity());
		Intent[] doctor = new Intent[1];
		// The one-element array lets the lambda keep the intent it polls for; the loop ends once
		// the home screen has started something.
		waitUntil(() -> (doctor[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(DoctorInfoActivity.class.getName(), doctor[0].getComponent().getClassName());
		assertEquals(101, doctor[0].getIntExtra("doctorId", 0));

		// Removing the app's own package makes it look uninstalled, so the next call opens
		// appStoreUrl.
		shadowOf(home.getPackageManager()).removePackage(home.getPackageName());
		AppStoreLauncher.openStoreOrApp(home, true, "2");
		assertEquals(AppStoreLauncher.appStoreUrl, shadowOf(home).getNextStartedActivity().getDataString());
	}
}
