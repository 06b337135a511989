/*
 * Binds a clinic's service list, one JSON object per row, into rows where the first position
 * doubles as a header. Row 0 shows the header block with assistant, patient-comment and cost
 * buttons, and every later row shows the service block and forwards taps to the inherited item
 * click listener. Each row, header included, gets the service name, description and cover bound
 * from its object. The clinic id from the constructor goes into the header buttons' intents.
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;
import com.dorvavan.uetogether.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AuthDialog;
import unnamed.ImageLoader;

public class ClinicServiceAdapter extends DorvavanBaseAdapter<JSONObject> {

	/**
	 * The clinic id is put into the patient-comment intent and appended to the cost page URL.
	 */
	private int clinicId;
	private String clinicName;

	public ClinicServiceAdapter(Activity context, Object obj,int clinicId) {
		super(context, obj);
		this.clinicId=clinicId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject item =list.get(position);
		ClinicServiceViewHolder vh;
		if (convertView == null) {
			vh = new ClinicServiceViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_clinic_service_head_items, null);
			vh.layout=(LinearLayout)convertView.findViewById(R.id.layout);
			vh.clinicServiceLayout=(LinearLayout)convertView.findViewById(R.id.clinic_service_ll);
			vh.clinicServiceHeadLayout=(LinearLayout)convertView.findViewById(R.id.clinic_service_head_ll);
			vh.serviceCoverImage = (ImageView) convertView.findViewById(R.id.service_cover_iv);
			vh.serviceNameText = (TextView) convertView.findViewById(R.id.service_name_tv);
			vh.serviceDescText = (TextView) convertView.findViewById(R.id.service_desc_tv);

			convertView.setTag(vh);
		} else {
			vh = (ClinicServiceViewHolder) convertView.getTag();
		}
		vh.serviceNameText.setText(item.optString("name"));
		vh.serviceDescText.setText(item.optString("desc"));
		ImageLoader.display(mActivity, item.optString("coverPicLink"), R.drawable.bg_imgdefault, vh.serviceCoverImage, true);
		// Both blocks live in one inflated layout, and each branch sets the visibility of both, so
		// a recycled row always ends up showing the right block.
		if (position == 0) {
			vh.clinicServiceHeadLayout.setVisibility(View.VISIBLE);
			vh.clinicServiceLayout.setVisibility(View.GONE);
			// The header buttons are looked up again on each bind and their listeners replaced, so
			// each listener captures the current item. The assistant dialog takes the contact and
			// creator from row 0's object.
			convertView.findViewById(R.id.assistant_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> paramsMap = new HashMap<>();
					paramsMap.put("type", 3);
					paramsMap.put("toTel", item.optString("clinicContact"));
					paramsMap.put("userId", item.optInt("clinicCreator"));
					AuthDialog.show(mActivity, paramsMap);
				}
			});
			convertView.findViewById(R.id.patient_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mActivity, TodayPostCommentActivity.class);
					intent.putExtra("itemCode", clinicId);
					intent.putExtra("position", position);
					intent.putExtra("type",6);
					mActivity.startActivity(intent);
				}
			});
			convertView.findViewById(R.id.cost_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mActivity, ProtocolViewActivity.class);
					// The cost page URL is the constant prefix followed by the clinic id; for
					// example, clinic 15 gives the prefix plus "15".
					intent.putExtra("http_url", AppConstants.CLINIC_DESC_URL+clinicId);
					intent.putExtra("title", "费用说明");
					intent.putExtra("full",true);
					mActivity.startActivity(intent);
				}
			});
		} else {
			vh.clinicServiceHeadLayout.setVisibility(View.GONE);
			vh.clinicServiceLayout.setVisibility(View.VISIBLE);
			// position is captured on each bind, so a recycled row reports its current index.
			vh.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener!=null){
						onItemClickListener.onItemClick(v, position);
					}
				}
			});
		}

		return convertView;
	}


	
	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	class ClinicServiceViewHolder {
		LinearLayout layout;
		LinearLayout clinicServiceLayout;
		LinearLayout clinicServiceHeadLayout;
		ImageView serviceCoverImage;
		TextView serviceNameText;
		TextView serviceDescText;
	}

}
