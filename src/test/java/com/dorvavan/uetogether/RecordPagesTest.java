/*
 * Robolectric tests of the medical record pages for a patient and for doctors. Each test builds a
 * page, waits for the test server's records to load, and compares the titles listed. It then
 * follows taps into other screens or recreates the page. The dynamic tab lists records by last
 * change, so a test adds a course or a suggestion to move a record to the top, and the history tab
 * shows the other order.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.clinic.SearchDoctorListActivity;
import com.dorvavan.uetogether.activity.record.DoctorRecordActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordActivity;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.dorvavan.uetogether.activity.record.SuggestActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.RecordHistoryFragment;

public class RecordPagesTest extends RecordTestBase {

	private static List<String> shown(PatientRecordActivity page) {
		// Reads the titles of whichever fragment the patient page shows now, so the result follows
		// tab switches.
		return RecordsTest.titles(PatientRecordActivity.getCurrentFragment(page).getView());
	}

	@Test
	public void patientRecordPageShowsLastChangedAndHistoryTabs() throws Exception {
		logIn();
		// A new course entry makes the older record the last changed.
		server.data().getJSONArray("courses").put(new JSONObject().put("id", 3).put("recordId", 1).put("title", "复查")
				.put("content", "血糖平稳。").put("doctorTime", System.currentTimeMillis()).put("picList", new JSONArray()));
		PatientRecordActivity page = Robolectric.buildActivity(PatientRecordActivity.class, new Intent()).setup().get();
		waitUntil(() -> shown(page).size() == 2);
		// The dynamic tab puts the record with the newest course first, and the history tab lists
		// the same two records in the opposite order.
		assertEquals(List.of("2型糖尿病复诊", "心脏彩超检查"), shown(page));
		page.findViewById(R.id.record_history_btn).performClick();
		waitUntil(() -> shown(page).size() == 2);
		assertEquals(List.of("心脏彩超检查", "2型糖尿病复诊"), shown(page));
		// Tapping the tab shown keeps it.
		page.findViewById(R.id.record_history_btn).performClick();
		assertTrue(PatientRecordActivity.getCurrentFragment(page) instanceof RecordHistoryFragment);
		page.findViewById(R.id.record_dynamic_btn).performClick();
		// No wait is needed here: switching back shows the titles at once.
		assertEquals(List.of("2型糖尿病复诊", "心脏彩超检查"), shown(page));

		// The right icon opens the more panel, and choosing authorization hides it again.
		page.findViewById(R.id.right_iv).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.more_rl).getVisibility());
		// Authorization opens the doctor search in mode 2.
		page.findViewById(R.id.record_authorization_btn).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.more_rl).getVisibility());
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(SearchDoctorListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("mode", 0));
	}

	@Test
	public void recreatedRecordPagesShowTheirRecordsOnce() throws Exception {
		logIn();
		ActivityController<PatientRecordActivity> mine = Robolectric.buildActivity(PatientRecordActivity.class, new Intent()).setup();
		// recreate runs the restore path, where fragments come back from their arguments.
		mine.recreate();
		waitUntil(() -> shown(mine.get()).size() == 2);
		// A child count of 1 shows the page did not add a second fragment on top of the restored
		// one.
		assertEquals(1, ((ViewGroup) mine.get().findViewById(R.id.record_main_rl)).getChildCount());
		logIn("13600136002");
		// Mode 1 lists the records that patients showed this doctor.
		ActivityController<DoctorRecordActivity> doctor = Robolectric.buildActivity(DoctorRecordActivity.class, new Intent().putExtra("mode", 1)).setup();
		doctor.recreate();
		waitUntil(() -> RecordsTest.titles(doctor.get()).size() == 2);
		assertEquals(1, ((ViewGroup) doctor.get().findViewById(R.id.doctor_record_main)).getChildCount());
	}

	@Test
	public void doctorSeesRecordsShownToHimAndHisSuggestionIsStoredOnTheCourse() throws Exception {
		logIn("13600136002");
		DoctorRecordActivity page = Robolectric.buildActivity(DoctorRecordActivity.class, new Intent().putExtra("mode", 1)).setup().get();
		waitUntil(() -> RecordsTest.titles(page).size() == 2);
		assertEquals(List.of("心脏彩超检查", "2型糖尿病复诊"), RecordsTest.titles(page));
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.record_pull_list_lv)).getRefreshableView();
		list.performItemClick(null, 1, 0);
		RecordViewActivity view = next(page);
		waitUntil(() -> view.recordJson.has("id"));
		ViewGroup courses = (ViewGroup) view.findViewById(R.id.course_main_ll);
		// Opens the suggestion editor from the record's last course.
		courses.getChildAt(courses.getChildCount() - 1).findViewById(R.id.suggest_tv).performClick();
		SuggestActivity suggest = next(view);
		// Saving with empty content is refused, with an error on the field.
		suggest.findViewById(R.id.save_tv).performClick();
		assertEquals("请输入内容", String.valueOf(suggest.contentEt.getError()));
		suggest.contentEt.setText("血糖控制良好，继续当前方案。");
		addPhoto(suggest, (ViewGroup) suggest.findViewById(R.id.pic_gl), suggest.picAdapter);
		suggest.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> suggest.isFinishing());
		JSONObject saved = find(server.data().getJSONArray("comments"), "content", "血糖控制良好，继续当前方案。");
		// The suggestion is stored as type 2, created by user 102, with the one photo added.
		assertEquals(2, saved.getInt("type"));
		assertEquals(102, saved.getInt("creator"));
		assertEquals(1, saved.getJSONArray("picList").length());
		returnTo(view, suggest);
		// Returning to the record view reloads its courses, so the new suggestion appears there.
		waitUntil(() -> texts(courses).contains("血糖控制良好，继续当前方案。"));
		view.finish();
		returnTo(page, view);
		// The suggestion makes its record the last changed.
		waitUntil(() -> RecordsTest.titles(page).get(0).equals("2型糖尿病复诊"));
	}

	@Test
	public void clinicRecordsAreThoseShownToItsDoctors() throws Exception {
		// Mode 2 lists the records shown to this clinic's doctors, and this account sees two.
		logIn("13700137002");
		DoctorRecordActivity page = Robolectric.buildActivity(DoctorRecordActivity.class, new Intent().putExtra("mode", 2)).setup().get();
		waitUntil(() -> RecordsTest.titles(page).size() == 2);
		// The second account gets no records and shows the no-data hint instead.
		logIn("13700137001");
		DoctorRecordActivity other = Robolectric.buildActivity(DoctorRecordActivity.class, new Intent().putExtra("mode", 2)).setup().get();
		waitUntil(() -> other.findViewById(R.id.record_not_data_hint_tv).getVisibility() == View.VISIBLE);
	}
}
