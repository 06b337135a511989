/*
 * Opens the doctor's workroom, checks the services and prices it lists, then turns the first
 * service off with its switch and checks both the server row and the reloaded list.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavan.uetogether.activity.set.WorkroomActivity;

import org.junit.Test;

/** Job 5: the workroom lists the doctor's services with prices; a switch turns one off on the server and the list reloads. */
public class WorkroomTest extends DoctorTestBase {

	@Test
	public void switchTurnsServiceOffOnServerAndListReloads() throws Exception {
		logInDoctor();
		WorkroomActivity workroom = open(WorkroomActivity.class, new Intent());
		ViewGroup rows = (ViewGroup) workroom.findViewById(R.id.main_ll);
		// Six children give five texts; 电话咨询 shows no price.
		waitUntil(() -> rows.getChildCount() == 6);
		assertEquals("[图文咨询, ￥30, 电话咨询, 预约加号, ￥50]", texts(rows).toString());

		// The switch sits at child 1 of child 1 of row child 1; its background's resource id tells
		// on from off.
		View firstSwitch = ((ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).getChildAt(1);
		assertEquals(R.drawable.icon_switchon, shadowOf(firstSwitch.getBackground()).getCreatedFromResId());
		firstSwitch.performClick();
		// Turning 图文咨询 off drops its ￥30 line, leaving four texts, and sets useFlag 0 on workroom
		// row 1.
		waitUntil(() -> texts(rows).size() == 4);
		assertEquals("[图文咨询, 电话咨询, 预约加号, ￥50]", texts(rows).toString());
		assertEquals(0, row("workroom", 1).getInt("useFlag"));
		// The reload rebuilds the rows, so the switch is looked up again.
		View reloaded = ((ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).getChildAt(1);
		assertEquals(R.drawable.icon_switchoff, shadowOf(reloaded.getBackground()).getCreatedFromResId());
	}
}
