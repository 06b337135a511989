/*
 * Exercises the patient record list, the record form, the record view and the course editor
 * against the test server, asserting both the screens and the server rows. It also supplies the
 * titles helpers that other record tests use to read list contents. The list's rows are
 * JSONObjects, and click positions count the header, so position 1 is the first record. Screens
 * opened from another are driven through next and returnTo in their peek-then-consume order.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.record.CourseAddActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;
import com.dorvavan.uetogether.activity.record.RecordAddActivity;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConstants;
import unnamed.PicGridHelper;

public class RecordsTest extends RecordTestBase {
	static List<String> titles(Activity screen) {
		return titles(screen.getWindow().getDecorView());
	}

	/** The titles of the records listed under the view. */
	static List<String> titles(View root) {
		// Counts only the adapter rows between header and footer views, so the pull-to-refresh
		// header is never read as a record; each row is cast to JSONObject.
		ListView lv = ((PullToRefreshListView) root.findViewById(R.id.record_pull_list_lv)).getRefreshableView();
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((JSONObject) lv.getAdapter().getItem(i)).optString("title"));
		}
		return out;
	}

	/**
	 * Waits until at least one record title is shown.
	 */
	private PatientRecordListActivity openList(Intent intent) throws Exception {
		PatientRecordListActivity list = Robolectric.buildActivity(PatientRecordListActivity.class, intent).setup().get();
		waitUntil(() -> !titles(list).isEmpty());
		return list;
	}

	/**
	 * Passes the record id and enterMode as extras and waits for recordJson to gain an id, which
	 * marks the load as done.
	 */
	private RecordViewActivity openRecord(int id, int enterMode) throws Exception {
		RecordViewActivity view = Robolectric.buildActivity(RecordViewActivity.class,
				new Intent().putExtra("id", id).putExtra("enterMode", enterMode)).setup().get();
		waitUntil(() -> view.recordJson.has("id"));
		return view;
	}
	@Test
	public void myRecordsListsServerRecordsAndLongPressDeletesOnServer() throws Exception {
		logIn();
		PatientRecordListActivity list = openList(new Intent().putExtra("createUser", AppConstants.CREATE_USER));
		assertEquals(List.of("心脏彩超检查", "2型糖尿病复诊"), titles(list));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.record_pull_list_lv)).getRefreshableView();
		// Long-pressing position 1, the first record (server id 2), opens a dialog whose del_tv
		// deletes it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		waitUntil(() -> titles(list).size() == 1);
		assertEquals(List.of("2型糖尿病复诊"), titles(list));
		assertNull(find(server.data().getJSONArray("records"), "id", 2));
	}

	@Test
	public void pickingARecordForAnOrderLinksItOnServerAndReturnsIt() throws Exception {
		logIn();
		// With an orderid and enterMode 1, tapping a record offers to link it to that order.
		PatientRecordListActivity list = openList(new Intent().putExtra("orderid", 1001L).putExtra("enterMode", 1));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.record_pull_list_lv)).getRefreshableView();
		lv.performItemClick(null, 1, 0);
		// first_btn confirms; the list then finishes with result 11, returning the record id and
		// title as extras.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		waitUntil(() -> list.isFinishing());
		assertEquals(11, shadowOf(list).getResultCode());
		assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("recordId", 0));
		assertEquals("心脏彩超检查", shadowOf(list).getResultIntent().getStringExtra("recordTitle"));
		// Order row 1001 must now reference record 2.
		assertEquals(2, find(server.data().getJSONArray("orders"), "id", 1001).getInt("recordId"));
	}

	@Test
	public void newRecordWithPhotosIsSavedOnServerAndListed() throws Exception {
		logIn();
		PatientRecordListActivity list = openList(new Intent());
		list.findViewById(R.id.record_add_btn).performClick();
		RecordAddActivity add = next(list);
		// The form opens prefilled with the logged-in account's name.
		assertEquals("李晓梅", ((EditText) add.findViewById(R.id.name_et)).getText().toString());
		((EditText) add.findViewById(R.id.title_et)).setText("甲状腺结节随访");
		((EditText) add.findViewById(R.id.diagnose_et)).setText("甲状腺结节");
		// Two faked photos must arrive as a picList of length 2.
		addPhoto(add, (ViewGroup) add.findViewById(R.id.pic_gl), add.picHelper);
		addPhoto(add, (ViewGroup) add.findViewById(R.id.pic_gl), add.picHelper);
		add.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> add.isFinishing());
		JSONObject saved = find(server.data().getJSONArray("records"), "title", "甲状腺结节随访");
		assertEquals("甲状腺结节", saved.getString("diagnosisResults"));
		assertEquals(2, saved.getJSONArray("picList").length());
		returnTo(list, add);
		waitUntil(() -> titles(list).size() == 3);
		// After the reload, the new record is listed first.
		assertEquals("甲状腺结节随访", titles(list).get(0));
	}

	@Test
	public void recordFormChecksTitleIdCardAgreementAndPhotoLimit() throws Exception {
		logIn();
		RecordAddActivity add = Robolectric.buildActivity(RecordAddActivity.class).setup().get();
		ViewGroup grid = (ViewGroup) add.findViewById(R.id.pic_gl);
		// Checks run in order: the title first, then the id card, each shown as an error on its
		// field.
		add.findViewById(R.id.save_tv).performClick();
		assertEquals("请输入标题", String.valueOf(((EditText) add.findViewById(R.id.title_et)).getError()));
		((EditText) add.findViewById(R.id.title_et)).setText("体检");
		((EditText) add.findViewById(R.id.card_et)).setText("12345");
		// A five-digit card number is rejected.
		add.findViewById(R.id.save_tv).performClick();
		assertEquals("请输入正确的身份证号", String.valueOf(((EditText) add.findViewById(R.id.card_et)).getError()));
		// switch_tv toggles the agreement; with it off, save_tv is disabled.
		add.findViewById(R.id.switch_tv).performClick();
		assertFalse(add.findViewById(R.id.save_tv).isEnabled());
		// addPhoto always clicks the last cell, which is the add cell while free cells remain.
		for (int i = 0; i < 6; i++) {
			addPhoto(add, grid, add.picHelper);
		}
		// Six photos fill the grid: no cell is left to take a seventh.
		assertEquals(6, grid.getChildCount());
		// Nothing was saved by this test; the server still holds the two seeded records.
		assertEquals(2, server.data().getJSONArray("records").length());
	}

	@Test
	public void recordViewShowsCoursesAndSuggestionsEditsAndDeletes() throws Exception {
		logIn();
		RecordViewActivity view = openRecord(1, 0);
		// The view must show the diagnosis along with the course fields and the doctor.
		List<String> shown = texts(view.findViewById(R.id.main_ll));
		assertTrue(shown.contains("2型糖尿病"));
		assertTrue(shown.containsAll(List.of("门诊", "复查", "每天监测空腹和餐后两小时血糖。", "王建国")));
		// Tapping the diagnosis opens the record form prefilled for editing.
		view.findViewById(R.id.diagnose_ll).performClick();
		RecordAddActivity edit = next(view);
		assertEquals("2型糖尿病复诊", ((EditText) edit.findViewById(R.id.title_et)).getText().toString());
		((EditText) edit.findViewById(R.id.diagnose_et)).setText("2型糖尿病伴周围神经病变");
		edit.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> edit.isFinishing());
		returnTo(view, edit);
		waitUntil(() -> texts(view.findViewById(R.id.main_ll)).contains("2型糖尿病伴周围神经病变"));
		assertEquals("2型糖尿病伴周围神经病变", find(server.data().getJSONArray("records"), "id", 1).getString("diagnosisResults"));

		// Deleting the record must also leave no courses on the server at all.
		view.findViewById(R.id.del_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		waitUntil(() -> view.isFinishing());
		assertNull(find(server.data().getJSONArray("records"), "id", 1));
		assertEquals(0, server.data().getJSONArray("courses").length());
	}

	@Test
	public void courseIsAddedEditedAndDeletedAndTheRecordViewReloads() throws Exception {
		logIn();
		RecordViewActivity view = openRecord(2, 0);
		view.findViewById(R.id.course_iv).performClick();
		CourseAddActivity course = next(view);
		// The title options come from the server: the picker lists them once they are in.
		waitUntil(() -> {
			// Each poll reopens the title picker and tries to tap 住院; the lambda turns true once
			// the server's options have arrived.
			course.titleTv.performClick();
			return tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "住院");
		});
		assertEquals("住院", course.titleTv.getText().toString());
		course.remarkEt.setText("入院复查心脏彩超。");
		addPhoto(course, (ViewGroup) course.findViewById(R.id.pic_gl), course.picSelector);
		course.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> course.isFinishing());
		// saved is the live server row, so the edit below is checked on it without another lookup.
		JSONObject saved = find(server.data().getJSONArray("courses"), "recordId", 2);
		assertEquals("住院", saved.getString("title"));
		assertEquals(1, saved.getJSONArray("picList").length());
		returnTo(view, course);
		waitUntil(() -> texts(view.findViewById(R.id.course_main_ll)).contains("入院复查心脏彩超。"));

		((ViewGroup) view.findViewById(R.id.course_main_ll)).getChildAt(0).findViewById(R.id.course_ll).performClick();
		// Tapping course_ll in the first course row opens that course for editing.
		CourseAddActivity edit = next(view);
		waitUntil(() -> edit.remarkEt.getText().toString().equals("入院复查心脏彩超。"));
		edit.remarkEt.setText("出院，心悸缓解。");
		edit.findViewById(R.id.save_tv).performClick();
		waitUntil(() -> edit.isFinishing());
		assertEquals("出院，心悸缓解。", saved.getString("content"));
		// Changing only the remark keeps the existing photo.
		assertEquals(1, saved.getJSONArray("picList").length());
		returnTo(view, edit);
		waitUntil(() -> texts(view.findViewById(R.id.course_main_ll)).contains("出院，心悸缓解。"));

		((ViewGroup) view.findViewById(R.id.course_main_ll)).getChildAt(0).findViewById(R.id.course_ll).performClick();
		CourseAddActivity delete = next(view);
		// delete_tv asks for confirmation in a dialog whose del_tv performs the delete.
		delete.findViewById(R.id.delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		waitUntil(() -> delete.isFinishing());
		assertNull(find(server.data().getJSONArray("courses"), "recordId", 2));
		returnTo(view, delete);
		// With its course deleted, the record view shows no course rows.
		waitUntil(() -> ((ViewGroup) view.findViewById(R.id.course_main_ll)).getChildCount() == 0);
	}
}
