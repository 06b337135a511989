/*
 * Checks the follow and fan lists of the attention screen against the fake server. It seeds follow
 * pairs in the server data and opens the screen with type 1 for follows. Rows are read from the
 * pull-to-refresh list's inner ListView, then a doctor page's result is handed back to update one
 * row, and the screen is opened again with type 2 for fans.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.set.AttentionActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FollowListTest extends AppTestBase {

	/**
	 * Starts the attention screen with its type extra and waits until the latest dialog has
	 * closed, which the test takes as the load having finished; the row reads rely on that wait.
	 */
	private AttentionActivity open(int type) throws Exception {
		AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class, new Intent().putExtra("type", type)).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	@Test
	public void followsAndFansOfTheUserComeFromTheServerAndADoctorsPageUpdatesHisRow() throws Exception {
		logIn();
		// Adds two pairs to the server's follows, one with 1 first and one with 1 second, which
		// the follow list and the fan list below read from.
		server.data().getJSONArray("follows").put(new JSONArray(Arrays.asList(1, 102))).put(new JSONArray(Arrays.asList(103, 1)));
		AttentionActivity follows = open(1);
		ListView list = ((PullToRefreshListView) follows.findViewById(R.id.atention_list_pull_lv)).getRefreshableView();
		assertEquals("我的关注", ((TextView) follows.findViewById(R.id.title_tv)).getText().toString());
		// The footer is subtracted so that only data rows are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(Arrays.asList("陈静", "上海瑞金医院 心内科", "已关注"), texts(row));

		list.performItemClick(row, 1, 1);
		Intent doctor = shadowOf(follows).getNextStartedActivity();
		assertEquals(DoctorInfoActivity.class.getName(), doctor.getComponent().getClassName());
		assertEquals(102, doctor.getIntExtra("doctorId", -1));
		// Result code 6 with isFollow 0 for position 1 makes that row drop its followed label.
		shadowOf(follows).receiveResult(doctor, 6, new Intent().putExtra("position", 1).putExtra("isFollow", 0));
		assertEquals(Arrays.asList("陈静", "上海瑞金医院 心内科"), texts(list.getAdapter().getView(1, null, list)));

		AttentionActivity fans = open(2);
		ListView fanList = ((PullToRefreshListView) fans.findViewById(R.id.atention_list_pull_lv)).getRefreshableView();
		assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("刘洋", texts(fanList.getAdapter().getView(0, null, fanList)).get(0));
	}
}
