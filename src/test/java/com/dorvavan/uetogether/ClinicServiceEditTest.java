/*
 * Edits service 1 of clinic 1 on the screen that a long press on the clinic's grid opens. The
 * first doctor's price is set on the price screen and handed back through receiveResult, then a
 * new banner goes through pick and crop. The offer's price range and the service's picture list
 * are checked after the publish toast. Each child screen is opened with the intent the editor
 * queued, so extras pass as on a device.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorvavan.uetogether.activity.set.ClinicActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a service of one's clinic is edited (ClinicServiceAddNewActivity): a doctor priced on the price screen and a new picture, stored on the server. */
public class ClinicServiceEditTest extends DoctorTestBase {

	@Test
	public void serviceIsEditedWithAPricedDoctorAndANewPicture() throws Exception {
		logInDoctor();
		ClinicActivity clinic = open(ClinicActivity.class, new Intent().putExtra("clinicId", 1));
		GridView grid = (GridView) clinic.findViewById(R.id.pro_gv);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		// A long press on item 0, unlike a plain tap, opens the editing screen.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ClinicServiceAddNewActivity edit = follow(clinic);
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.cs_items_first_doctor_list_ll);
		// Three rows: a header row, the doctor and the other service, as the text dump below
		// shows.
		waitUntil(() -> rows.getChildCount() == 3);
		assertEquals("[#, 王建国, 主任医师, 内分泌科, 北京协和医院, ￥150 - 300, 其他服务, 周末营养师门诊, 每周六上午由营养师坐诊，提供饮食指导。, ￥120]",
				texts(rows).toString());

		rows.getChildAt(0).findViewById(R.id.price_tv).performClick();
		Intent priceIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
		SetPriceActivity price = open(SetPriceActivity.class, priceIntent);
		View days = price.findViewById(R.id.timer_layout_rl);
		// The price screen's schedule loads asynchronously; this text marks that its days and
		// prices are shown.
		waitUntil(() -> texts(days).contains("￥200 余3"));
		tap(price, R.id.ok_tv);
		shadowOf(edit).receiveResult(priceIntent, Activity.RESULT_OK, shadowOf(price).getResultIntent());
		// Once the result comes back, the first row shows the single price 200 in place of the
		// range.
		assertEquals("￥200", texts(rows.getChildAt(0).findViewById(R.id.price_tv)).get(0));

		tap(edit, R.id.sc_add_banner_iv);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The picker returns a file uri, and the editor then starts a crop, queued as the next
		// for-result launch.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.jpg")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The cropped image is written to the crop's EXTRA_OUTPUT path before the result is
		// returned, so the editor finds a file there.
		Files.write(new File(cropped.getPath()).toPath(), new byte[] { 4, 2 });
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

		tap(edit, R.id.ok_tv);
		waitUntil(() -> edit.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject offer = row("offers", 1);
		// Minimum and maximum are both 200, since one price was set.
		assertEquals(200, offer.getInt("minPrice"));
		assertEquals(200, offer.getInt("maxPrice"));
		// The service holds one picture, the cropped banner.
		assertEquals(1, row("services", 1).getJSONArray("picList").length());
	}
}
