/*
 * Covers the remaining hospitalize screens against the fake server: sign invitations between
 * doctors and clinics, a clinic's places, the message centre and chat, the service filter and the
 * multi-mode search. Rows are read as the joined texts of each data row between headers and
 * footers. Dialogs are answered by finding the option's text among their touchables, and server
 * data is checked after each accept, refuse or invite.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.hospitalize.ChartActivity;
import com.dorvavan.uetogether.activity.hospitalize.HomeMessageActivity;
import com.dorvavan.uetogether.activity.hospitalize.NoticeActivity;
import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The hospitalize screens: signing invitations, a clinic's places, the message centre and private messages. */
public class HospitalizeScreensTest extends AppTestBase {

	/** Each row's texts, one string a row. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Starts after the headers and stops before the footers; with 1 header, 1 footer and an
		// adapter count of 4, positions 1 and 2 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	private JSONObject invite(int i) throws Exception {
		return server.data().getJSONArray("signInvites").getJSONObject(i);
	}

	@Test
	public void signingInvitationsAreAcceptedAndRefusedOnTheServer() throws Exception {
		HospitalizeOrdersTest.logInAs(server, "13600136001");
		// outCount and inCount 1 with doctorId 101 open the doctor's notices, with received
		// invitations listed first.
		NoticeActivity doctor = Robolectric.buildActivity(NoticeActivity.class,
				new Intent().putExtra("outCount", 1).putExtra("inCount", 1).putExtra("doctorId", 101)).setup().get();
		ListView list = (ListView) doctor.findViewById(R.id.main_lv);
		waitUntil(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0), rows(list).get(0).matches("心血管健康诊所 .* 邀请签约 待处理 接受 拒绝"));
		// Accepting writes status 1 on the invite, adds 101 to the inviting clinic's doctorIds and
		// hides the unread count.
		list.getAdapter().getView(0, null, list).findViewById(R.id.accept_btn).performClick();
		waitUntil(() -> invite(0).getInt("status") == 1);
		waitUntil(() -> rows(list).get(0).endsWith("已接受"));
		assertEquals(View.GONE, doctor.findViewById(R.id.receive_num_tv).getVisibility());
		assertTrue(server.data().getJSONArray("clinics").getJSONObject(1).getJSONArray("doctorIds").toString().contains("101"));
		// The sent tab shows the doctor's own pending request to another clinic.
		doctor.findViewById(R.id.send_tv).performClick();
		waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).contains("乳腺肿瘤康复诊所"));
		assertTrue(rows(list).get(0).endsWith("申请签约 待处理"));

		// Opened with only clinicId 1, the screen lists the invitations that clinic received.
		NoticeActivity clinic = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("clinicId", 1)).setup().get();
		ListView received = (ListView) clinic.findViewById(R.id.main_lv);
		waitUntil(() -> rows(received).size() == 1);
		assertTrue(rows(received).get(0).startsWith("陈静 "));
		// Refusing writes status 2 on that invite.
		received.getAdapter().getView(0, null, received).findViewById(R.id.refuse_btn).performClick();
		waitUntil(() -> invite(2).getInt("status") == 2);
		assertEquals(1, server.data().getJSONArray("clinics").getJSONObject(0).getJSONArray("doctorIds").length() - 1);
	}

	@Test
	public void clinicPlacesMessageCentreAndPrivateMessages() throws Exception {
		SearchHospitalizeActivity places = Robolectric.buildActivity(SearchHospitalizeActivity.class, new Intent().putExtra("clinicId", 1)).setup().get();
		ListView list = ((PullToRefreshListView) places.findViewById(R.id.hospitalize_list_pull_lv)).getRefreshableView();
		waitUntil(() -> rows(list).size() == 2);
		assertEquals("[协和医院门诊楼三层, 线上咨询]", rows(list).toString());
		// Clicking a place opens a web page whose http_url carries the place's id.
		list.getAdapter().getView(1, null, list).performClick();
		assertTrue(shadowOf(places).getNextStartedActivity().getStringExtra("http_url").endsWith("h5/hospitalize?id=3"));

		HomeMessageActivity centre = Robolectric.buildActivity(HomeMessageActivity.class).setup().get();
		ListView messages = (ListView) centre.findViewById(R.id.main_lv);
		assertTrue(texts(messages.getAdapter().getView(0, null, messages)).contains("通知"));
		// Position 0 opens the notices and position 1 the chat.
		messages.performItemClick(null, 0, 0);
		assertEquals(NoticeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		messages.performItemClick(null, 1, 0);
		assertEquals(ChartActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
		ListView chat = (ListView) chart.findViewById(R.id.main_lv);
		// Sending with an empty box only shows a prompt toast; the send after typing adds the
		// message as the third row.
		chart.findViewById(R.id.send_tv).performClick();
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		((EditText) chart.findViewById(R.id.msg_et)).setText("好的，我明天去复查");
		chart.findViewById(R.id.send_tv).performClick();
		assertEquals(3, chat.getAdapter().getCount() - 1);
		assertTrue(((TextView) chat.getAdapter().getView(2, null, chat)).getText().toString().endsWith("好的，我明天去复查"));
	}

	/** Taps the option of the filter row's dialog. */
	private static void choose(android.app.Activity a, int row, String option) throws Exception {
		a.findViewById(row).performClick();
		// The options are looked up among the touchable views of the latest dialog's content.
		// Every one whose text equals option is clicked, and nothing is clicked when no text
		// matches.
		android.view.ViewGroup options = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		for (View b : options.getTouchables()) {
			if (b instanceof TextView && ((TextView) b).getText().toString().equals(option)) {
				b.performClick();
			}
		}
	}

	@Test
	public void servicesByTypeHospitalOrKeyword() throws Exception {
		com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity a = Robolectric.buildActivity(
				com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity.class, new Intent()).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.service_list_pull_lv)).getRefreshableView();
		// Before the data arrives, the list shows its empty view and the filter button is
		// disabled.
		assertTrue(a.findViewById(R.id.empty_ll).isShown());
		assertTrue(!a.findViewById(R.id.service_filter_btn).isEnabled());
		// Waits for the hospital filter's options to load, since choose needs them in its dialog.
		waitUntil(() -> !com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity.getHospitalFilter(a).options.isEmpty());
		choose(a, R.id.service_type_layout_rl, "慢病管理");
		a.findViewById(R.id.service_filter_btn).performClick();
		waitUntil(() -> rows(list).size() == 3);
		assertEquals("[糖尿病饮食指导 糖尿病综合管理诊所, 血糖监测方案 糖尿病综合管理诊所, 术后康复咨询 乳腺肿瘤康复诊所]", rows(list).toString());
		// Adding a hospital to the type narrows the three rows to one, so the two filters combine.
		choose(a, R.id.service_hospital_layout_rl, "中山大学附属第一医院");
		a.findViewById(R.id.service_filter_btn).performClick();
		waitUntil(() -> rows(list).size() == 1);

		// The keyword search replaces the filter results with the one matching service.
		a.findViewById(R.id.doctor_keyword_temp_iv).performClick();
		EditText keyword = (EditText) a.findViewById(R.id.doctor_search_keyword_et);
		keyword.setText("彩超");
		keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> rows(list).toString().equals("[心脏彩超解读 心血管健康诊所]"));
		list.getAdapter().getView(1, null, list).performClick();
		Intent service = shadowOf(a).getNextStartedActivity();
		// The service screen gets the service id and the clinic's contact number from the row.
		assertEquals(3, service.getIntExtra("serviceId", -1));
		assertEquals("13700137002", service.getStringExtra("clinicContact"));
	}

	private static ListView searchList(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.search_main_layout_rl).findViewById(R.id.common_list_plv)).getRefreshableView();
	}

	@Test
	public void searchModesListFollowedClinicsFindsAndInvites() throws Exception {
		logIn();
		// model 7 with storeUserId 1 lists the clinics that user follows, and clicking one passes
		// clinicid on.
		com.dorvavan.uetogether.activity.hospitalize.SearchActivity followed = Robolectric.buildActivity(
				com.dorvavan.uetogether.activity.hospitalize.SearchActivity.class, new Intent().putExtra("model", 7).putExtra("storeUserId", 1)).setup().get();
		assertEquals("关注的诊所", ((TextView) followed.findViewById(R.id.title_tv)).getText().toString());
		waitUntil(() -> rows(searchList(followed)).size() == 1);
		searchList(followed).getAdapter().getView(0, null, searchList(followed)).performClick();
		assertEquals(1, shadowOf(followed).getNextStartedActivity().getIntExtra("clinicid", -1));

		com.dorvavan.uetogether.activity.hospitalize.SearchActivity search = Robolectric.buildActivity(
				com.dorvavan.uetogether.activity.hospitalize.SearchActivity.class).setup().get();
		// With no model the search lists three clinics; the keyword narrows them, and the service
		// and doctor tabs apply the same keyword to their own kind.
		waitUntil(() -> rows(searchList(search)).size() == 3);
		EditText keyword = (EditText) search.findViewById(R.id.doctor_search_keyword_et);
		keyword.setText("糖尿病");
		keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> rows(searchList(search)).toString().equals("[糖尿病综合管理诊所 北京协和医院 内分泌科]"));
		search.findViewById(R.id.search_condition_service_ll).performClick();
		waitUntil(() -> rows(searchList(search)).toString().equals("[糖尿病饮食指导 北京协和医院 内分泌科, 血糖监测方案 北京协和医院 内分泌科]"));
		search.findViewById(R.id.search_condition_doctor_ll).performClick();
		waitUntil(() -> rows(searchList(search)).toString().equals("[王建国 北京协和医院 内分泌科, 赵敏 北京协和医院 儿科]"));
		search.findViewById(R.id.right_tv).performClick();
		// right_tv opens the sort options; sorting by office reverses the two doctor rows at once,
		// with no wait.
		search.findViewById(R.id.search_sort_office_btn).performClick();
		assertEquals("[赵敏 北京协和医院 儿科, 王建国 北京协和医院 内分泌科]", rows(searchList(search)).toString());

		HospitalizeOrdersTest.logInAs(server, "13600136001");
		// model 5, under a doctor's account, lists doctors to invite; accept on a row adds a
		// fourth invite from the clinic side.
		com.dorvavan.uetogether.activity.hospitalize.SearchActivity invite = Robolectric.buildActivity(
				com.dorvavan.uetogether.activity.hospitalize.SearchActivity.class, new Intent().putExtra("model", 5)).setup().get();
		waitUntil(() -> rows(searchList(invite)).size() == 4);
		EditText name = (EditText) invite.findViewById(R.id.doctor_search_keyword_et);
		name.setText("刘洋");
		name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> rows(searchList(invite)).size() == 1);
		searchList(invite).getAdapter().getView(0, null, searchList(invite)).findViewById(R.id.accept_btn).performClick();
		// The new invite's clinic id, doctor id and from field are checked together as one list
		// string.
		waitUntil(() -> server.data().getJSONArray("signInvites").length() == 4);
		JSONObject sent = invite(3);
		assertEquals("[1, 103, clinic]", java.util.Arrays.asList(sent.getLong("clinicId"), sent.getLong("doctorId"), sent.getString("from")).toString());
	}
}
