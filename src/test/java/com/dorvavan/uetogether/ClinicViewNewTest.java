/*
 * Signs in as a plain user rather than a doctor and opens clinic 1's newer page. The list's count
 * row must read two services, two doctors and one item; tapping the service row opens that
 * service's page. On the service page, tapping the first doctor's row must start an order carrying
 * the doctor, the service id and hospital price data.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewNewActivity;
import com.dorvavan.uetogether.activity.set.ClinicViewNewActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.widget.PullToRefreshListViewEx;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.HospitalPriceData;

/** Jobs 4 and 3, newer pages: the clinic page lists its counts and services; a service's page shows its prices and books a doctor. */
public class ClinicViewNewTest extends DoctorTestBase {

	@Test
	public void newerClinicPageOpensAServiceWhoseDoctorIsBooked() throws Exception {
		logIn();
		ClinicViewNewActivity page = open(ClinicViewNewActivity.class, new Intent().putExtra("clinicId", 1));
		ListView list = ((PullToRefreshListViewEx) page.findViewById(R.id.clinic_view_main_pull_list_ex)).getRefreshableView();
		// Three data rows once header and footer views are subtracted.
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		assertEquals("糖尿病综合管理诊所", ((TextView) page.findViewById(R.id.name_tv)).getText().toString());
		// Adapter position 1 is the row showing the counts.
		assertEquals("[服务 2    签约医生 2    动态 1]", texts(list.getAdapter().getView(1, null, list)).toString());
		// A freshly built view of position 2 is clicked; its click opens the service page that
		// follow picks up.
		list.getAdapter().getView(2, null, list).performClick();

		ClinicServiceViewNewActivity service = follow(page);
		ViewGroup rows = (ViewGroup) service.findViewById(R.id.cs_items_first_doctor_list_ll);
		waitUntil(() -> rows.getChildCount() == 3);
		assertEquals("[#, 王建国, 主任医师, 内分泌科, 北京协和医院, ￥150 - 300, 其他服务, 周末营养师门诊, 每周六上午由营养师坐诊，提供饮食指导。, ￥120]", texts(rows).toString());
		assertEquals("根据血糖情况制定个性化饮食方案。", ((TextView) service.findViewById(R.id.cs_items_second_text_tv)).getText().toString());

		rows.getChildAt(0).findViewById(R.id.main_rl).performClick();
		Intent order = shadowOf(service).getNextStartedActivity();
		assertEquals(DoctorPostOrdersNewActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(101, ((Doctor) order.getParcelableExtra("doctor")).getId());
		assertEquals(1, order.getIntExtra("serviceId", 0));
		// The price data's list holds JSON objects; its first entry names handler hospital 11.
		assertEquals(11, ((JSONObject) ((HospitalPriceData) order.getSerializableExtra("pnhData")).getList().get(0)).getInt("csdHandlerHospitalId"));
	}
}
