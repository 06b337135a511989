/*
 * Shows clinic services as rows of an expandable list that never has children, so every row is a
 * group. setList replaces the backing list and refreshes; until it is called, getGroupCount
 * reports 0. getGroupView reads the service's name, description and cover from "clinicService" and
 * works out the price text and booking badge from "minPrice", "maxPrice" and "productCount".
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.ServiceDoctorItem;

public class DoctorInfoAdapter extends BaseExpandableListAdapter {
	protected ArrayList<ServiceDoctorItem> list;
	protected Activity activity;
	protected Object target;

	public DoctorInfoAdapter(Activity activity, Object target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Every group has zero children, so groups have nothing to expand, and getChild, getChildId
	 * and getChildView return placeholder values.
	 */
	@Override
	public int getChildrenCount(int i) {
		return 0;
	}

	@Override
	public Object getGroup(int i) {
		return list.get(i);
	}

	@Override
	public Object getChild(int i, int i1) {
		return null;
	}

	/**
	 * Ids are positions and are not stable, so they change whenever setList changes the order.
	 */
	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public long getChildId(int i, int i1) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	class GroupViewHolder {
		ImageView coverIv;
		TextView nameTv;
		TextView descTv;
		TextView priceTv;
		TextView orderTv;
	}

	@Override
	public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
		ServiceDoctorItem item = list.get(i);
		GroupViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.doctorinfo_group_layout, null);
			viewHolder = new GroupViewHolder();
			viewHolder.coverIv = (ImageView) view.findViewById(R.id.group_cover_iv);
			viewHolder.nameTv = (TextView) view.findViewById(R.id.group_name_tv);
			viewHolder.descTv = (TextView) view.findViewById(R.id.group_desc_tv);
			viewHolder.priceTv = (TextView) view.findViewById(R.id.group_price_tv);
			viewHolder.orderTv = (TextView) view.findViewById(R.id.group_order_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) view.getTag();
		}

		JSONObject data = item.data;

		JSONObject clinicService = data.optJSONObject("clinicService");
		viewHolder.nameTv.setText(clinicService.optString("name"));
		viewHolder.descTv.setText(clinicService.optString("desc"));

		String price = "";
		int minPrice = data.optInt("minPrice");
		int maxPrice = data.optInt("maxPrice");
		// Both prices at -1 means the service is paused and shows a grey "停". Otherwise equal
		// prices give one figure (100 gives "￥100") and unequal ones a range (80 and 120 give "￥80
		// - 120"). A productCount of 0 replaces that text with "预约已满" and a grey "满"; any other
		// count shows an orange "约". Each branch sets both the badge text and its background, so a
		// recycled row never keeps an old badge.
		if(minPrice == -1 && maxPrice==-1){
			price="暂停服务";
			viewHolder.orderTv.setText("停");
			viewHolder.orderTv.setBackgroundResource(R.drawable.bg_grey_corner);
		}else{
			if (minPrice == maxPrice) {
				price = "￥" + minPrice;
			} else {
				price = "￥" + minPrice + " - " + maxPrice;
			}
			int productCount = data.optInt("productCount");
			if(productCount==0){
				price = "预约已满";
				viewHolder.orderTv.setText("满");
				viewHolder.orderTv.setBackgroundResource(R.drawable.bg_grey_corner);
			}else{
				viewHolder.orderTv.setText("约");
				viewHolder.orderTv.setBackgroundResource(R.drawable.bg_orange_corner);
			}
		}
		viewHolder.priceTv.setText(price);
		ImageLoader.display(target, clinicService.optString("coverPicLink"), R.drawable.bg_photo_empty, viewHolder.coverIv, true);
		return view;
	}

	@Override
	public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int i, int i1) {
		return false;
	}

	/**
	 * Keeps the caller's list reference; later changes to that list need another
	 * notifyDataSetChanged before they show.
	 */
	public void setList(ArrayList<ServiceDoctorItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
