/*
 * Sends the order screen's clicks by view id once ClickGuard allows them. Submit needs a chosen
 * day and a valid mobile. It builds the request from the screen's fields and the day's price and
 * time, shows the loading helper and posts the order. On success it saves the mobile, shows a
 * toast and closes the screen. The record button opens the record list in mode 1 under request
 * code 9.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The doctor's order screen's buttons: back closes it; submit posts the order for the chosen
 * place and day with the mobile and description (the mobile kept for the next order); the record
 * button picks a record to link (result 11); the contact button calls the clinic.
 */
public class ActionClickListener implements View.OnClickListener {
	private DoctorPostOrdersNewActivity activity;

	public ActionClickListener(DoctorPostOrdersNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click that ClickGuard refuses is dropped, whatever the button.
		if (!ClickGuard.isAllowed()) {
			return;
		}
		if (id == R.id.back_iv) {
			activity.finish();
		} else if (id == R.id.ok_tv) {
			submit();
		} else if (id == R.id.orders_link_record_btn) {
			Intent intent = new Intent(activity, PatientRecordListActivity.class);
			intent.putExtra("enterMode", 1);
			activity.startActivityForResult(intent, 9);
		} else if (id == R.id.contact_clinic_tv) {
			Map<String, Object> payload = new HashMap<String, Object>();
			payload.put("type", 3);
			payload.put("toTel", DoctorPostOrdersNewActivity.getTelephone(activity));
			payload.put("userId", DoctorPostOrdersNewActivity.getUserId(activity));
			// The contact payload holds type 3 with the screen's telephone and user id, and it
			// goes to AuthDialog.
			AuthDialog.show(activity, payload);
		}
	}

	private void submit() {
		PriceEntry day = DoctorPostOrdersNewActivity.getOrderInfo(activity);
		if (day == null) {
			UiUtil.showToast("请选择就医时间！");
			return;
		}
		if (!StringUtils.checkMobile(DoctorPostOrdersNewActivity.getMobileEditText(activity), "请输入正确的手机号码")) {
			// checkMobile is given the EditText and the message; false stops the submit.
			return;
		}
		final String mobile = DoctorPostOrdersNewActivity.getMobileEditText(activity).getText().toString().trim();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientContact", mobile);
		params.put("desc", DoctorPostOrdersNewActivity.getConditionEditText(activity).getText().toString().trim());
		params.put("clinicServiceId", DoctorPostOrdersNewActivity.getServiceId(activity));
		params.put("clinicId", DoctorPostOrdersNewActivity.getClinicId(activity));
		params.put("productPrice", day.getPrice());
		// A remark id other than -1 is sent in place of the doctor id, so the request always
		// carries one of the two.
		if (DoctorPostOrdersNewActivity.getRemarkId(activity) != -1) {
			params.put("remarkId", DoctorPostOrdersNewActivity.getRemarkId(activity));
		} else {
			params.put("doctorId", DoctorPostOrdersNewActivity.getDoctorId(activity));
		}
		if (DoctorPostOrdersNewActivity.getRecordId(activity) > 0) {
			params.put("recordId", DoctorPostOrdersNewActivity.getRecordId(activity));
		}
		for (Object o : DoctorPostOrdersNewActivity.getHospitalizeObjects(activity)) {
			// Every hospital entry whose id equals the selected id sets hospitalizeId. With
			// several matches the last one wins, and with none the key is left out.
			if (((JSONObject) o).optInt("id") == DoctorPostOrdersNewActivity.getSelectedId(activity)) {
				params.put("hospitalizeId", ((JSONObject) o).optInt("csdHandlerHospitalId"));
			}
		}
		params.put("time", day.getTime());
		// The helper is shown before the request. The presenter is made for the same activity, so
		// it can close the helper when the call finishes.
		DoctorPostOrdersNewActivity.getHelper(activity).show(activity);
		UserApi.postOrder(activity, params, new ActionPresenter(activity) {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				// mobile is final so this callback can still read it after submit has returned.
				UserInfoHelper.saveMobile(mobile);
				UiUtil.showToast("提交成功，医生会在适当的时间联系您");
				activity.finish();
			}
		});
	}
}
