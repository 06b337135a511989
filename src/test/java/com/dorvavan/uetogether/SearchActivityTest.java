/*
 * Tests the search screen: the disease tags and hot doctors it loads first, keyword and tag
 * searches, the "more" rows, and the search history. `results` turns the result rows into short
 * labels: the row's name, or "more" for a see-more row. That lets each test compare the whole list
 * in one assertion. Tests change `server.data()` before building the activity, so its first
 * requests see the change.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.clinic.SearchActivity;
import com.dorvavan.uetogether.activity.clinic.SearchDoctorListActivity;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends ClinicsTestBase {

	/** The names on the result rows, "more" for a "see more" row. */
	static List<String> results(SearchActivity search) {
		List<String> out = new ArrayList<String>();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.common_list_plv)).getRefreshableView();
		// Only the footer count is subtracted, so every position before the footers is read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			List<String> shown = texts(row);
			// A see-more row becomes "more". A row whose first text is the group label "诊所" or
			// "医生" gives its second text; any other row gives its first.
			out.add(shown.contains("查看更多") ? "more" : shown.get(shown.get(0).equals("诊所") || shown.get(0).equals("医生") ? 1 : 0));
		}
		return out;
	}

	@Test
	public void keywordSearchShowsThreeOfEachGroupWithMoreRowsAndIsKeptInHistory() throws Exception {
		// Adds a fourth clinic copied from the third, with id 4, its own name and tag 6. Four
		// clinics now match the keyword.
		server.data().getJSONArray("clinics").put(new JSONObject(server.data().getJSONArray("clinics").getJSONObject(2).toString())
				.put("id", 4).put("name", "骨科康复诊所").put("tagIds", new org.json.JSONArray("[6]")));
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ViewGroup tags = (ViewGroup) search.findViewById(R.id.search_common_diseases_flowlayout);
		// The tag list is loaded, not fixed, so the test waits for all six chips.
		waitUntil(() -> tags.getChildCount() == 6);
		assertEquals("糖尿病", texts(tags).get(0));
		assertTrue(texts(search.findViewById(R.id.search_hot_doctor_circlelayout)).contains("王建国"));

		EditText keyword = (EditText) search.findViewById(R.id.search_keyword_et);
		keyword.setText("医院");
		// `IME_ACTION_SEND` from the keyword field starts the search.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Every clinic and doctor names a hospital: four clinics and four doctors match.
		waitUntil(() -> results(search).size() == 8);
		// Each group lists three entries and then a "more" row, so the fourth clinic and the
		// fourth doctor stay behind "more".
		assertEquals(Arrays.asList("糖尿病综合管理诊所", "心血管健康诊所", "乳腺肿瘤康复诊所", "more", "王建国", "陈静", "刘洋", "more"), results(search));

		ListView list = ((PullToRefreshListView) search.findViewById(R.id.common_list_plv)).getRefreshableView();
		// Position 7 is the doctors' "more" row. The tap goes to its `search_result_more_ll` view,
		// not to the row itself.
		tap(list.getAdapter().getView(7, null, list).findViewById(R.id.search_result_more_ll));
		Intent doctors = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchDoctorListActivity.class.getName(), doctors.getComponent().getClassName());
		// The keyword goes to the doctor list as "text", but to the clinic list as "keyword".
		assertEquals("医院", doctors.getStringExtra("text"));
		tap(list.getAdapter().getView(3, null, list).findViewById(R.id.search_result_more_ll));
		Intent clinics = shadowOf(search).getNextStartedActivity();
		assertEquals(ClinicListActivity.class.getName(), clinics.getComponent().getClassName());
		assertEquals("医院", clinics.getStringExtra("keyword"));

		// A newly built search screen shows the keyword in its history, so the history lasts after
		// the first activity.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals(Arrays.asList("医院"), texts(again.findViewById(R.id.search_history_flowlayout)));
	}

	@Test
	public void tagSearchesWithItsTag() throws Exception {
		// The first clinic names the tag in its text but does not carry it.
		JSONObject first = server.data().getJSONArray("clinics").getJSONObject(0);
		first.put("desc", first.getString("desc") + "兼顾高血压患者。");
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ViewGroup tags = (ViewGroup) search.findViewById(R.id.search_common_diseases_flowlayout);
		waitUntil(() -> tags.getChildCount() == 6);
		// Taps the second tag chip. The expected results come from the carried tag, not from the
		// clinic's text.
		tap(tags.getChildAt(1));
		waitUntil(() -> results(search).size() == 2);
		assertEquals(Arrays.asList("心血管健康诊所", "陈静"), results(search));
	}

	@Test
	public void aSingleHotDoctorFillsOnlyTheFirstPlace() throws Exception {
		org.json.JSONArray users = server.data().getJSONArray("users");
		// Sets `doctorFlag` to 0 on every user except one, so only one hot doctor is left.
		for (int i = 0; i < users.length(); i++) {
			if (!"王建国".equals(users.getJSONObject(i).optString("name"))) {
				users.getJSONObject(i).put("doctorFlag", 0);
			}
		}
		// the hot doctors of an earlier test are kept in the process: fetch them again
		unnamed.SearchHistory.saveCache(null);
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final View hot = search.findViewById(R.id.search_hot_doctor_circlelayout);
		waitUntil(() -> texts(hot).contains("王建国"));
		// With one hot doctor, the second place's layout is hidden.
		assertEquals(View.GONE, hot.findViewById(R.id.doctor_second_layout_rl).getVisibility());
	}
}
