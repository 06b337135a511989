/*
 * Shows a list of JSON items as rows that show either a doctor (the item has a "user") or a
 * service note (it has a "remark"), under group headers. notifyDataSetChanged rebuilds groupMap
 * from the whole list before the base class redraws, and getView checks that map so only the first
 * row of each group shows its header. The mode field switches the right side of each row between a
 * dossier-authorisation button (0) and price and order state (1). setMode does not trigger a
 * redraw, so rows drawn before it keep the old layout until they are bound again. Row clicks go to
 * onItemClickListener; the authorisation button runs a dialog, then an API call, then a refresh.
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClinicApi;
import unnamed.ClickGuard;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.JsonResponseCallback;
import unnamed.AuthDialog;
import unnamed.AppConstants;
import unnamed.UiUtil;

/**
 * 服务医生列表 adapter，按分组显示医生和其他服务
 * 
 *
 */
public class ServiceDoctorAdapter extends DorvavanBaseAdapter<JSONObject> {
	/**
	 * Written into the clinic line of every doctor row; set through setClinicName before rows are
	 * bound.
	 */
	private String clinicName;
	/**
	 * 0 shows the dossier-authorisation button on every row that has a "user"; 1 shows
	 * price and order state instead.
	 */
	private int mode = 0;

	/**
	 * The target passed here is later handed to ImageLoader.display for the avatar images.
	 */
	public ServiceDoctorAdapter(Activity activity, Object target) {
		super(activity, target);
	}

	/**
	 * Maps each group name to the first position that claimed it, so only that row shows the
	 * header. It is rebuilt from the list whenever the data set changes.
	 */
	private HashMap<String, Integer> groupMap = new HashMap<String, Integer>(); // 分组map 在一组中只显示第一个分组名称

	@Override
	public void notifyDataSetChanged() {
		// Cleared first so positions left from an older list cannot hide headers in the new one.
		groupMap.clear();
		for (int i = 0; i < list.size(); i++) {
			String name = groupNameOf(list.get(i));
			// Keeps only the first position of each name: groups A, A, B give {A=0, B=2}, so rows
			// 0 and 2 show headers.
			if (!groupMap.containsKey(name)) {
				groupMap.put(name, i);
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 先分为两个主类 1.根据患者分组 2.其他服务
	 */
	private String groupNameOf(JSONObject item) {
		JSONObject patientGroup = item.optJSONObject("patientGroup");
		if (patientGroup != null && item.optJSONObject("user") != null) {
			return patientGroup.optString("name");
		}
		return item.optJSONObject("remark") != null ? "其他服务" : "#";
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final JSONObject item = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row uses the layout's own sizes, not layout
			// params taken from the list.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_service_doctor_items, null);

			holder.groupNameTv = (TextView) convertView.findViewById(R.id.service_mode_group_name_tv);

			holder.modeLayout = convertView.findViewById(R.id.service_mode_layout_rl);
			holder.doctorLayout = convertView.findViewById(R.id.service_mode_doctor_layout);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.doctor_item_avatar_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.doctor_item_name_tv);
			holder.positionTv = (TextView) convertView.findViewById(R.id.doctor_item_position_tv);
			holder.departmentTv = (TextView) convertView.findViewById(R.id.doctor_item_department_tv);
			holder.hospitalTv = (TextView) convertView.findViewById(R.id.doctor_item_hospital_tv);
			holder.clinicTv = (TextView) convertView.findViewById(R.id.doctor_item_clinic_tv);
			holder.levelTv = (TextView) convertView.findViewById(R.id.doctor_item_leve_tv);
			holder.proficiencyTv = (TextView) convertView.findViewById(R.id.doctor_item_proficiency_tv);

			holder.remarkLayout = convertView.findViewById(R.id.service_mode_remark_layout);
			holder.remarkCoverImage = (ImageView) convertView.findViewById(R.id.remark_cover_iv);
			holder.remarkTitleTv = (TextView) convertView.findViewById(R.id.remark_title_tv);
			holder.remarkContentTv = (TextView) convertView.findViewById(R.id.remark_content_tv);
			holder.remarkClinicTv = (TextView) convertView.findViewById(R.id.remark_clinic_tv);

			holder.rightLayout = convertView.findViewById(R.id.service_mode_right_layout_ll);
			holder.priceTv = (TextView) convertView.findViewById(R.id.service_mode_price_tv);
			holder.orderButtonTv = (TextView) convertView.findViewById(R.id.service_mode_order_tv);
			holder.authorityTv = (TextView) convertView.findViewById(R.id.service_mode_authority_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind because a recycled row still holds the state of the
		// item it showed last.
		holder.rightLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		holder.authorityTv.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
		// Both content blocks start hidden and at most one is shown again below; an item with
		// neither user nor remark shows only its header.
		holder.doctorLayout.setVisibility(View.GONE);
		holder.remarkLayout.setVisibility(View.GONE);

		JSONObject user = item.optJSONObject("user");
		JSONObject remark = item.optJSONObject("remark");
		String groupNameStr = groupNameOf(item);
		int isShowGroup = View.VISIBLE;
		// A name that is missing from the map, for example when the list changed without
		// notifyDataSetChanged, is claimed by whichever row is bound first.
		if (groupMap.containsKey(groupNameStr)) {
			isShowGroup = groupMap.get(groupNameStr) == position ? View.VISIBLE : View.GONE;
		} else {
			groupMap.put(groupNameStr, position);
		}
		holder.groupNameTv.setText(groupNameStr);
		holder.groupNameTv.setVisibility(isShowGroup);

		// When an item has both a user and a remark, the doctor block wins.
		if (user != null) {
			holder.doctorLayout.setVisibility(View.VISIBLE);
			holder.nameTv.setText(user.optString("name"));
			holder.positionTv.setText(user.optString("jobTitle"));
			holder.departmentTv.setText(user.optString("departmentName"));
			holder.hospitalTv.setText(user.optString("hospitalName"));
			holder.clinicTv.setText(clinicName);
			ImageLoader.display(target, user.optString("logoLink"), R.drawable.bg_photo_empty, holder.avatarImage, true);
			JSONArray tagList = user.optJSONArray("tagList");
			// Tag names are joined with single spaces and put into the HTML format string for the
			// proficiency line.
			holder.proficiencyTv.setText(Html.fromHtml(String.format(UiUtil.getString(R.string.str_proficiency_html),
					JsonUtil.join(tagList, "name", " "))));
		} else if (remark != null) {
			holder.remarkLayout.setVisibility(View.VISIBLE);
			holder.remarkTitleTv.setText(remark.optString("title"));
			holder.remarkContentTv.setText(remark.optString("content"));
			holder.remarkClinicTv.setText(remark.optString("clinicName"));
			holder.remarkClinicTv.setVisibility(View.GONE);
			holder.remarkContentTv.setVisibility(View.VISIBLE);
		}

		// In mode 0 this replaces the visibility set above, so rows without a user lose the button
		// too.
		if (mode == 0) {
			// Rows without a "user" hide the authorisation button in mode 0.
			holder.authorityTv.setVisibility(user != null ? View.VISIBLE : View.GONE);
			holder.authorityTv.setText(user != null && user.optInt("dossierStatus") == 1 ? "已授权病历" : "授权病历");
			// The position is kept in the tag so the shared listener can find the item again.
			holder.authorityTv.setTag(position);
			holder.authorityTv.setOnClickListener(authRecordClickListener);
		} else {
			int minPrice = item.optInt("minPrice");
			int maxPrice = item.optInt("maxPrice");
			String priceStr = "";
			// Both prices at -1 mark a paused service: the label reads 暂停服务 and the button shows a
			// grey 停.
			if (minPrice == -1 && maxPrice == -1) {
				priceStr = "暂停服务";
				holder.orderButtonTv.setText("停");
				holder.orderButtonTv.setBackgroundResource(R.drawable.bg_grey_corner);
			} else {
				// Equal prices show one figure, 50 and 50 give "￥50"; different ones show a range,
				// 50 and 80 give "￥50 - 80".
				priceStr = minPrice == maxPrice ? "￥" + minPrice : "￥" + minPrice + " - " + maxPrice;
				// A productCount of 0 replaces the price text with 预约已满 and shows a grey 满 button.
				if (item.optInt("productCount") == 0) {
					priceStr = "预约已满";
					holder.orderButtonTv.setText("满");
					holder.orderButtonTv.setBackgroundResource(R.drawable.bg_grey_corner);
				} else {
					holder.orderButtonTv.setText("约");
					holder.orderButtonTv.setBackgroundResource(R.drawable.bg_orange_corner);
				}
			}
			holder.priceTv.setText(priceStr);
			// Only non-remark rows get the avatar listener; the position travels in the content
			// description, not the tag.
			if (remark == null) {
				holder.avatarImage.setContentDescription(position + "");
				holder.avatarImage.setOnClickListener(avatarClickListener);
			}
		}

		// The whole row block reports its position through the shared click listener.
		holder.modeLayout.setTag(position);
		holder.modeLayout.setOnClickListener(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The click goes on only when ClickGuard.check() returns true; the position comes back
			// from the tag set in getView.
			if (ClickGuard.check()) {
				int i = (Integer) v.getTag();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, i);
				}
			}
		}
	};

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Acts only on users whose dossierStatus is not 1. After the dialog reports a result, it sends
	 * the user's clinicId and id to ClinicApi.authorize. On resCode 0 it sets dossierStatus to 1
	 * on the same JSON object the list holds and refreshes, so the button then reads 已授权病历. Other
	 * codes go to onError with resMsg.
	 */
	private View.OnClickListener authRecordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ClickGuard.check()) {
				final int position = (Integer) v.getTag();
				final JSONObject user = ((JSONObject) getItem(position)).optJSONObject("user");
				// getItem is read without a null check; only rows with a user show this button,
				// and they show it only in mode 0.
				if (user.optInt("dossierStatus") != 1) {
					AuthDialog.show(mActivity, new ActionCallback() {
						@Override
						public void onResult(Object... values) {
							ClinicApi.authorize(mActivity, user.optInt("clinicId"), user.optInt("id"), AppConstants.DOSSIER_TYPE, 1, -1,
									new JsonResponseCallback(mActivity) {
										@Override
										public void onSuccess(Response response, JSONObject jsonObj) {
											super.onSuccess(response, jsonObj);
											int resCode = jsonObj.optInt("resCode");
											if (resCode == 0) {
												try {
													UiUtil.toast("授权成功");
													user.put("dossierStatus", 1);
													ServiceDoctorAdapter.this.notifyDataSetChanged();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												onError(resCode, jsonObj.optString("resMsg"));
											}
										}

										@Override
										public void onFinish() {
											super.onFinish();
										}
									});
						}
					});
				}
			}
		}
	};

	/**
	 * 查看医生信息
	 */
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ClickGuard.check()) {
				// Parses back the position that getView stored as text in the content description.
				int position = Integer.valueOf(v.getContentDescription().toString());
				JSONObject doctor = (JSONObject) getItem(position);
				Intent intent = new Intent(mActivity, DoctorInfoActivity.class);
				// The doctor id comes from the item's own "doctorId" field, not from its "user"
				// object; the position goes with request code 1.
				intent.putExtra("doctorId", doctor.optInt("doctorId"));
				intent.putExtra("position", position);
				mActivity.startActivityForResult(intent, 1);
			}
		}
	};

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	/**
	 * Holds the views looked up once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView groupNameTv;
		View modeLayout;

		View doctorLayout;
		ImageView avatarImage;
		TextView nameTv;
		TextView positionTv;
		TextView departmentTv;
		TextView hospitalTv;
		TextView clinicTv;
		TextView proficiencyTv; // 擅长领域
		TextView levelTv;

		View remarkLayout;
		ImageView remarkCoverImage;
		TextView remarkTitleTv;
		TextView remarkContentTv;
		TextView remarkClinicTv;

		View rightLayout;
		TextView priceTv;
		TextView orderButtonTv;
		TextView authorityTv;
	}
}
