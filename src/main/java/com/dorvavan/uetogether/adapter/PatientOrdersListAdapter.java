/*
 * Binds each order JSON object in the adapter's list into a reused row that shows a service
 * header, then either a doctor card or a remark card, a status-dependent time tip, the price, the
 * hospital and two action buttons. getView first resets the optional parts of the row. It then
 * derives the status label and tip from the numeric status and the order's timestamps. Each button
 * stores its row position as its tag, and the two shared click listeners read that tag back
 * through getItem to find the order. The contact listener opens AuthDialog with the clinic's
 * contact data, and the pay listener passes awaiting-payment orders to OrderPayHelper.pay.
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ClickGuard;
import unnamed.DateUtils;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.StringUtil;
import unnamed.OrderPayHelper;
import unnamed.AuthDialog;
import unnamed.UiUtil;

public class PatientOrdersListAdapter extends DorvavanBaseAdapter<JSONObject> {
	
	public PatientOrdersListAdapter(Activity activity, Object target) {
		super(activity, target);
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// The holder caches the findViewById lookups; a new one is built only when a row is
		// inflated, and it then travels with that row through setTag/getTag.
		OrderViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.v_patient_orders_items, null);
			holder = new OrderViewHolder();
			//第一个模块
			//分组布局
			holder.groupTv = (TextView)convertView.findViewById(R.id.orders_group_layout_tv);
			//诊所头像
			holder.clinicAvatarIv = (ImageView)convertView.findViewById(R.id.orders_clinic_avatar_iv);
			//服务名称
			holder.serviceNameTv = (TextView)convertView.findViewById(R.id.orders_service_name_tv);
			//订单状态
			holder.statusTv = (TextView)convertView.findViewById(R.id.orders_status_tv);
			//订单状态按钮
			holder.topBtn = (Button)convertView.findViewById(R.id.orders_top_btn);
			
			//第二个模块
			//医生信息布局
			holder.doctorLayout = convertView.findViewById(R.id.orders_doctor_layout);
			//医生头像
			holder.doctorAvatarIv = (ImageView)convertView.findViewById(R.id.doctor_item_avatar_iv);
			//医生名称
			holder.doctorNameTv = (TextView)convertView.findViewById(R.id.doctor_item_name_tv);
			//医生职位
			holder.doctorPositionTv = (TextView)convertView.findViewById(R.id.doctor_item_position_tv);
			//科室
			holder.departmentTv = (TextView)convertView.findViewById(R.id.doctor_item_department_tv);
			//医院
			holder.hospitalTv = (TextView)convertView.findViewById(R.id.doctor_item_hospital_tv);
			//专家团队
			holder.clinicTv = (TextView)convertView.findViewById(R.id.doctor_item_clinic_tv);
			//擅长
			holder.proficiencyTv = (TextView)convertView.findViewById(R.id.doctor_item_proficiency_tv);
			//医生等级
			holder.levelTv = (TextView)convertView.findViewById(R.id.doctor_item_leve_tv);
			
			//第三个模块
			//备注布局
			holder.remarkLayout = convertView.findViewById(R.id.orders_remark_layout);
			//封面图片
			holder.remarkCoverIv = (ImageView)convertView.findViewById(R.id.remark_cover_iv);
			//标题
			holder.remarkTitleTv = (TextView)convertView.findViewById(R.id.remark_title_tv);
			//内容
			holder.remarkContentTv = (TextView)convertView.findViewById(R.id.remark_content_tv);
			//所属诊所
			holder.remarkClinicTv = (TextView)convertView.findViewById(R.id.remark_clinic_tv);
			
			//第四个模块
			//提示信息布局
			holder.noticeLayout = convertView.findViewById(R.id.orders_notice_ll);
			//时间信息
			holder.timeTv = (TextView)convertView.findViewById(R.id.orders_schedule_timer_tv);
			//就诊地址
			holder.addressTv = (TextView)convertView.findViewById(R.id.orders_hospitalize_address_tv);
			//订单金额
			holder.priceTv = (TextView)convertView.findViewById(R.id.orders_price_tv);
			//第一个按钮
			holder.firstBtn = (Button)convertView.findViewById(R.id.orders_bottom_first_btn);
			//第二个按钮
			holder.secondBtn = (Button)convertView.findViewById(R.id.orders_bottom_second_btn);
			
			// Keeping the holder on the row lets a recycled convertView skip every lookup above.
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder)convertView.getTag();
		}
		//重置界面组件布局
		holder.secondBtn.setVisibility(View.GONE);
        // A recycled row may still carry the pay button from an earlier order, so it is hidden
        // here and shown again only in the status 2 branch; toPayClickListener reads this position
        // tag to find the order.
        holder.secondBtn.setTag(position);
        
        // Both cards start hidden on every bind and at most one is shown again below; when an
        // order has both a doctor and a clinicRemark, the doctor card wins.
        holder.doctorLayout.setVisibility(View.GONE);
        holder.remarkLayout.setVisibility(View.GONE);
		//订单对象
		JSONObject order = (JSONObject)list.get(position);
		
	    //====先取出该订单的关键信息=====
		int status = order.optInt("status");
		order.optLong("id");
		// optJSONObject returns null for absent keys, and each null selects a fallback below
		// rather than throwing.
		JSONObject clinic_service = order.optJSONObject("clinicService");
		JSONObject doctor = order.optJSONObject("doctor");
		JSONObject clinic_remark = order.optJSONObject("clinicRemark");
		JSONObject clinic = order.optJSONObject("clinic");
		//服务提供方
		String clinicName = "";
		
		//封装订单公共模块信息到view
		//服务名称
		if (clinic_service != null) {
			holder.serviceNameTv.setText(clinic_service.optString("name"));
			// The colour is set in both branches because a recycled row may still carry the
			// deleted-service colour from an earlier order.
			holder.serviceNameTv.setTextColor(UiUtil.getColor(R.color._494949));
		} else {
			holder.serviceNameTv.setText("该服务已删除");
			holder.serviceNameTv.setTextColor(UiUtil.getColor(R.color._e87373));
		}
		//服务提供方头像
		if (clinic != null) {
			// clinicName stays empty when the order has no clinic, so the clinic line on either
			// card then shows blank text.
			clinicName = clinic.optString("name");
			ImageLoader.display(target, 
					clinic.optString("coverPicLink"),
					holder.clinicAvatarIv);
		}
		//价格
		holder.priceTv.setText("￥" + order.optInt("productPrice"));
		
		String scheduleStr = "";
		// A zero or missing scheduleTime (optLong gives 0) leaves scheduleStr empty, which the
		// status 4 branch treats as no confirmed time.
		if (order.optLong("scheduleTime") > 0) {
			scheduleStr = DateUtils.formatScheduleTime(order.optLong("scheduleTime"));
		}
		String chooseTimeStr = "";
		if (order.optLong("chooseTime") > 0) {
			chooseTimeStr = DateUtils.formatChooseTime(order.optLong("chooseTime"));
		}
		
		//状态与时间
		String statusStr = "";
		// This submission-time tip is the default for any status not handled below; for example
		// status 3 shows an empty status label with the creation time.
		String tip = "提交时间：" + DateUtils.formatTime(order.optLong("createTime"));
		
		// Becomes 1 only when a confirmed schedule time is shown, which switches the tip from the
		// _a8a8a8 colour to the _0ec5ba colour.
		int importantTip = 0;

		// Handled codes are -1 cancelled, 2 awaiting payment, 4 awaiting service, and 6 or 8
		// completed; each one picks its own timestamp for the tip.
		if (status == -1) {
			statusStr = "已取消";
			tip = "取消时间：" + DateUtils.formatTime(order.optLong("cancelTime"));
		} else if (status == 2) {
			statusStr = "等待付款";
	        tip = "提交时间：" + DateUtils.formatTime(order.optLong("createTime"));
	        // For status 2, a positive chooseTime replaces the submission time with the chosen
	        // appointment time.
	        if (!StringUtil.isEmpty(chooseTimeStr)) {
	        	tip = "预约时间: " + chooseTimeStr;
	        }
	        
	        holder.secondBtn.setVisibility(View.VISIBLE);
	        holder.secondBtn.setOnClickListener(toPayClickListener);
		} else if (status == 4) {
			statusStr = "等待服务";
	        tip = "支付时间：" + DateUtils.formatTime(order.optLong("payTime"));
	        
	        // For status 4 the tip prefers the confirmed schedule time, then the chosen
	        // appointment time, then the pay time; for example scheduleTime 0 with a positive
	        // chooseTime gives the appointment text in the normal colour.
	        if (!StringUtil.isEmpty(scheduleStr)) {
	        	tip = "确认就诊时间：" + scheduleStr;
	        	importantTip = 1;
	        } else if (!StringUtil.isEmpty(chooseTimeStr)){
	        	tip = "预约时间: " + chooseTimeStr;
	        }

		} else if (status == 8 || status == 6) {
			statusStr = "已完成";
			tip = "完成时间：" + DateUtils.formatTime(order.optLong("finishTime"));
		}
		
		if (importantTip == 1) {
			holder.timeTv.setTextColor(UiUtil.getColor(R.color._0ec5ba));
		} else {
			holder.timeTv.setTextColor(UiUtil.getColor(R.color._a8a8a8));
		}
		holder.timeTv.setText(tip);
		holder.statusTv.setText(statusStr);
		
		//判断列表类型，然后封装各种类型的信息到view
		if (doctor == null && clinic_remark == null) {
			//既没有医生也没有备注信息时，视为服务已删除
			holder.remarkLayout.setVisibility(View.VISIBLE);
			// With neither a doctor nor a remark, the remark card becomes a deleted-service notice
			// with a size-18 title, and the content and clinic lines are hidden.
			holder.remarkTitleTv.setText("该服务已删除");
			holder.remarkTitleTv.setTextSize(18);
			holder.remarkTitleTv.setTextColor(UiUtil.getColor(R.color._e87373));
			holder.remarkContentTv.setText("");
			holder.remarkContentTv.setVisibility(View.GONE);
			holder.remarkClinicTv.setVisibility(View.GONE);
		} else if (doctor != null) {
			// The proficiency line joins the tagList names with spaces through JsonUtil.joinField,
			// inserts them into the str_proficiency_html format and renders the result with
			// Html.fromHtml.
			holder.doctorLayout.setVisibility(View.VISIBLE);
			
			holder.doctorNameTv.setText(doctor.optString("name"));
			holder.doctorPositionTv.setText(doctor.optString("jobTitle"));
			holder.departmentTv.setText(doctor.optString("departmentName"));
			holder.hospitalTv.setText(doctor.optString("hospitalName"));
			// The clinic line takes the order's clinic name, not a field of the doctor object.
			holder.clinicTv.setText(clinicName);
			
			//填充头像
			ImageLoader.displayWithPlaceholder(target, 
							doctor.optString("logoLink"), 
							R.drawable.bg_photo_empty, 
							holder.doctorAvatarIv, 
							true);
			//用Html格式化擅长内容
			holder.proficiencyTv.setText(Html.fromHtml(
					String.format(UiUtil.getString(R.string.str_proficiency_html), 
							JsonUtil.joinField(doctor.optJSONArray("tagList"), 
									"name", 
									" "))));
		} else if (clinic_remark != null) {
			// The content and clinic lines are made visible again because the deleted-service
			// branch may have hidden them on this recycled row.
			holder.remarkLayout.setVisibility(View.VISIBLE);
			holder.remarkTitleTv.setText(clinic_remark.optString("title"));
			holder.remarkContentTv.setText(clinic_remark.optString("content"));
			holder.remarkClinicTv.setText(clinicName);
			
			holder.remarkClinicTv.setVisibility(View.VISIBLE);
			holder.remarkContentTv.setVisibility(View.VISIBLE);
		}
		
		//按钮事件绑定
		holder.firstBtn.setOnClickListener(contactClickListener);
		// This position tag lets contactClickListener look up the order of the tapped row.
		holder.firstBtn.setTag(position);
		
		
		//处理医院信息
		JSONObject hospital_task = order.optJSONObject("hospital");
		// Without a hospital object the buffer stays empty, so setText clears any address left on
		// a recycled row.
		StringBuffer sb = new StringBuffer();
		if (hospital_task != null) {
			sb.append("就医地点：").append(hospital_task.optString("name"));
		}
		holder.addressTv.setText(sb.toString());
		
		return convertView;
	}
	
	/**
	 * Holds one inflated row's child views so that getView can rebind the row without repeating
	 * findViewById.
	 */
	class OrderViewHolder {
		//分组布局
		TextView groupTv;
		//诊所头像
		ImageView clinicAvatarIv;
		//订单状态
		TextView statusTv;
		//服务名称
		TextView serviceNameTv;
		//订单状态按钮
		Button topBtn;

		//医生信息布局
		View doctorLayout;
		//医生头像
		ImageView doctorAvatarIv;
		//医生名称
		TextView doctorNameTv;
		//医生职位
		TextView doctorPositionTv;
		//科室
		TextView departmentTv;
		//医院
		TextView hospitalTv;
		//专家团队
		TextView clinicTv;
		//擅长
		TextView proficiencyTv;
		//医生等级
		TextView levelTv;

		//备注布局
		View remarkLayout;
		//封面图片
		ImageView remarkCoverIv;
		//标题
		TextView remarkTitleTv;
		//内容
		TextView remarkContentTv;
		//所属诊所
		TextView remarkClinicTv;

		//提示信息布局
		View noticeLayout;
		//时间信息
		TextView timeTv;
		//就诊地址
		TextView addressTv;
		//订单金额
		TextView priceTv;
		//第一个按钮
		Button firstBtn;
		//第二个按钮
		Button secondBtn;
	}
	//联系医生点击事件
	private View.OnClickListener contactClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(ClickGuard.isClickValid()) {
				int position = (Integer)view.getTag();
				JSONObject orderBean = (JSONObject)getItem(position);
				// Orders without a clinic object produce no dialog.
				if (orderBean == null || orderBean.optJSONObject("clinic") == null) {
					return;
				}
				JSONObject clinic = orderBean.optJSONObject("clinic");
				
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				
				// AuthDialog receives type 3, the clinic's contact as toTel and its creator id as
				// userId; optInt yields 0 when creator is absent.
				paramsMap.put("type", 3);
				paramsMap.put("toTel", clinic.optString("contact"));
				paramsMap.put("userId", clinic.optInt("creator"));
				
				AuthDialog.show(mActivity, paramsMap);
				
			}
		}
	};
	//去付款点击事件，仅对等待付款的订单生效
	private View.OnClickListener toPayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (ClickGuard.isClickValid()) {
				int position = (Integer)view.getTag();
				JSONObject orderBean = (JSONObject)getItem(position);
				// The status is read again from the current list item, so tapping a row whose
				// order is no longer in status 2 does nothing.
				if (orderBean.optInt("status") != 2) {
					return;
				}

				long orderId = orderBean.optLong("id");
				int productPrice = orderBean.optInt("productPrice");
				// The row position is passed along with the order id and productPrice, the same
				// integer the row shows as its price.
				OrderPayHelper.pay(
						mActivity, 
						orderId, 
						position,
						productPrice);
			}
		}
	};
}
