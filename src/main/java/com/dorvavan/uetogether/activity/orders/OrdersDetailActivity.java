/*
 * Shows the details of one order, fetched from the server by its id, and lets the patient post
 * comments on it and delete their own. init reads the order id from the launching intent, wires
 * the click listeners and the comment editor, then loadData requests the order. On success
 * buildView fills the progress markers, hospital, doctor or remark card, referral clinic, time
 * lines and comment list. Comment rows are built by insertLeave inside leaveMessageLayout, and
 * both the post and the long-press delete paths adjust row dividers so the bottom row has none.
 * recordId, clinicid and referralClinicId are set by buildView and read later by the click
 * listener, and onActivityResult updates recordId after a record is linked on another screen.
 */
package com.dorvavan.uetogether.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.uetogether.activity.record.RecordViewActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClickGuard;
import unnamed.DateUtils;
import unnamed.ConfirmDialogHelper;
import unnamed.ImageLoader;
import unnamed.StringUtil;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.AppConstants;
import unnamed.UiUtil;

public class OrdersDetailActivity extends UePatientBaseActivity {
	/**
	 * Read from the "orderid" intent extra, with -1 when the extra is missing; passed as a long to
	 * the detail request and cast to int when posting a comment.
	 */
	private long orderid;
	private int clinicid;
	private int referralClinicId;
	/**
	 * Id of the linked medical record, from the order data (0 when absent) or from a returned
	 * result; a positive value decides what the top button opens.
	 */
	private int recordId;
	/**
	 * Order status from the server; buildView compares it with 8, -1, 4 and 6 to light the done
	 * marker and choose which time lines appear.
	 */
	private int status;
	/**
	 * Main content container, made visible once buildView has order data to show.
	 */
	private View mLayout;
	private View leaveLayout;
	private LinearLayout leaveMessageLayout;
	private EditText leaveEt;
	private String clinicName;
	private Button caseBtn;
	/**
	 * Views that share clickListener; each id must exist in act_orders_detail, because init calls
	 * setOnClickListener on every findViewById result.
	 */
	private int[] ids = { R.id.back_iv, R.id.orders_detail_top_btn, R.id.orders_detail_hospital_layout_rl, R.id.orders_referral_clinic_item,
			R.id.orders_detail_clinic_layout_ll };
	/**
	 * Text of the last comment passed to postLeave, so the same text is refused if submitted twice
	 * in a row; starts empty.
	 */
	private String oldLeave = "";

	/**
	 * Attached by insertLeave only to rows whose tag holds a comment id; returning true consumes
	 * the long press even when no tag is set.
	 */
	private View.OnLongClickListener remarkLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			if (v.getTag() != null) {
				final int commentId = (Integer) v.getTag();
				// The delete request runs only after the user confirms in the dialog; cancelling
				// passes no callback.
				ConfirmDialogHelper.show(OrdersDetailActivity.this, "是否删除该留言?", "删除", "取消", new ActionCallback() {

					@Override
					public void onAction(Object... params) {
						loading.show(OrdersDetailActivity.this);
						DoctorApi.deleteComment(OrdersDetailActivity.this, commentId, 0, AppConstants.CURRENT_USER_ID, 3,
								new JsonResponseCallback(OrdersDetailActivity.this) {

									@Override
									public void onSuccess(Response response, JSONObject resObj) {
										int resCode = resObj.optInt("resCode");
										if (resCode == 0) {
											// After removing the row, the new bottom row loses its
											// divider, or the whole section is hidden once no rows
											// remain. Example: deleting the bottom row of three
											// leaves two, and the second now has its divider
											// hidden.
											leaveMessageLayout.removeView(v);
											if (leaveMessageLayout.getChildCount() > 0) {
												leaveMessageLayout.getChildAt(leaveMessageLayout.getChildCount() - 1)
														.findViewById(R.id.leave_doctor_divider_v).setVisibility(View.GONE);
											} else {
												leaveLayout.setVisibility(View.GONE);
											}
										} else {
											onError(resCode, resObj.optString("resMsg"));
										}
									}

									@Override
									public void onFinish() {
										// The loading field is checked for null before hiding,
										// because this callback may run after the activity state
										// has changed.
										if (loading != null) {
											loading.hide();
										}
									}

								});
					}
				}, null);
			}
			return true;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ClickGuard throttles rapid taps; when it refuses, the tap is ignored entirely.
			if (ClickGuard.isClickAllowed()) {
				int id = v.getId();
				if (id == R.id.back_iv) {
					finish();
				} else if (id == R.id.orders_detail_top_btn) {
					// 展示或是关联病历
					if (recordId > 0) {
						Intent intent = new Intent(OrdersDetailActivity.this, RecordViewActivity.class);
						intent.putExtra("id", recordId);
						startActivity(intent);
					} else {
						Intent intent = new Intent(OrdersDetailActivity.this, PatientRecordListActivity.class);
						intent.putExtra("orderid", orderid);
						intent.putExtra("enterMode", 1);
						startActivityForResult(intent, 9);
					}
				} else if (id == R.id.orders_detail_hospital_layout_rl) {
					// The tag is the hospital JSON that buildView sets only when the order has a
					// hospital, so taps before loading or without a hospital do nothing.
					if (v.getTag() != null) {
						JSONObject hosp = (JSONObject) v.getTag();
						Intent intent = new Intent(OrdersDetailActivity.this, ProtocolViewActivity.class);
						// The page URL is the protocol prefix with the hospital id appended, and
						// the hospital name becomes the page title.
						intent.putExtra("http_url", AppConstants.PROTOCOL_URL_PREFIX + hosp.optInt("id"));
						intent.putExtra("title", hosp.optString("name"));
						intent.putExtra("full", true);
						startActivity(intent);
					}
				} else if (id == R.id.orders_referral_clinic_item) {
					// Both clinic ids default to 0 when the order data lacks them, so those taps
					// are ignored.
					if (referralClinicId > 0) {
						Intent intent = new Intent(OrdersDetailActivity.this, ClinicActivity.class);
						intent.putExtra("clinicid", referralClinicId);
						startActivity(intent);
					}
				} else if (id == R.id.orders_detail_clinic_layout_ll) {
					if (clinicid > 0) {
						Intent intent = new Intent(OrdersDetailActivity.this, ClinicActivity.class);
						intent.putExtra("clinicid", clinicid);
						startActivity(intent);
					}
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orders_detail);
		init();
	}

	private void init() {
		orderid = this.getIntent().getLongExtra("orderid", -1);
		// -1 is the default returned when the extra is absent, which is treated as a missing
		// order.
		if (orderid == -1) {
			UiUtil.showToast("订单不存在!");
			finish();
		}
		mLayout = findViewById(R.id.orders_detail_main_ll);
		caseBtn = (Button) findViewById(R.id.orders_detail_top_btn);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.orders_detail_progress_iv).getLayoutParams();
		// Both side margins become one eighth of the screen width plus dp3. Example: on a
		// 1080-pixel-wide screen each margin is 135 pixels plus the dp3 size in pixels.
		layoutParams.rightMargin = layoutParams.leftMargin = DorvavanApp.dm.widthPixels / 8 + UiUtil.getDimen(R.dimen.dp3);

		leaveLayout = this.findViewById(R.id.orders_detail_leave_layout_ll);
		leaveMessageLayout = (LinearLayout) this.findViewById(R.id.orders_detail_leave_message_layout_ll);
		leaveEt = (EditText) this.findViewById(R.id.orders_detail_add_message_et);

		leaveEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only action id 4 submits; empty text shows a prompt instead. Returning true
				// consumes every editor action, including the ones ignored here.
				if (actionId == 4) {
					String content = leaveEt.getText().toString();
					if (!StringUtil.isEmpty(content)) {
						hideSoftKeyboard();
						postLeave(content);
					} else {
						UiUtil.showToast("请输入您的留言！");
					}
				}
				return true;
			}

		});

		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(clickListener);
		}
		// Starts the first fetch; the view is filled asynchronously when the response arrives.
		loadData(true);
	}

	private void buildView(JSONObject data) {
		// optInt returns 0 for missing keys, so an order without a record leaves recordId at 0 and
		// counts as unlinked.
		status = data.optInt("status");
		recordId = data.optInt("recordId");

		JSONObject clinic = data.optJSONObject("clinic");
		// clinicid comes from the top-level "clinicId", not from the clinic object; clinicName is
		// set only when the clinic object exists and is reused by the doctor and remark cards
		// below.
		clinicid = data.optInt("clinicId");
		if (clinic != null) {
			clinicName = clinic.optString("clinicName");
			ImageLoader.load(OrdersDetailActivity.this, clinic.optString("coverPicLink"), (ImageView) findViewById(R.id.orders_detail_clinic_avatar_iv));
		}

		long confirmTime = data.optLong("scheduleTime");

		mLayout.setVisibility(View.VISIBLE);

		ImageView payIv = (ImageView) findViewById(R.id.orders_detail_progress_pay_iv);
		TextView payTv = (TextView) findViewById(R.id.orders_detail_progress_pay_tv);
		// Each progress stage lights independently from its own field; a stage whose condition
		// fails keeps its appearance from the layout.
		if (data.optLong("payTime") > 0) {
			payIv.setImageResource(R.drawable.bg_jinduwhite_circle);
			payTv.setTextColor(UiUtil.getColor(R.color._FFFFFF));
			payTv.setText("已支付");
		}

		ImageView recordIv = (ImageView) findViewById(R.id.orders_detail_progress_record_iv);
		TextView recordTv = (TextView) findViewById(R.id.orders_detail_progress_record_tv);
		if (recordId > 0) {
			recordIv.setImageResource(R.drawable.bg_jinduwhite_circle);
			recordTv.setTextColor(UiUtil.getColor(R.color._FFFFFF));
			recordTv.setText("已关联病历");
		}

		ImageView confirmIv = (ImageView) findViewById(R.id.orders_detail_progress_confirm_iv);
		TextView confirmTv = (TextView) findViewById(R.id.orders_detail_progress_confirm_tv);
		if (confirmTime > 0) {
			confirmIv.setImageResource(R.drawable.bg_jinduwhite_circle);
			confirmTv.setTextColor(UiUtil.getColor(R.color._FFFFFF));
			confirmTv.setText("已确认就诊时间");
		}

		ImageView doneIv = (ImageView) findViewById(R.id.orders_detail_progress_done_iv);
		TextView doneTv = (TextView) findViewById(R.id.orders_detail_progress_done_tv);
		// Status 8 lights the final marker's icon and colour but leaves its text unchanged.
		if (status == 8) {
			doneIv.setImageResource(R.drawable.bg_jinduwhite_circle);
			doneTv.setTextColor(UiUtil.getColor(R.color._FFFFFF));
		}

		TextView confirmTimeTv = (TextView) findViewById(R.id.orders_detail_confirm_time_tv);
		// The confirmed time shown here is the same "scheduleTime" value that lit the confirm
		// marker above.
		if (confirmTime > 0) {
			confirmTimeTv.setVisibility(View.VISIBLE);
			confirmTimeTv.setText("确认就诊时间:" + DateUtils.formatConfirmTime(confirmTime));
		} else {
			confirmTimeTv.setVisibility(View.GONE);
		}

		JSONObject hosp = data.optJSONObject("hospital");
		TextView hospManeTv = (TextView) findViewById(R.id.orders_detail_hospital_name_tv);
		TextView hospAddressTv = (TextView) findViewById(R.id.orders_detail_hospital_address_tv);
		StringBuffer hBuf = new StringBuffer("就医地点：");
		StringBuffer aBuf = new StringBuffer("详细地址：");
		// The label prefixes are always shown; the hospital name, address and click tag are added
		// only when the hospital object exists.
		if (hosp != null) {
			findViewById(R.id.orders_detail_hospital_layout_rl).setTag(hosp);
			hBuf.append(hosp.optString("name"));

			aBuf.append(hosp.optString("address"));
		}
		hospManeTv.setText(hBuf.toString());

		hospAddressTv.setText(aBuf.toString());

		TextView appointmentTime = (TextView) findViewById(R.id.orders_detail_appointment_time_tv);
		// A missing or zero "chooseTime" leaves the label with an empty value after its prefix.
		appointmentTime.setText("预约就诊时间：" + (data.optLong("chooseTime") > 0 ? DateUtils.formatAppointTime(data.optLong("chooseTime")) : ""));

		TextView noticeTv = (TextView) findViewById(R.id.orders_detail_notice_tv);
		noticeTv.setText("注意事项：" + data.optString("scheduleTip"));

		JSONObject clinicService = data.optJSONObject("clinicService");
		TextView serviceNameTv = (TextView) findViewById(R.id.orders_detail_service_name_tv);
		if (clinicService != null) {
			serviceNameTv.setText(clinicService.optString("name"));
			serviceNameTv.setTextColor(UiUtil.getColor(R.color._494949));
		} else {
			serviceNameTv.setText("该服务已删除");
			serviceNameTv.setTextColor(UiUtil.getColor(R.color._e87373));
		}

		caseBtn = (Button) findViewById(R.id.orders_detail_top_btn);
		if (recordId > 0) {
			caseBtn.setText("已关联病历>");
		} else {
			caseBtn.setText("关联病历");
		}

		TextView priceTv = (TextView) findViewById(R.id.orders_detail_price_tv);
		// optInt truncates a decimal price, so a value of 128.5 is shown as ￥128.
		priceTv.setText("￥" + data.optInt("productPrice"));

		JSONObject doctor = data.optJSONObject("doctor");
		JSONObject remark = data.optJSONObject("clinicRemark");

		View doctorLayout = this.findViewById(R.id.orders_detail_doctor_layout);
		ImageView avatarIv = (ImageView) findViewById(R.id.doctor_item_avatar_iv);
		TextView nameTv = (TextView) findViewById(R.id.doctor_item_name_tv);
		TextView positionTv = (TextView) findViewById(R.id.doctor_item_position_tv);
		TextView departmentTv = (TextView) findViewById(R.id.doctor_item_department_tv);
		TextView hosTv = (TextView) findViewById(R.id.doctor_item_hospital_tv);
		TextView clinicNameTv = (TextView) findViewById(R.id.doctor_item_clinic_tv);
		TextView levelTv = (TextView) findViewById(R.id.doctor_item_leve_tv);
		TextView scoreTv = (TextView) findViewById(R.id.doctor_item_proficiency_tv);

		View remarkLayout = findViewById(R.id.orders_detail_remark_layout);
		TextView remarkTitleTv = (TextView) findViewById(R.id.remark_title_tv);
		TextView remarkContentTv = (TextView) findViewById(R.id.remark_content_tv);
		TextView remarkClinicTv = (TextView) findViewById(R.id.remark_clinic_tv);

		// A doctor takes priority, so a remark present alongside a doctor is not shown. With only
		// a remark its title and content show and the clinic line is hidden; with neither, the
		// remark card shows a deleted-service message in red at size 18.
		if (doctor != null || remark != null) {
			if (doctor != null) {
				final int doctorId = doctor.optInt("id");
				doctorLayout.setVisibility(View.VISIBLE);
				nameTv.setText(doctor.optString("name"));
				positionTv.setText(doctor.optString("jobTitle"));
				departmentTv.setText(doctor.optString("departmentName"));
				hosTv.setText(doctor.optString("hospitalName"));
				clinicNameTv.setText(clinicName);
				ImageLoader.load(OrdersDetailActivity.this, doctor.optString("logoLink"), R.drawable.bg_photo_empty, avatarIv, true);
				// Tags come from the order's top-level "tagList", not the doctor object. Each name
				// is followed by a space, so names A and B give "A B ", which is inserted into the
				// HTML string resource.
				JSONArray tajList = data.optJSONArray("tagList");
				StringBuffer sBuf = new StringBuffer();
				if (tajList != null) {
					for (int i = 0; i < tajList.length(); i++) {
						sBuf.append(tajList.optJSONObject(i).optString("name"));
						sBuf.append(" ");
					}
				}
				scoreTv.setText(Html.fromHtml(String.format(UiUtil.getString(R.string.str_proficiency_html), sBuf.toString())));
				// doctorId is captured as a final local so the listener opens the profile of the
				// doctor shown at build time.
				doctorLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickGuard.isDoctorClickAllowed()) {
							Intent intent = new Intent(OrdersDetailActivity.this, DoctorInfoActivity.class);
							intent.putExtra("doctorId", doctorId);
							startActivity(intent);
						}
					}

				});
			} else if (remark != null) {
				remarkLayout.setVisibility(View.VISIBLE);
				remarkTitleTv.setText(remark.optString("title"));
				remarkContentTv.setText(remark.optString("content"));
				remarkClinicTv.setText(clinicName);
				remarkClinicTv.setVisibility(View.GONE);
				remarkContentTv.setVisibility(View.VISIBLE);
			}
		} else {
			remarkLayout.setVisibility(View.VISIBLE);
			remarkTitleTv.setText("该服务已删除");
			remarkTitleTv.setTextSize(18);
			remarkTitleTv.setTextColor(UiUtil.getColor(R.color._e87373));
			remarkContentTv.setText("");
			remarkContentTv.setVisibility(View.GONE);
			remarkClinicTv.setVisibility(View.GONE);
		}

		// Stored even without a referral object; a missing id stays 0 and the referral card's
		// click does nothing.
		referralClinicId = data.optInt("referralClinicId");
		// 判断是不是转诊
		JSONObject referralClinic = data.optJSONObject("referralClinic");
		// The founder's name gets a "团队" suffix; with no founder, the creator and hospital lines
		// are set to empty text.
		if (referralClinic != null) {
			this.findViewById(R.id.orders_referral_clinic_layout_ll).setVisibility(View.VISIBLE);
			View clinicLayout = findViewById(R.id.orders_referral_clinic_item);
			ImageView clinicCoverIv = (ImageView) clinicLayout.findViewById(R.id.clinic_item_cover_iv);
			TextView clinicNameTv1 = (TextView) clinicLayout.findViewById(R.id.clinic_item_name_tv);
			TextView clinicCreatorTv = (TextView) clinicLayout.findViewById(R.id.clinic_item_creator_tv);
			TextView clinicHospitalTv = (TextView) clinicLayout.findViewById(R.id.clinic_item_hospitalize_tv);
			TextView clinicScoreTv = (TextView) clinicLayout.findViewById(R.id.clinic_item_proficiency_tv);
			clinicLayout.findViewById(R.id.clinic_item_arrow_iv).setVisibility(View.VISIBLE);
			JSONObject referralClinicDoctor = referralClinic.optJSONObject("founder");
			clinicNameTv1.setText(referralClinic.optString("name"));
			String doctorName = "";
			String doctorHospital = "";
			if (referralClinicDoctor != null) {
				doctorName = referralClinicDoctor.optString("name") + "团队";
				doctorHospital = referralClinicDoctor.optString("hospitalName");
			}
			clinicCreatorTv.setText(doctorName);
			clinicHospitalTv.setText(doctorHospital);
			JSONArray tajList1 = referralClinic.optJSONArray("tagList");
			StringBuffer sBuf1 = new StringBuffer();
			if (tajList1 != null) {
				for (int i = 0; i < tajList1.length(); i++) {
					sBuf1.append(tajList1.optJSONObject(i).optString("name"));
					sBuf1.append(" ");
				}
			}
			clinicScoreTv.setText(Html.fromHtml(String.format(UiUtil.getString(R.string.str_proficiency_html), sBuf1.toString())));
			ImageLoader.load(OrdersDetailActivity.this, referralClinic.optString("coverPicLink"), clinicCoverIv);

			String advise = data.optString("referralContent");
			// The referral advice text is filled only when non-empty; the section it sits in is
			// already visible from the step above.
			if (!StringUtil.isEmpty(advise)) {
				this.findViewById(R.id.orders_referral_clinic_layout_ll).setVisibility(View.VISIBLE);
				TextView adviseTv = (TextView) this.findViewById(R.id.orders_referral_clinic_advise_txt_tv);
				adviseTv.setText(advise);
			}
		}

		View describeLayout = findViewById(R.id.orders_detail_disease_describe_layout_ll);
		String desc = data.optString("desc");
		if (StringUtil.isEmpty(desc)) {
			describeLayout.setVisibility(View.GONE);
		} else {
			describeLayout.setVisibility(View.VISIBLE);
			TextView describeTv = (TextView) findViewById(R.id.orders_detail_disease_describe_tv);
			describeTv.setText(desc);
		}

		TextView oidTv = (TextView) findViewById(R.id.orders_detail_no_tv);
		oidTv.setText("预约编号:" + data.optString("id"));

		TextView createTimeTv = (TextView) findViewById(R.id.orders_detail_create_time_tv);
		createTimeTv.setText("创建时间:" + DateUtils.formatDateTime(data.optLong("createTime")));

		TextView payTimeTv = (TextView) findViewById(R.id.orders_detail_pay_time_tv);
		TextView cancleTimeTv = (TextView) findViewById(R.id.orders_detail_cancle_time_tv);
		TextView doneTimeTv = (TextView) findViewById(R.id.orders_detail_done_time_tv);
		// Status -1 shows the cancel time, 4 shows the pay time, and 6 or 8 show pay and consult
		// times; any other status leaves these three lines as the layout defines them.
		if (status == -1) {
			cancleTimeTv.setVisibility(View.VISIBLE);
			cancleTimeTv.setText("取消时间:" + DateUtils.formatDateTime(data.optLong("cancelTime")));
		} else if (status == 4) {
			payTimeTv.setVisibility(View.VISIBLE);
			payTimeTv.setText("支付时间:" + DateUtils.formatDateTime(data.optLong("payTime")));
		} else if (status == 6 || status == 8) {
			payTimeTv.setVisibility(View.VISIBLE);
			payTimeTv.setText("支付时间:" + DateUtils.formatDateTime(data.optLong("payTime")));
			doneTimeTv.setVisibility(View.VISIBLE);
			doneTimeTv.setText("咨询时间:" + DateUtils.formatDateTime(data.optLong("consultTime")));
		}

		JSONArray leaveArray = data.optJSONArray("commentList");
		// Comments are appended in array order with index -1, and only the final one is flagged as
		// last so its divider is hidden.
		if (leaveArray != null && leaveArray.length() > 0) {
			leaveLayout.setVisibility(View.VISIBLE);
			int leaeLen = leaveArray.length();
			for (int i = 0; i < leaeLen; i++) {
				JSONObject ja = leaveArray.optJSONObject(i);
				JSONObject us = ja.optJSONObject("user");
				JSONObject cl = us.optJSONObject("clinic");
				// The display name falls back to nickName when name is empty; a user without a
				// clinic gets an empty clinic name, which hides that label in the row.
				String name = StringUtil.isEmpty(us.optString("name")) ? us.optString("nickName") : us.optString("name");
				String clinicName = cl == null ? "" : cl.optString("name");
				insertLeave(ja.optInt("id"), ja.optInt("creator"), us.optString("logoLink"), name, clinicName,
						DateUtils.formatLeaveTime(ja.optLong("createTime")), ja.optString("content"), -1, i == leaeLen - 1);
			}
		}

	}

	private void postLeave(final String content) {
		// A repeat of the previous text shows a toast and sends nothing.
		if (!content.equals(oldLeave)) {
			// 每次重复点击只是走一遍流程
			loading.show(this);
			DoctorApi.postComment(OrdersDetailActivity.this, (int) orderid, 3, content, new JsonResponseCallback(
					OrdersDetailActivity.this) {

				@Override
				public void onSuccess(Response response, JSONObject resObj) {
					super.onSuccess(response, resObj);
					int resCode = resObj.optInt("resCode");
					// On resCode 0 the input is cleared and the new comment, read from the top
					// level of the response, is inserted at index 0 so the newest appears first;
					// its clinic name is empty, so that label is hidden.
					if (resCode == 0) {
						leaveLayout.setVisibility(View.VISIBLE);
						leaveEt.setText("");
						leaveEt.clearFocus();
						JSONObject user = resObj.optJSONObject("user");
						String name = StringUtil.isEmpty(user.optString("name")) ? user.optString("nickName") : user.optString("name");
						insertLeave(resObj.optInt("id"), resObj.optInt("creator"), user.optString("logoLink"), name, "", DateUtils.formatLeaveTime(resObj
								.optLong("createTime")), resObj.optString("content"), 0, false);
						// When this is the only row it is also the bottom one, so its divider is
						// hidden.
						if (leaveMessageLayout.getChildCount() == 1) {
							leaveMessageLayout.getChildAt(leaveMessageLayout.getChildCount() - 1).findViewById(R.id.leave_doctor_divider_v).setVisibility(View.GONE);
						}
					} else {
						onError(resCode, resObj.optString("resMsg"));
					}
				}

				@Override
				public void onFailure(Request request, IOException e) {
					super.onFailure(request, e);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (loading != null) {
						loading.dismiss();
					}
				}

			});
		} else {
			UiUtil.showToast("请不要重复提交!");
		}
		// Assigned before any response arrives, on both the send and the refusal path.
		oldLeave = content;
	}

	/**
	 * Builds one comment row. index above -1 inserts it at that position and -1 appends it; last
	 * hides its divider. The row is inflated with no parent, so it gets default layout params when
	 * added.
	 */
	private void insertLeave(int commentId, int creator, String logoLink, String name, String clinicName, String createTime, String content, int index, boolean last) {
		View itemView = this.getLayoutInflater().inflate(R.layout.v_leave_item, null);
		ImageView iconIv = (ImageView) itemView.findViewById(R.id.leave_doctor_avatar_iv);
		TextView nameTv = (TextView) itemView.findViewById(R.id.leave_docotor_name_tv);
		nameTv.setText(name);
		if (!StringUtil.isEmpty(clinicName)) {
			TextView clinicTv = (TextView) itemView.findViewById(R.id.leave_docotor_clinic_tv);
			clinicTv.setText(clinicName);
		} else {
			itemView.findViewById(R.id.leave_docotor_clinic_tv).setVisibility(View.GONE);
		}
		TextView timeTv = (TextView) itemView.findViewById(R.id.leave_doctor_submint_time_tv);
		timeTv.setText(createTime);
		TextView messageTv = (TextView) itemView.findViewById(R.id.leave_doctor_message_tv);
		messageTv.setText(content);
		if (index > -1) {
			leaveMessageLayout.addView(itemView, index);
		} else {
			leaveMessageLayout.addView(itemView);
		}
		if (last) {
			itemView.findViewById(R.id.leave_doctor_divider_v).setVisibility(View.GONE);
		}

		// only the current user's own comments can be deleted by long press
		if (AppConstants.CURRENT_USER_ID == creator) {
			itemView.setTag(commentId);
			itemView.setOnLongClickListener(remarkLongClickListener);
		}

		// The avatar loads last, with bg_photo_empty as placeholder, after the row has been added
		// to the list.
		ImageLoader.load(this, logoLink, R.drawable.bg_photo_empty, iconIv, true);
	}

	/**
	 * Requests the order by orderid and passes the whole response object to buildView, which reads
	 * its fields from the top level. A non-zero resCode goes to onError with the server's message,
	 * and onFinish dismisses the spinner on both outcomes.
	 */
	@Override
	protected void loadData(boolean loadMore) {
		loading.show(this);
		DoctorApi.getOrderDetail(OrdersDetailActivity.this, orderid, new JsonResponseCallback(OrdersDetailActivity.this) {

			@Override
			public void onSuccess(Response response, JSONObject resObj) {
				super.onSuccess(response, resObj);
				int resCode = resObj.optInt("resCode");
				if (resCode == 0) {
					buildView(resObj);
				} else {
					onError(resCode, resObj.optString("resMsg"));
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				super.onFailure(request, e);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loading != null) {
					loading.dismiss();
				}
			}

		});
	}

	/**
	 * Acts on result code 11 with data, whatever the request code. A missing "recordId" extra sets
	 * recordId to -1, which is not positive, so the top button keeps opening the record list; only
	 * the button text is updated, not the progress marker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 11 && data != null) {
			recordId = data.getIntExtra("recordId", -1);
			if (recordId != -1) {
				caseBtn.setText("已关联病历>");
			}
		}
	}

}
