/*
 * Walks the triage path from the doctor search: body sections by gender, then a symptom, then back
 * into the same search screen. The search is kept as an ActivityController so the symptom screen's
 * intent can be handed to it with newIntent instead of building a new search, and its list is then
 * checked by doctor names. Each intent a screen starts is fed by hand into the next Robolectric
 * activity.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.doctor.DoctorListActivity;
import com.dorvavan.uetogether.activity.doctor.PostCommentActivity;
import com.dorvavan.uetogether.activity.doctor.SymptomListActivity;
import com.dorvavan.uetogether.activity.doctor.TriageActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TriageActivityTest extends ClinicsTestBase {

	@Test
	public void triageFromTheDoctorSearchPicksSectionAndSymptomAndSearchesItsDoctors() throws Exception {
		ActivityController<DoctorListActivity> search = Robolectric.buildActivity(DoctorListActivity.class).setup();
		tap(search.get().findViewById(R.id.hospitalize_triage_iv));
		Intent opened = shadowOf(search.get()).getNextStartedActivity();
		TriageActivity triage = Robolectric.buildActivity(TriageActivity.class, opened).setup().get();
		final ViewPager pager = (ViewPager) triage.findViewById(R.id.viewPager);
		// The sections on page 1 come from a reply, so the test waits on its child count before
		// reading either page.
		final ViewGroup women = (ViewGroup) pager.getChildAt(1).findViewById(R.id.triage_section_ll);
		waitUntil(() -> women.getChildCount() > 0);
		assertEquals(Arrays.asList("头部", "胸部", "腹部", "四肢"), texts(pager.getChildAt(0).findViewById(R.id.triage_section_ll)));
		// The gender icon moves the pager to page 1, whose fourth section, 盆腔, differs from page
		// 0's 四肢.
		tap(triage.findViewById(R.id.gender_iv));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Arrays.asList("头部", "胸部", "腹部", "盆腔"), texts(women));

		tap(women.getChildAt(3));
		Intent sectionIntent = shadowOf(triage).getNextStartedActivity();
		// Started from page 1, the section screen gets gender 2.
		assertEquals(2, sectionIntent.getIntExtra("gender", 0));
		SymptomListActivity symptoms = Robolectric.buildActivity(SymptomListActivity.class, sectionIntent).setup().get();
		final ViewGroup buttons = (ViewGroup) symptoms.findViewById(R.id.main_ll);
		waitUntil(() -> buttons.getChildCount() > 0);
		assertEquals(Arrays.asList("月经不调"), texts(buttons));

		// Each symptom row is a group whose first child is the tappable view.
		tap(((ViewGroup) buttons.getChildAt(0)).getChildAt(0));
		Intent back = shadowOf(symptoms).getNextStartedActivity();
		assertEquals(DoctorListActivity.class.getName(), back.getComponent().getClassName());
		// newIntent hands the symptom's intent to the search already running, which is then
		// expected to show only that symptom's doctor.
		search.newIntent(back);
		final ListView list = ((PullToRefreshListView) search.get().findViewById(R.id.doctor_list_pull_lv)).getRefreshableView();
		// The symptom belongs to internal medicine (内分泌科), whose one doctor the search finds.
		waitUntil(() -> Arrays.asList(DoctorListsTest.names(list)).equals(Arrays.asList("王建国")));
	}

	@Test
	public void postCommentShowsItsForm() throws Exception {
		// Built with no extras at all, the form still shows its two fixed texts.
		PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class).setup().get();
		assertEquals(Arrays.asList("评价医生", "提交评价"), texts(post.getWindow().getDecorView()));
	}
}
