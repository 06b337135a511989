/*
 * Fills ClinicServiceViewNewActivity from a service detail reply. It sets the title and three text
 * sections, then the picture banner through the activity's pull loader, and then hands the doctors
 * and remarks to the activity before asking it to refresh its list. The clinic object is stored on
 * the contact view's tag for that view to use. onFinish dismisses the helper returned by
 * getApiClient.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewNewActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a service's newer page: title, items, pictures, and its doctors and other services with
 * prices; the contact button keeps the clinic.
 */
public class ClinicServiceCallback extends JsonResponseCallback {
	/**
	 * Paired by index with FIELDS, so index 0 shows desc, 1 process and 2 notice; both arrays must
	 * keep the same length and order.
	 */
	private static final int[] ITEMS = { R.id.cs_items_second_text_tv, R.id.cs_items_thirdly_text_tv, R.id.cs_items_fourthly_text_tv };
	private static final String[] FIELDS = { "desc", "process", "notice" };
	private ClinicServiceViewNewActivity act;

	public ClinicServiceCallback(Context context, ClinicServiceViewNewActivity act) {
		super(context);
		this.act = act;
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		((TextView) act.findViewById(R.id.text_title)).setText(result.optString("name"));
		for (int i = 0; i < ITEMS.length; i++) {
			((TextView) act.findViewById(ITEMS[i])).setText(result.optString(FIELDS[i]));
		}
		// optJSONObject gives null for a missing clinic, so the tag is then null.
		act.findViewById(R.id.cs_contacts_tv).setTag(result.optJSONObject("clinic"));
		ArrayList<ImageBean> pics = new ArrayList<ImageBean>();
		JSONArray list = result.optJSONArray("picList");
		for (int i = 0; list != null && i < list.length(); i++) {
			// Each picture keeps its server id and link, with an empty second argument; a missing
			// picList leaves the banner empty and shows sc_banner_empty_v.
			pics.add(new ImageBean(list.optJSONObject(i).optInt("id"), "", list.optJSONObject(i).optString("link")));
		}
		ClinicServiceViewNewActivity.getPullLoader(act).setImages(pics);
		act.findViewById(R.id.sc_banner_empty_v).setVisibility(pics.isEmpty() ? View.VISIBLE : View.GONE);
		ArrayList<Doctor> doctors = new ArrayList<Doctor>();
		ArrayList<Remark> remarks = new ArrayList<Remark>();
		// list is reused for each array in turn; a missing clinicServiceDoctor or
		// clinicServiceRemark array gives an empty list.
		list = result.optJSONArray("clinicServiceDoctor");
		for (int i = 0; list != null && i < list.length(); i++) {
			doctors.add(new Doctor(list.optJSONObject(i), 1));
		}
		list = result.optJSONArray("clinicServiceRemark");
		for (int i = 0; list != null && i < list.length(); i++) {
			remarks.add(new Remark(list.optJSONObject(i), 1));
		}
		// setData comes first, so that refreshList draws the new doctors and remarks.
		ClinicServiceViewNewActivity.setData(act, doctors, remarks);
		ClinicServiceViewNewActivity.refreshList(act);
	}

	@Override
	public void onFinish() {
		ClinicServiceViewNewActivity.getApiClient(act).dismiss();
	}
}
