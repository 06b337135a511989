/*
 * Opens clinic 2's public page and checks the services, doctors and news tabs in turn. It then
 * collects the clinic, with the server's stored collections gaining the clinic, and shares it
 * through the third menu item. Tabs reuse one list, so each wait also checks what kind of row is
 * shown. The share check reads the static Platform.SHARED list, cleared first so index 0 is this
 * share.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;

/** Job 4: the public clinic page (ClinicViewActivity, opened by an article's clinic link): its tabs, collect and share. */
public class ClinicViewTest extends DoctorTestBase {

	/**
	 * Reads a text view from the first data row, which sits right after the header views.
	 */
	private static String first(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Data rows only: the adapter count minus header and footer views.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void clinicPageTabsCollectAndShare() throws Exception {
		logIn();
		ClinicViewActivity page = open(ClinicViewActivity.class, new Intent().putExtra("clinicId", 2));
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.main_ptrlv)).getRefreshableView();
		// Both the name and one data row must be in place, since they load separately.
		waitUntil(() -> "心血管健康诊所".equals(page.nameTv.getText().toString()) && rows(list) == 1);
		// collectState 0 means not collected when the page opens.
		assertEquals(0, page.collectState);
		assertEquals("心脏彩超解读", first(list, R.id.clinic_service_name_tv));

		tap(page, R.id.doctor_manager_ll2);
		// The services tab also shows one row, so the test waits until the row's item has a
		// jobTitle, which marks it as a doctor.
		waitUntil(() -> rows(list) == 1 && ((JSONObject) list.getAdapter().getItem(1)).has("jobTitle"));
		assertEquals("陈静", first(list, R.id.doctor_item_name_tv));
		tap(page, R.id.trends_manager_ll2);
		waitUntil(() -> rows(list) == 1);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).toString().contains("降压药不要自行停药"));

		tap(page, R.id.collect_fl);
		waitUntil(() -> page.collectState == 1);
		// The stored collections are checked by their JSON text, which must contain [1,2].
		assertTrue(server.data().getJSONArray("stores").toString().contains("[1,2]"));

		Platform.SHARED.clear();
		tap(page, R.id.msg_iv2);
		// Item 2 of the share chooser is the share target checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("心血管健康诊所", Platform.SHARED.get(0).get("title"));
		// The shared link ends with the clinic's page path and its id, 2.
		assertTrue(Platform.SHARED.get(0).get("url").toString().endsWith("h5/clinic?id=2"));
	}
}
