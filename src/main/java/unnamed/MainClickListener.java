/*
 * Dispatches the service editor's clicks by the view's id. The title opens the picker. The doctor
 * row opens the invite screen with request code 27, passing the clinic, name and service from the
 * editor's own extras plus the doctors and remarks chosen so far. Ok collects the four trimmed
 * texts and submits them, and the banner views pick an image with request code 13.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The service editor's buttons: the title picker, choosing doctors, adding a picture, back, and
 * ok, which sends the service.
 */
public class MainClickListener implements View.OnClickListener {
	private ClinicServiceAddNewActivity activity;

	public MainClickListener(ClinicServiceAddNewActivity activity) {
		this.activity = activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_title) {
			ClinicServiceAddNewActivity.showPicker(activity);
		} else if (id == R.id.cs_items_first_doctor_choose_rl) {
			Intent intent = new Intent(activity, ClinicDoctorInviteActivity.class);
			// Missing extras pass on as -1 for the ids and null for the name.
			intent.putExtra("clinicId", activity.getIntent().getIntExtra("clinicId", -1));
			intent.putExtra("clinicName", activity.getIntent().getStringExtra("clinicName"));
			intent.putExtra("serviceId", activity.getIntent().getIntExtra("serviceId", -1));
			intent.putExtra("doctor", ClinicServiceAddNewActivity.getSelectedDoctors(activity));
			intent.putExtra("remark", ClinicServiceAddNewActivity.getSelectedRemarks(activity));
			activity.startActivityForResult(intent, 27);
		} else if (id == R.id.back_iv) {
			// Back reports RESULT_OK only when finishOnBack is set; otherwise the caller gets the
			// default cancelled result.
			if (activity.finishOnBack) {
				activity.setResult(Activity.RESULT_OK);
			}
			activity.finish();
		} else if (id == R.id.ok_tv) {
			// Each value is trimmed, so a field holding only spaces counts as nothing typed.
			Map params = new HashMap();
			params.put("title", text(R.id.text_title));
			params.put("desc", text(R.id.cs_items_second_text_et));
			params.put("process", text(R.id.cs_items_thirdly_text_et));
			params.put("notice", text(R.id.cs_items_fourthly_text_et));
			ClinicServiceAddNewActivity.submit(activity, params);
		} else if (id == R.id.sc_add_banner_iv || id == R.id.sc_add_banner_empty_ll || id == R.id.sc_add_banner_empty_hint_iv) {
			new PhotoPickHelper(activity).pickImage(13);
		}
	}
}
