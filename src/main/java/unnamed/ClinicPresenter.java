/*
 * Turns replies on the user's own clinic page into ClinicActivity's views. A CLINIC_INFO reply
 * fills the name, id, contact, head image, three counts, intro, picture banner and service list,
 * and keeps the name, contact and cover link on the activity through its static setters. Every
 * other reply counts as a save: a toast, then a call to the activity's request listener. onFinish
 * dismisses the loading helper after any reply.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the replies of one's own clinic page: the clinic fills the page (head image, name,
 * counts, contact, intro, pictures, services); a saved intro, head image or picture loads it again.
 */
public class ClinicPresenter extends BasePresenter {
	private ClinicActivity activity;

	public ClinicPresenter(Context context, ClinicActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// Every api other than CLINIC_INFO takes this branch and returns without touching the
		// page's views.
		if (!UserApi.CLINIC_INFO.equals(api)) {
			ResourceUtil.showToast("保存成功");
			ClinicActivity.getRequestListener(activity).call();
			return;
		}
		ClinicActivity.setClinicName(activity, result.optString("name"));
		ClinicActivity.setPhone(activity, result.optString("contact"));
		ClinicActivity.setLink(activity, result.optString("coverPicLink"));
		activity.nameTextView.setText(result.optString("name"));
		activity.idTextView.setText("诊所号：" + result.optInt("id"));
		((TextView) activity.findViewById(R.id.contact_tv)).setText(result.optString("contact"));
		activity.manager.displayImage(result.optString("coverPicLink"), activity.headImage, activity.displayOptions);

		JSONArray services = result.optJSONArray("serviceList");
		// The service count is the length of serviceList, or 0 when it is missing; the other two
		// counts are read as strings, empty when absent.
		String[] counts = { String.valueOf(services == null ? 0 : services.length()), result.optString("signDoctorCount"),
				result.optString("showCount") };
		// Each view id shows counts[i % 3], so any ids past the third repeat the same three counts
		// in order.
		for (int i = 0; i < activity.countViewIds.length; i++) {
			((TextView) activity.findViewById(activity.countViewIds[i])).setText(counts[i % 3]);
		}
		ClinicActivity.showIntroText(activity, result.optString("desc"));

		List<String> links = new ArrayList<String>();
		JSONArray pics = result.optJSONArray("picList");
		for (int i = 0; pics != null && i < pics.length(); i++) {
			links.add(pics.optJSONObject(i).optString("link"));
		}
		activity.bannerView.setImages(links);
		activity.emptyPicImage.setVisibility(links.isEmpty() ? View.VISIBLE : View.GONE);
		// The same serviceList array that gave the count is handed to the adapter, so the count
		// and the rows agree.
		ClinicActivity.getProAdapter(activity).setList(services);
	}

	@Override
	public void onFinish(String api) {
		ClinicActivity.getLoadingHelper(activity).dismiss();
	}
}
