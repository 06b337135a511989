/*
 * Writes a service reply into ClinicServiceViewActivity's fields and views in one pass. Text and
 * clinic details come first, then the picture list goes into the carousel. Doctors and remarks
 * then go into the activity's lists before its refresh helpers redraw them. Finally it picks a
 * default booking choice and marks the first doctor row, and onFinish dismisses the activity's
 * base helper.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceViewActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a service's page: name, intro, pictures, its clinic (name, head image, phone, the
 * assistant to message) and its doctors and other services with their prices; the first of them
 * is chosen to book.
 */
public class ServicePresenter extends BasePresenter {
	private ClinicServiceViewActivity act;

	public ServicePresenter(Context context, ClinicServiceViewActivity act) {
		super(context);
		this.act = act;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		act.serviceName = result.optString("name");
		act.serviceDescription = result.optString("desc");
		act.serviceLink = result.optString("coverPicLink");
		act.titleTv.setText(act.serviceName);
		JSONObject clinic = result.optJSONObject("clinic");
		act.clinicNameTv.setText(clinic.optString("name"));
		act.phoneNumber = clinic.optString("contact");
		// The clinic's creator decides the share mode, through the activity.
		ClinicServiceViewActivity.setShareMode(act, clinic.optInt("creator"));
		ClinicServiceViewActivity.getImageLoader(act).displayImage(clinic.optString("coverPicLink"), act.clinicHeadIcon,
				ClinicServiceViewActivity.getImageOptions(act));
		ClinicServiceViewActivity.showIntro(act, act.serviceDescription);

		List<String> links = new ArrayList<String>();
		JSONArray pics = result.optJSONArray("picList");
		for (int i = 0; pics != null && i < pics.length(); i++) {
			links.add(pics.optJSONObject(i).optString("link"));
		}
		// With an empty picList the cover link becomes the only picture. With neither, the empty
		// view shows and the picture layout hides.
		if (links.isEmpty() && !act.serviceLink.isEmpty()) {
			links.add(act.serviceLink);
		}
		ClinicServiceViewActivity.getCarousel(act).setImages(links);
		act.findViewById(R.id.pic_empty_ll).setVisibility(links.isEmpty() ? View.VISIBLE : View.GONE);
		act.picLayout.setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);

		// The lists are cleared first, so a second reply replaces their content instead of
		// appending to it.
		act.doctors.clear();
		act.remarks.clear();
		JSONArray doctors = result.optJSONArray("clinicServiceDoctor"), remarks = result.optJSONArray("clinicServiceRemark");
		for (int i = 0; doctors != null && i < doctors.length(); i++) {
			act.doctors.add(new Doctor(doctors.optJSONObject(i), 1));
		}
		for (int i = 0; remarks != null && i < remarks.length(); i++) {
			act.remarks.add(new Remark(remarks.optJSONObject(i), 1));
		}
		ClinicServiceViewActivity.refreshDoctors(act);
		ClinicServiceViewActivity.refreshRemarks(act);
		// A doctor is chosen when any exist, and a remark only when there are no doctors, so at
		// most one of the two is set. For example, 2 doctors and 3 remarks select the first doctor
		// and no remark.
		act.selectedDoctor = act.doctors.isEmpty() ? null : act.doctors.get(0);
		act.selectedRemark = act.doctors.isEmpty() && !act.remarks.isEmpty() ? act.remarks.get(0) : null;
		LinearLayout list = (LinearLayout) act.findViewById(R.id.doctor_list_ll);
		// Marking relies on refreshDoctors having already filled doctor_list_ll. An empty list
		// marks nothing.
		if (list.getChildCount() > 0) {
			RemarkClickListener.mark(list, list.getChildAt(0));
		}
	}

	@Override
	public void onFinish(String api) {
		ClinicServiceViewActivity.getBaseHelper(act).dismiss();
	}
}
