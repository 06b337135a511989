/*
 * Drives the case-record screens end to end against the test server: the case list, the add form,
 * its symptom, recorder and camera children, the visit screen and the case viewer. The helpers
 * next and back stand in for the system. next starts the screen a parent launched, and back hands
 * a finished child's result to its parent, so each step must finish its child before calling back.
 * Assertions read the server's JSON data, and one case object is re-read after later screens save.
 * The new case is expected to get id 3 because the server starts with two records.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.set.CaseAddActivity;
import com.dorvavan.uetogether.activity.set.CaseListActivity;
import com.dorvavan.uetogether.activity.set.CaseShowActivity;
import com.dorvavan.uetogether.activity.set.RecordActivity;
import com.dorvavan.uetogether.activity.set.SymptomActivity;
import com.dorvavan.uetogether.activity.set.VisitActivity;

import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CaseRecordTest extends AppTestBase {
	/**
	 * Bytes decoded once from Base64 and written into the camera's output file as the taken photo.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	/** Starts the screen the parent just opened, as Android would. */
	private <T extends Activity> T next(Activity parent, Class<T> type) {
		// Takes the intent the parent queued and fails at once if it targets a different screen
		// than the one the caller expects.
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds the child with the parent's own intent, so extras the parent put in reach the
		// child as on a device, and runs it through the full setup lifecycle.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished child's result back to the parent. */
	private static void back(Activity parent, Activity child) {
		// A child that has not finished has no final result, so handing it back early would test
		// nothing.
		assertTrue(child.isFinishing());
		// The child's own starting intent is passed as the request so the parent can match the
		// result to the request it made.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the view; the case screens drop a tap within 500 ms (real time) of the last one. */
	private static void tap(Activity activity, int id) throws Exception {
		// 501 ms is one past the 500 ms window of the two guarded screens; other screens get no
		// delay, so only those two slow the test.
		Thread.sleep(activity instanceof CaseAddActivity || activity instanceof VisitActivity ? 501 : 0);
		activity.findViewById(id).performClick();
	}

	@Before
	public void mediaStore() {
		// Runs before every test, so each test finds camera photos prepared before any screen
		// opens.
		fileCameraPhotos();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Scans the server's records array and returns the first whose id matches, or null when none
	 * does; it reads the server's current data on each call.
	 */
	private JSONObject record(long id) throws Exception {
		for (JSONObject r : objects(server.data().getJSONArray("records"))) {
			if (r.getLong("id") == id) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Copies each element into a list so the for-each loops above can walk a JSONArray, which is
	 * not Iterable.
	 */
	private static List<JSONObject> objects(JSONArray array) throws Exception {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	@Test
	public void newCaseWithSymptomVoicePictureAndVisitIsSavedAndItsIdReturned() throws Exception {
		logIn();
		// The list is opened for order 1001; the new case's id later flows back through this
		// list's result.
		CaseListActivity list = Robolectric.buildActivity(CaseListActivity.class, new Intent().putExtra("orderid", 1001L)).setup().get();
		tap(list, R.id.add_tv);
		CaseAddActivity add = next(list, CaseAddActivity.class);
		type(add, R.id.edtName, "赵小明");
		type(add, R.id.edtHospital, "北京协和医院");
		type(add, R.id.edtDepartment, "内分泌科");
		tap(add, R.id.llytSymptom);
		// The symptom tap first saves the case and then opens the symptom screen, so the test
		// waits for that launch before reading the saved record.
		waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
		// The server starts with two records, so the first new one is expected as id 3. saved is
		// checked again after later screens save, so those saves must update this same object.
		JSONObject saved = record(3);
		assertEquals("赵小明", saved.getString("name"));
		assertEquals("北京协和医院", saved.getString("hospital"));

		SymptomActivity symptom = next(add, SymptomActivity.class);
		// The symptom screen loads behind a progress dialog; typing before it closes could be
		// overwritten by the load.
		waitUntil(() -> !SymptomActivity.getProgressDialog(symptom).isShowing());
		type(symptom, R.id.edtSymptom, "多饮多尿两周");
		tap(symptom, R.id.btnAddAudio);
		RecordActivity recorder = next(symptom, RecordActivity.class);
		tap(recorder, R.id.btnSave);
		// The recorder's result names its file under "audio". The test writes an AMR header there
		// before the result reaches the symptom screen.
		FileOutputStream voice = new FileOutputStream(shadowOf(recorder).getResultIntent().getStringExtra("audio"));
		voice.write("#!AMR\n".getBytes());
		voice.close();
		back(symptom, recorder);
		tap(symptom, R.id.btnAddPic);
		Intent camera = shadowOf(symptom).getNextStartedActivity();
		// The camera is asked to write to the EXTRA_OUTPUT uri, so the picture bytes go to that
		// path and the result carries no data intent.
		FileOutputStream picture = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture.write(PNG);
		picture.close();
		shadowOf(symptom).receiveResult(camera, Activity.RESULT_OK, null);
		tap(symptom, R.id.btnSave);
		// Saving is asynchronous, and the screen finishes only after the server accepts it, so the
		// record fields are checked after that.
		waitUntil(() -> symptom.isFinishing());
		assertEquals("多饮多尿两周", saved.getString("patientCondition"));
		assertEquals(1, saved.getJSONArray("voiceList").length());
		assertEquals(1, saved.getJSONArray("picList").length());

		back(add, symptom);
		// The added picture is rendered into the form's picture row asynchronously, so the test
		// waits for exactly one child before checking the other fields.
		waitUntil(() -> ((LinearLayout) add.findViewById(R.id.llytPicInfo)).getChildCount() == 1);
		assertEquals("多饮多尿两周", ((TextView) add.findViewById(R.id.txtSymptom)).getText().toString());
		assertEquals(View.VISIBLE, add.findViewById(R.id.flytAudioInfo).getVisibility());

		tap(add, R.id.btnAddVisit);
		VisitActivity visit = next(add, VisitActivity.class);
		type(visit, R.id.edtVisit, "复查空腹血糖6.1");
		tap(visit, R.id.btnSave);
		waitUntil(() -> visit.isFinishing());
		// The server starts with two courses, so index 2 holds the course this visit created, tied
		// to record 3.
		JSONObject course = objects(server.data().getJSONArray("courses")).get(2);
		assertEquals(3, course.getInt("recordId"));
		assertEquals("复查空腹血糖6.1", course.getString("content"));
		back(add, visit);
		// The timeline gains one entry per visit, so one child means the visit came back through
		// the result.
		waitUntil(() -> ((LinearLayout) add.findViewById(R.id.llytAxis)).getChildCount() == 1);

		add.finish();
		// Finishing the form leaves result code 11. The list then passes on the same code with the
		// new record's id, 3.
		assertEquals(11, shadowOf(add).getResultCode());
		back(list, add);
		assertEquals(11, shadowOf(list).getResultCode());
		assertEquals(3, shadowOf(list).getResultIntent().getIntExtra("recordId", -1));
	}

	@Test
	public void tappedCaseIsBoundToTheOrderAndReturned() throws Exception {
		logIn();
		CaseListActivity list = Robolectric.buildActivity(CaseListActivity.class, new Intent().putExtra("orderid", 1001L)).setup().get();
		ListView cases = (ListView) list.findViewById(R.id.list_case);
		waitUntil(() -> cases.getAdapter() != null);
		assertEquals(2, cases.getAdapter().getCount());
		assertTrue(texts(cases.getAdapter().getView(0, null, cases)).contains("偶有心悸。"));
		// A plain item click with no view, position 0: the first case is bound to the order, and
		// the list finishes with its id.
		cases.performItemClick(null, 0, 0);
		waitUntil(() -> list.isFinishing());
		assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("recordId", -1));
		// Binding is checked on the server: the first order now points at record 2, the same id
		// the list returned.
		assertEquals(2, server.data().getJSONArray("orders").getJSONObject(0).getInt("recordId"));
	}

	@Test
	public void caseShowsPatientTimelineAndTheDoctorsAdviceOnAVisit() throws Exception {
		logIn();
		// The viewer takes the record id as an int extra named "recordid", not the long "orderid"
		// the list uses.
		CaseShowActivity show = Robolectric.buildActivity(CaseShowActivity.class, new Intent().putExtra("recordid", 1)).setup().get();
		LinearLayout visits = (LinearLayout) show.findViewById(R.id.llytVisitOut);
		waitUntil(() -> visits.getChildCount() == 2);
		assertEquals("李晓梅", ((TextView) show.findViewById(R.id.txtName)).getText().toString());
		assertEquals("内分泌科", ((TextView) show.findViewById(R.id.txtDepartment)).getText().toString());
		assertTrue(texts(show.findViewById(R.id.llytSymptomOut)).contains("空腹血糖7.8，口干多饮。"));

		LinearLayout first = (LinearLayout) visits.getChildAt(0);
		// The first child of a visit row opens it; the advice text arrives asynchronously, so the
		// test waits for it before reading doctor fields.
		first.getChildAt(0).performClick();
		waitUntil(() -> texts(first).contains("每天监测空腹和餐后两小时血糖。"));
		List<String> shown = texts(first);
		assertTrue(shown.contains("调整二甲双胍剂量，控制饮食。"));
		assertTrue(shown.contains("王建国"));
		assertTrue(shown.contains("主任医师"));
	}

	@Test
	public void caseFormNeedsANameAVisitAfterTheBirthdayAndASymptomBeforeAVisit() throws Exception {
		logIn();
		CaseAddActivity add = Robolectric.buildActivity(CaseAddActivity.class).setup().get();
		tap(add, R.id.llytSymptom);
		// With no name the symptom tap stops at the name field's error and opens nothing.
		assertEquals("请输入姓名", ((EditText) add.findViewById(R.id.edtName)).getError().toString());

		type(add, R.id.edtName, "赵小明");
		tap(add, R.id.rlytBirthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month is 0-based in DatePickerDialog, so (2099, 0, 1) is shown as 2099-01-01.
		picker.updateDate(2099, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The positive button's listener posts work to the main looper; idling it applies the
		// chosen date before the text is read.
		ShadowLooper.idleMainLooper();
		assertEquals("2099-01-01", ((TextView) add.findViewById(R.id.txtBirthday)).getText().toString());
		tap(add, R.id.llytSymptom);
		// A birthday after today fails the date check, and a toast is shown instead of opening the
		// symptom screen.
		assertEquals("就诊日期必须大于出生日期", ShadowToast.getTextOfLatestToast());

		((TextView) add.findViewById(R.id.txtBirthday)).setText("1980-01-01");
		// With a valid birthday but no symptom, the visit button is refused with a toast.
		tap(add, R.id.btnAddVisit);
		assertEquals("症状描述不能为空", ShadowToast.getTextOfLatestToast());
		// None of the refused taps started a screen or saved anything: the server still holds only
		// its two starting records.
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(2, server.data().getJSONArray("records").length());
	}
}
