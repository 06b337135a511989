/*
 * Renders a flat list of search results in which each item's srmode selects a doctor card (1), a
 * clinic card (3) or a "view more" row (any other value), with an srgroup header shown on one row
 * per group. groupMap records, for each group name, the first position bound with it. That record
 * lasts across getView calls and is emptied only by destroy(). Every clickable part carries its
 * row position as a tag, and one listener forwards the view and position to the base adapter's
 * onItemClickListener.
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ClickGuard;
import unnamed.ImageLoader;
import unnamed.StringUtil;
import unnamed.UiUtil;

public class SearchResultAdapter extends DorvavanBaseAdapter<JSONObject> {
	//存放分组的map
	private HashMap<String, Integer> groupMap = new HashMap<String, Integer>();
	public SearchResultAdapter(Activity activity, Object target) {
		super(activity, target);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_search_result_layout, null);
			
			holder = new SearchResultViewHolder();
			//搜索结果整个布局
			holder.resultLayout = convertView.findViewById(R.id.search_result_layout_ll);
			//搜索结果分组布局
			holder.groupLayout = convertView.findViewById(R.id.search_result_group_layout_ll);
			//搜索结果分组view
			holder.groupTv = (TextView)convertView.findViewById(R.id.search_result_group_tv);
			//诊所展示布局
			holder.clinicLayout = convertView.findViewById(R.id.search_result_clinic_layout);
			//诊所展示头像
			holder.clinicCoverIv = (ImageView)convertView.findViewById(R.id.clinic_item_cover_iv);
			//诊所展示名称
			holder.clinicNameTv = (TextView)convertView.findViewById(R.id.clinic_item_name_tv);
			//诊所展示创建人
			holder.clinicCreatorTv = (TextView)convertView.findViewById(R.id.clinic_item_creator_tv);
			//诊所展示医院
			holder.clinicHospitalTv = (TextView)convertView.findViewById(R.id.clinic_item_hospitalize_tv);
			//诊所展示擅长
			holder.clinicProficiencyTv = (TextView)convertView.findViewById(R.id.clinic_item_proficiency_tv);
			//诊所展示向右箭头
			View clinicArrayIv = convertView.findViewById(R.id.clinic_item_arrow_iv);
			// The arrows are shown once when the row is inflated and nothing later hides them, so
			// every reused row keeps them visible.
			clinicArrayIv.setVisibility(View.VISIBLE);
			//医生信息布局
			holder.doctorLayout = convertView.findViewById(R.id.search_result_doctor_layout);
			//医生信息头像
			holder.doctorAvatarIv = (ImageView)convertView.findViewById(R.id.doctor_item_avatar_iv);
			//医生信息名称
			holder.doctorNameTv = (TextView)convertView.findViewById(R.id.doctor_item_name_tv);
			//医生信息职位
			holder.doctorPositionTv = (TextView)convertView.findViewById(R.id.doctor_item_position_tv);
			//医生信息科室
			holder.doctorDepartmentTv = (TextView)convertView.findViewById(R.id.doctor_item_department_tv);
			//医生信息医院
			holder.doctorHospitalTv = (TextView)convertView.findViewById(R.id.doctor_item_hospital_tv);
			//医生信息诊所
			holder.doctorClinicTv = (TextView)convertView.findViewById(R.id.doctor_item_clinic_tv);
			//医生信息评级
			holder.doctorLevelTv = (TextView)convertView.findViewById(R.id.doctor_item_leve_tv);
			//医生信息擅长
			holder.doctorProficiencyTv = (TextView)convertView.findViewById(R.id.doctor_item_proficiency_tv);
			//医生信息向右箭头
			View doctorArrayIv = convertView.findViewById(R.id.doctor_item_arrow_iv);
			doctorArrayIv.setVisibility(View.VISIBLE);
			//查看全部
			holder.moreLayout = convertView.findViewById(R.id.search_result_more_ll);
			
			convertView.setTag(holder);
		} else {
			holder = (SearchResultViewHolder)convertView.getTag();
		}
		JSONObject searchResult = (JSONObject)list.get(position);
		//先隐藏所有布局
		holder.resultLayout.setVisibility(View.GONE);
		// Hiding every section first stops a recycled row from showing parts of the result type it
		// displayed before.
		holder.groupLayout.setVisibility(View.GONE);
		holder.clinicLayout.setVisibility(View.GONE);
		holder.doctorLayout.setVisibility(View.GONE);
		holder.moreLayout.setVisibility(View.GONE);
		//再根据数据中的类型决定展示的布局
		int searchType = searchResult.optInt("srmode");
		//1显示医生信息，3显示诊所信息，其余显示查看更多
		if (searchType == 1 || searchType == 3) {
			holder.resultLayout.setVisibility(View.VISIBLE);
			//分组名称
			String groupStr = searchResult.optString("srgroup");
			//判断分组view是否显示
			boolean showGroup = false;
			// Example: rows 0 and 1 are in group "A". Binding row 0 first stores 0 and shows its
			// header, binding row 1 finds 0 ≠ 1 and hides it, and binding row 0 again finds 0 and
			// shows it. Whichever position is bound first for a name keeps the header until
			// destroy() clears the map.
			if (groupMap.containsKey(groupStr)) {
				//如果已经存在，则可以判断分组是否显示了
				int existPosition = groupMap.get(groupStr);
				if (existPosition == position) {
					showGroup = true;
				} 
			} else {
				groupMap.put(groupStr, position);
				showGroup = true;
			}
			holder.groupTv.setText(groupStr);
			holder.groupLayout.setVisibility(showGroup ? View.VISIBLE : View.GONE);
			if (searchType == 1) {
				holder.doctorLayout.setVisibility(View.VISIBLE);
				//诊所信息
				JSONObject clinic = searchResult.optJSONObject("doctorClinicMain");
				//医生name值
				String doctorName = searchResult.optString("name");
				//判断医生name取哪个值
				if (StringUtil.isEmpty(doctorName)) {
					// optString yields an empty string for an absent "name", which triggers this
					// fallback to doctorName.
					doctorName = searchResult.optString("doctorName");
				}
				holder.doctorNameTv.setText(doctorName);//先取name，取不到再取doctorName
				holder.doctorPositionTv.setText(searchResult.optString("jobTitle"));
				holder.doctorDepartmentTv.setText(searchResult.optString("departmentName"));
				holder.doctorHospitalTv.setText(searchResult.optString("hospitalName"));
				// doctorClinicMain is optional; without it the clinic line is set to empty text
				// rather than left from a recycled row.
				holder.doctorClinicTv.setText(clinic != null ? clinic.optString("name") : "");
				
				//用于将JSONArray tagList中的每个对象的name取出来
				JSONArray proficiencyArray = searchResult.optJSONArray("tagList");
				StringBuffer proficiencySb = new StringBuffer();
				if (proficiencyArray != null) {
					// Each tag adds its name plus a space, so names "a" and "b" give "a b ",
					// trailing space included, before HTML formatting.
					for (int t = 0; t < proficiencyArray.length(); t++) {
						JSONObject tag = proficiencyArray.optJSONObject(t);
						proficiencySb.append(tag.optString("name"));
						proficiencySb.append(" ");
					}
				}
				//用Html格式化擅长内容
				holder.doctorProficiencyTv.setText(
						Html.fromHtml(
								String.format(
										UiUtil.getString(R.string.str_proficiency_html),
										proficiencySb.toString())));
				// itemOnClickListener reads this position tag back to report which row was tapped.
				holder.doctorLayout.setTag(position);
				holder.doctorLayout.setOnClickListener(itemOnClickListener);
				
				//填充头像
				ImageLoader.displayWithPlaceholder(target, 
								searchResult.optString("logoLink"), 
								R.drawable.bg_photo_empty, 
								holder.doctorAvatarIv, 
								true);
			} else {
				holder.clinicLayout.setVisibility(View.VISIBLE);
				holder.clinicNameTv.setText(searchResult.optString("name"));
				//创建人
				JSONObject creator = searchResult.optJSONObject("founder");
				String creatorName = "";
				String hospitalName = "";
				if (creator != null) {
					// The founder's name gets the "团队" (team) suffix; with no founder, both the
					// creator and hospital lines are set to empty text.
					creatorName = creator.optString("name") + "团队";
					hospitalName = creator.optString("hospitalName");
				}
				holder.clinicCreatorTv.setText(creatorName);
				holder.clinicHospitalTv.setText(hospitalName);
				JSONArray proficiencyArray = searchResult.optJSONArray("tagList");
				StringBuffer proficiencySb = new StringBuffer();
				if (proficiencyArray != null) {
					for (int t = 0; t < proficiencyArray.length(); t++) {
						JSONObject tag = proficiencyArray.optJSONObject(t);
						proficiencySb.append(tag.optString("name"));
						proficiencySb.append(" ");
					}
				}
				holder.clinicProficiencyTv.setText(
						Html.fromHtml(
								String.format(
										UiUtil.getString(R.string.str_proficiency_html),
										proficiencySb.toString())));
				holder.clinicLayout.setTag(position);
				holder.clinicLayout.setOnClickListener(itemOnClickListener);
				ImageLoader.display(target, searchResult.optString("coverPicLink"), holder.clinicCoverIv);
			}
		} else {
			// Any other srmode, including a missing one (optInt gives 0), becomes a "view more"
			// row whose tap is forwarded with its position.
			holder.moreLayout.setTag(position);
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.moreLayout.setOnClickListener(itemOnClickListener);
		}
		return convertView;
	}
	/**
	 * Holds one inflated row's views so they can be reused through setTag/getTag.
	 */
	class SearchResultViewHolder {
		//搜索结果列表整个布局
		View resultLayout;
		//搜索结果分组布局
		View groupLayout;
		//搜索结果分组view
		TextView groupTv;
		//诊所展示布局
		View clinicLayout;
		//诊所展示头像
		ImageView clinicCoverIv;
		//诊所展示名称
		TextView clinicNameTv;
		//诊所展示创建人
		TextView clinicCreatorTv;
		//诊所展示医院
		TextView clinicHospitalTv;
		//诊所展示擅长
		TextView clinicProficiencyTv;
		//医生信息布局
		View doctorLayout;
		//医生信息头像
		ImageView doctorAvatarIv;
		//医生信息名称
		TextView doctorNameTv;
		//医生信息职位
		TextView doctorPositionTv;
		//医生信息科室
		TextView doctorDepartmentTv;
		//医生信息医院
		TextView doctorHospitalTv;
		//医生信息诊所
		TextView doctorClinicTv;
		//医生信息擅长
		TextView doctorProficiencyTv;
		//医生信息评级
		TextView doctorLevelTv;
		//查看更多
		View moreLayout;
	}
	/**
	 * Clearing groupMap makes the next bindings assign group headers from scratch, to whichever
	 * positions are bound first.
	 */
	@Override
	public void destroy() {
		groupMap.clear();
	}
	//条目点击事件，交给外部的onItemClickListener处理
	private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer position that getView set on each clickable view; the click
			// is dropped unless ClickGuard.isClickValid() returns true and an onItemClickListener
			// is set.
			if (ClickGuard.isClickValid()) {
				int position = (Integer)v.getTag();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		}
	};
}
