package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.ServiceActivity;
import com.dorvavan.uetogether.activity.orders.OrdersPostActivity;
import com.dorvavan.uetogether.activity.user.ReportActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;

public class ClinicActivityTest extends ClinicsTestBase {

	/** Opens clinic 1's page as the saved-clinics list does (with the row's position) and waits for its info. */
	private ClinicActivity openClinic() throws Exception {
		Intent intent = new Intent().putExtra("clinicid", 1).putExtra("position", 2);
		ClinicActivity clinic = Robolectric.buildActivity(ClinicActivity.class, intent).setup().get();
		final TextView name = (TextView) clinic.findViewById(R.id.clinic_name_tv);
		waitUntil(() -> name.getText().length() > 0);
		return clinic;
	}

	private static ListView list(ClinicActivity clinic) {
		return ((PullToRefreshListView) clinic.findViewById(R.id.clinic_pull_lv)).getRefreshableView();
	}

	@Test
	public void clinicPageShowsItsTabsAndCollectsReportsShares() throws Exception {
		logIn();
		final ClinicActivity clinic = openClinic();
		final ListView list = list(clinic);
		assertEquals("糖尿病综合管理诊所", ((TextView) clinic.findViewById(R.id.clinic_name_tv)).getText().toString());
		assertEquals("2", ((TextView) clinic.findViewById(R.id.service_count_tv)).getText().toString());
		assertTrue(rows(list).get(1).startsWith("糖尿病饮食指导"));
		assertTrue(rows(list).get(2).startsWith("血糖监测方案"));
		clinic.findViewById(R.id.clinic_doctor_ll).performClick();
		waitUntil(() -> rows(list).size() == 2 && rows(list).get(1).contains("赵敏"));
		clinic.findViewById(R.id.clinic_article_ll).performClick();
		waitUntil(() -> rows(list).toString().contains("糖尿病患者的春季饮食指南"));
		clinic.findViewById(R.id.clinic_notice_ll).performClick();
		waitUntil(() -> rows(list).toString().contains("春节期间门诊安排通知"));

		clinic.findViewById(R.id.collect_btn).performClick();
		waitUntil(() -> ((TextView) clinic.findViewById(R.id.collect_btn)).getText().toString().equals("收藏"));
		assertEquals(0, server.data().getJSONArray("stores").length());
		clinic.findViewById(R.id.report_btn).performClick();
		Intent report = shadowOf(clinic).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(1, report.getIntExtra("refId", 0));
		clinic.findViewById(R.id.share_btn).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("糖尿病综合管理诊所", Platform.SHARED.get(Platform.SHARED.size() - 1).get("title"));

		clinic.finish();
		assertEquals(6, shadowOf(clinic).getResultCode());
		assertEquals(0, shadowOf(clinic).getResultIntent().getIntExtra("storeStatus", -1));
		assertEquals(2, shadowOf(clinic).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void articlesComePageByPageUntilTheLast() throws Exception {
		JSONArray news = server.data().getJSONArray("news");
		for (int i = 1; i <= 11; i++) {
			news.put(new JSONObject(news.getJSONObject(0).toString()).put("id", 100 + i).put("title", "控糖小贴士" + i));
		}
		ClinicActivity clinic = openClinic();
		final ListView list = list(clinic);
		PullToRefreshListView pull = (PullToRefreshListView) clinic.findViewById(R.id.clinic_pull_lv);
		View loadMore = list.findViewById(R.id.pull_to_load_footer_content);
		clinic.findViewById(R.id.clinic_article_ll).performClick();
		waitUntil(() -> rows(list).size() == 10);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		scrollToEnd(pull);
		waitUntil(() -> rows(list).size() == 12);
		assertEquals(View.GONE, loadMore.getVisibility());
		assertTrue(rows(list).get(11).contains("控糖小贴士11"));
	}

	@Test
	public void serviceRowOpensTheServiceWhoseOrderableOffersOpenTheOrderScreen() throws Exception {
		ClinicActivity clinic = openClinic();
		ListView list = list(clinic);
		tap(list.getAdapter().getView(2, null, list).findViewById(R.id.layout));
		Intent opened = shadowOf(clinic).getNextStartedActivity();
		assertEquals(ServiceActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("serviceId", 0));
		assertEquals("13700137001", opened.getStringExtra("clinicContact"));

		ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, opened).setup().get();
		final ListView offers = ((PullToRefreshListView) service.findViewById(R.id.service_pull_lv)).getRefreshableView();
		waitUntil(() -> rows(offers).size() == 2);
		assertTrue(rows(offers).get(0).contains("王建国"));
		assertTrue(rows(offers).get(1).contains("周末营养师门诊"));
		tap(offers.getAdapter().getView(2, null, offers).findViewById(R.id.service_mode_layout_rl));
		Intent order = shadowOf(service).getNextStartedActivity();
		assertEquals(OrdersPostActivity.class.getName(), order.getComponent().getClassName());
		assertTrue(order.hasExtra("remark"));
		assertEquals(3, order.getIntExtra("clinicServiceId", 0));
		assertEquals("糖尿病饮食指导", order.getStringExtra("serviceName"));

		// The second service's one doctor has no price: his row opens nothing.
		ServiceActivity unpriced = Robolectric.buildActivity(ServiceActivity.class, new Intent().putExtra("serviceId", 2)).setup().get();
		final ListView unpricedOffers = ((PullToRefreshListView) unpriced.findViewById(R.id.service_pull_lv)).getRefreshableView();
		waitUntil(() -> rows(unpricedOffers).size() == 1);
		tap(unpricedOffers.getAdapter().getView(1, null, unpricedOffers).findViewById(R.id.service_mode_layout_rl));
		assertNull(shadowOf(unpriced).getNextStartedActivity());
	}
}
