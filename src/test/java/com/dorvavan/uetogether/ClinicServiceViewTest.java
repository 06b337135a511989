/*
 * Opens service 1 from clinic 1's grid with a plain tap and checks its title and rows with prices.
 * Ordering with no row chosen books the doctor with id 101. After a remark row is tapped, ordering
 * carries that remark and the service id. The phone button must start the telephone screen with
 * the clinic's number.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorvavan.common.module.activity.TelephoneActivity;
import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersActivity;
import com.dorvavan.uetogether.activity.set.ClinicActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewActivity;
import com.dorvavan.uetogether.entity.Remark;

import org.junit.Test;

/** Job 3: a service of one's clinic shows its doctors and other services with prices, and books the one chosen. */
public class ClinicServiceViewTest extends DoctorTestBase {

	@Test
	public void serviceFromOwnClinicShowsPricesAndBooksTheChosenRow() throws Exception {
		logInDoctor();
		ClinicActivity clinic = open(ClinicActivity.class, new Intent().putExtra("clinicId", 1));
		GridView grid = (GridView) clinic.findViewById(R.id.pro_gv);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		// A plain item tap, unlike the long press that opens the editor, opens the read-only
		// service page.
		grid.performItemClick(null, 0, 0);
		ClinicServiceViewActivity view = follow(clinic);
		ViewGroup rows = (ViewGroup) view.findViewById(R.id.doctor_list_ll);
		// Two rows, the doctor and the other service; unlike the editor, this page has no header
		// row.
		waitUntil(() -> rows.getChildCount() == 2);
		assertEquals("[糖尿病饮食指导]", texts(view.findViewById(R.id.title_tv)).toString());
		assertEquals("[王建国, 主任医师, 内分泌科, 北京协和医院, ￥200, 周末营养师门诊, 每周六上午由营养师坐诊，提供饮食指导。, ￥120]", texts(rows).toString());

		tap(view, R.id.order_btn);
		Intent order = shadowOf(view).getNextStartedActivity();
		assertEquals(DoctorPostOrdersActivity.class.getName(), order.getComponent().getClassName());
		// With nothing chosen, ordering targets the first doctor, id 101.
		assertEquals(101, order.getIntExtra("id", 0));

		// Row 1 is the other service; tapping it makes it the chosen row for the next order.
		rows.getChildAt(1).performClick();
		tap(view, R.id.order_btn);
		order = shadowOf(view).getNextStartedActivity();
		assertEquals("周末营养师门诊", ((Remark) order.getParcelableExtra("remark")).getTitle());
		// The remark order also carries the service id, here 1.
		assertEquals(1, order.getIntExtra("serviceId", 0));

		tap(view, R.id.tel_iv);
		Intent call = shadowOf(view).getNextStartedActivity();
		assertEquals(TelephoneActivity.class.getName(), call.getComponent().getClassName());
		// The number is the clinic phone passed as "number" to the telephone screen.
		assertEquals("13700137001", call.getStringExtra("number"));
	}
}
