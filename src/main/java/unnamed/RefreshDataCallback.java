/*
 * Fills the service editor from one service's JSON. The name goes to the title, the type becomes
 * the selected id, and the three text fields are filled. Each picture goes into the banner picker,
 * and then the doctor and remark lists are built. Either the banner layout or its empty
 * placeholder is shown, depending on whether any pictures came back. Doctors and remarks are built
 * from clinicServiceDoctor and clinicServiceRemark and handed to the activity together.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A service being edited fills the editor: title, items, pictures, doctors and other services.
 */
public class RefreshDataCallback extends JsonResponseCallback {
	/**
	 * ITEMS and FIELDS are parallel arrays: the text field at index i gets the JSON key at the
	 * same index. They must keep the same length and order.
	 */
	private static final int[] ITEMS = { R.id.cs_items_second_text_et, R.id.cs_items_thirdly_text_et, R.id.cs_items_fourthly_text_et };
	private static final String[] FIELDS = { "desc", "process", "notice" };
	private ClinicServiceAddNewActivity activity;

	public RefreshDataCallback(Context context, ClinicServiceAddNewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		((TextView) activity.findViewById(R.id.text_title)).setText(result.optString("name"));
		// A missing type passes -1.
		ClinicServiceAddNewActivity.setSelectedId(activity, result.optInt("type", -1));
		for (int i = 0; i < ITEMS.length; i++) {
			((TextView) activity.findViewById(ITEMS[i])).setText(result.optString(FIELDS[i]));
		}
		JSONArray pics = result.optJSONArray("picList");
		// The null check in the loop condition lets a missing picList skip the loop entirely.
		for (int i = 0; pics != null && i < pics.length(); i++) {
			// Each picture keeps its server id and link.
			ClinicServiceAddNewActivity.getBannerPicker(activity).addImage(new ImageBean(pics.optJSONObject(i).optInt("id"), "",
					pics.optJSONObject(i).optString("link")), -1);
		}
		boolean hasPics = pics != null && pics.length() > 0;
		activity.findViewById(R.id.sc_add_banner_layout_ll).setVisibility(hasPics ? View.VISIBLE : View.GONE);
		activity.findViewById(R.id.sc_add_banner_empty_ll).setVisibility(hasPics ? View.GONE : View.VISIBLE);
		// Raw ArrayLists are used because they go straight to setSelection. The variable offers is
		// reused for both JSON arrays.
		ArrayList doctors = new ArrayList(), remarks = new ArrayList();
		JSONArray offers = result.optJSONArray("clinicServiceDoctor");
		for (int i = 0; offers != null && i < offers.length(); i++) {
			// Doctors and remarks are both built from their JSON objects with the flag 1.
			doctors.add(new Doctor(offers.optJSONObject(i), 1));
		}
		offers = result.optJSONArray("clinicServiceRemark");
		for (int i = 0; offers != null && i < offers.length(); i++) {
			remarks.add(new Remark(offers.optJSONObject(i), 1));
		}
		ClinicServiceAddNewActivity.setSelection(activity, doctors, remarks);
	}
}
