/*
 * Builds doctor rows in two steps. The static bind fills the avatar, the texts and the arrow, and
 * can be used without an adapter; getView then adds the main clinic name, the mode 1 follow icon,
 * the mode 2 authorization label and the tap wiring. The listeners capture this bind's doctor and
 * position, and they are replaced whenever a recycled row is bound again, so taps always report
 * the row's current data.
 */
package com.dorvavan.common.module.adpter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;

import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.UiUtil;

/**
 * List of doctors. Mode 1 adds a follow button per row that reports (1, doctor, position) to the
 * callback; mode 2 shows whether the user's dossier is authorized to the doctor; setArrow shows
 * a right arrow. A row tap goes to the item click listener.
 */
public class DoctorListAdapter extends DorvavanBaseAdapter<JSONObject> {
	/**
	 * 0 by default, which hides both the follow icon and the authorization label; 1 shows the icon
	 * and 2 shows the label.
	 */
	private int mode;
	private boolean arrow;
	private ActionCallback callback;

	public DoctorListAdapter(Activity activity, Object target) {
		super(activity, target);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject doctor = list.get(position);
		convertView = bind(mActivity, target, convertView, parent, doctor, arrow);
		// A doctor without doctorClinicMain gets an empty clinic text, which is set explicitly so
		// a recycled row does not keep another doctor's clinic.
		JSONObject clinic = doctor.optJSONObject("doctorClinicMain");
		((TextView) convertView.findViewById(R.id.doctor_item_clinic_tv)).setText(clinic != null ? clinic.optString("name") : "");

		ImageView attentionIv = (ImageView) convertView.findViewById(R.id.doctor_item_attention_iv);
		attentionIv.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		// A followStatus above 0 picks btn_jian_dongtai; a zero or missing value picks
		// btn_add_dongtai.
		attentionIv.setImageResource(doctor.optInt("followStatus") > 0 ? R.drawable.btn_jian_dongtai : R.drawable.btn_add_dongtai);
		attentionIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.call(1, doctor, position);
				}
			}
		});

		TextView authTv = (TextView) convertView.findViewById(R.id.doctor_item_authorization_tv);
		authTv.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		// Only a dossierStatus of 1 reads 已授权病历; 0, a missing value or any other value reads 授权病历.
		authTv.setText(doctor.optInt("dossierStatus") == 1 ? "已授权病历" : "授权病历");
		reportClicks(convertView, position);
		return convertView;
	}

	/**
	 * The doctor row (row, or a new one when null): avatar, name, title, department, hospital and
	 * proficiencies, its images loaded for target, and the right arrow when arrow is set.
	 */
	public static View bind(Activity activity, Object target, View row, ViewGroup parent, JSONObject doctor, boolean arrow) {
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.v_doctor_items, parent, false);
		}
		((TextView) row.findViewById(R.id.doctor_item_name_tv)).setText(doctor.optString("name"));
		((TextView) row.findViewById(R.id.doctor_item_position_tv)).setText(doctor.optString("jobTitle"));
		((TextView) row.findViewById(R.id.doctor_item_department_tv)).setText(doctor.optString("departmentName"));
		((TextView) row.findViewById(R.id.doctor_item_hospital_tv)).setText(doctor.optString("hospitalName"));
		((TextView) row.findViewById(R.id.doctor_item_proficiency_tv)).setText(Html.fromHtml(String.format(
				UiUtil.getString(R.string.str_proficiency_html), JsonUtil.join(doctor.optJSONArray("tagList"), "name", " "))));
		ImageLoader.display(target, doctor.optString("logoLink"), R.drawable.bg_photo_empty,
				(ImageView) row.findViewById(R.id.doctor_item_avatar_iv), true);
		// Visibility is set on every bind, in both directions, so recycled rows always follow the
		// current arrow flag.
		row.findViewById(R.id.doctor_item_arrow_iv).setVisibility(arrow ? View.VISIBLE : View.GONE);
		return row;
	}
}
