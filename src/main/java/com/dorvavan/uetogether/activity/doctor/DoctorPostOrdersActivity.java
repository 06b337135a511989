/*
 * Builds and submits an order, either for a reviewed clinic service when the launch intent carries
 * a "remark", or for a doctor otherwise. initViews copies the intent into fields, and refresh
 * shows the panel that matches. onClick checks the mobile and condition fields before sending a
 * parameter map to postOrder. A medical record picked on another screen is stored in recordId and
 * added to the order if it is positive. On success the entered mobile is saved locally and the
 * screen closes.
 */
package com.dorvavan.uetogether.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionPresenter;
import unnamed.BasePresenter;
import unnamed.ClickUtils;
import unnamed.ImageOptionsFactory;
import unnamed.StringUtils;
import unnamed.UserApi;
import unnamed.UserInfoHelper;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;

/**
 * 提交医生服务确认界面
 * 
 */
public class DoctorPostOrdersActivity extends PatientBaseActivity implements OnClickListener {

	private TextView priceTv;
	private TextView serviceNameTv;
	private TextView recordLinkBtn;
	ImageView doctorAvatarIv;
	public ImageView clinicAvatarIv;

	private EditText mobileEt, conditionEt;
	/**
	 * 总价
	 */
	public int productPrice;
	/**
	 * 服务id，可能为-1
	 */
	public int serviceId = -1;
	/**
	 * 诊所ID
	 */
	public int clinicId = -1, doctorId;

	/**
	 * Set from the "id" extra in doctor mode. refresh takes a positive value to mean the doctor
	 * panel.
	 */
	int doctorDetailId = -1;

	/**
	 * Stays -1 in doctor mode, which makes onClick send doctorId instead of remarkId.
	 */
	int remarkId = -1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 照片解析参数
	 */
	private DisplayOptions clinicOption;
	/**
	 * 提交订单回调
	 */
	BasePresenter orderCallback;
	/**
	 * 关联病历ID
	 */
	private int recordId;

	// >>> 点评服务
	String  serviceLink, serviceName,clinicName;
	String remarkTitle;
	String remarkContent;
	Doctor doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_post_orders);
		initViews();
		initRequestCallback();
		refresh(true);
	}

	@Override
	protected void refresh(boolean isRestart) {
		// doctorDetailId is positive only in doctor mode, so this branch shows the doctor panel
		// built from the passed Doctor parcel. The other branch shows the service panel with
		// price, name, image and remark text.
		if (doctorDetailId > 0) {
			loadingHelper.show(this);
			UserApi.getDoctorService(this,doctorDetailId, new ActionPresenter(this));
			findViewById(R.id.orders_service_remark_layout_ll).setVisibility(View.GONE);
			findViewById(R.id.doctor_layout_rl).setVisibility(View.VISIBLE);
			// Avatar size is 50dp converted to pixels with the display density, e.g. 150 pixels at
			// density 3.
			imageLoader.display(doctor.getAvatarLink(), doctorAvatarIv, ImageOptionsFactory.create(R.drawable.bg_photo_empty,(int)(50*DorvavanApp.displayMetrics.density)));
			((TextView)findViewById(R.id.doctor_name_tv)).setText(doctor.getName());
			((TextView)findViewById(R.id.doctor_position_tv)).setText(doctor.getPosition());
			((TextView)findViewById(R.id.doctor_department_tv)).setText(doctor.getDepartment());
			((TextView)findViewById(R.id.doctor_hospital_tv)).setText(doctor.getHospital());
			((TextView)findViewById(R.id.user_sign_tv)).setText(clinicName);
		} else {
			findViewById(R.id.orders_service_remark_layout_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.doctor_layout_rl).setVisibility(View.GONE);
			// In service mode the price comes from the remark.
			priceTv.setText("￥" + productPrice);
			serviceNameTv.setText(serviceName);
			imageLoader.display(serviceLink, clinicAvatarIv, clinicOption);
			((TextView)findViewById(R.id.orders_service_remark_title_tv)).setText(remarkTitle);
			((TextView)findViewById(R.id.orders_service_remark_content_tv)).setText(remarkContent);
		}

	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		Intent intent = getIntent();
		// The two entry modes are exclusive, chosen by the "remark" extra, and the other mode's
		// fields keep their defaults. In doctor mode serviceId and clinicId stay -1 and
		// productPrice stays 0, and these defaults are still sent with the order.
		if (intent.hasExtra("remark")) {
			Remark remark = (Remark) intent.getParcelableExtra("remark");
			remarkId = remark.getId();
			remarkTitle =  remark.getTitle();
			remarkContent =  remark.getContent();
			clinicId= intent.getIntExtra("clinicId", -1);
			serviceLink = intent.getStringExtra("serviceLink");
			serviceName = intent.getStringExtra("serviceName");
			serviceId =  intent.getIntExtra("serviceId", -1);
			productPrice = remark.getPrice();
		} else {
			clinicName =  intent.getStringExtra("clinicName");
			doctor = (Doctor)intent.getParcelableExtra("doctor");
			// The same value goes to both fields: doctorId for the order and doctorDetailId for
			// choosing the panel.
			doctorDetailId = doctorId = intent.getIntExtra("id", -1);
		}
		priceTv = (TextView) findViewById(R.id.orders_price_tv);
		serviceNameTv = (TextView) findViewById(R.id.orders_service_name_tv);
		mobileEt = (EditText) findViewById(R.id.mobile_et);
		conditionEt = (EditText) findViewById(R.id.condition_et);
		doctorAvatarIv = (ImageView) findViewById(R.id.doctor_avatar_iv);
		clinicAvatarIv = (ImageView) findViewById(R.id.orders_clinic_avatar_iv);
		clinicOption = ImageOptionsFactory.createDefault();
		findViewById(R.id.post_orders_dcbtn).setOnClickListener(this);
		findViewById(R.id.ok_tv).setOnClickListener(this);
		recordLinkBtn = (TextView) findViewById(R.id.orders_link_record_btn);
		recordLinkBtn.setOnClickListener(this);
		// 手机号
		String mobile = UserInfoHelper.getMobile();
		// Fills in the saved mobile and puts the cursor at its end.
		if (!StringUtils.isEmpty(mobile)) {
			mobileEt.setText(mobile);
			mobileEt.setSelection(mobile.length());
		}

	}

	///////////////////////////////////// 异步回调 ////////////////////////////////////////////

	/**
	 * 初始化网络请求回调
	 */
	private void initRequestCallback() {
		// Built once in onCreate and reused for every order submission.
		orderCallback = new ActionPresenter(this) {

			@Override
			public void onSuccess(int statusCode, JSONObject content) {
				super.onSuccess(statusCode, content);
				String mobile = mobileEt.getText().toString().trim();
				// 将手机号码保存到本地
				UserInfoHelper.saveMobile(mobile);
				finish();
			}

		};
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 防止重复点击
		if (ClickUtils.isValidClick()) {
			if (id == R.id.post_orders_dcbtn || id == R.id.ok_tv) {
				// Stops when checkMobile returns false or checkEmpty returns true; the message
				// strings are passed to those helpers.
				if (!StringUtils.checkMobile(mobileEt, "请输入正确的手机号码") || StringUtils.checkEmpty(conditionEt, "请填写病情描述")) {
					return;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("patientContact", mobileEt.getText().toString().trim());
				params.put("desc", conditionEt.getText().toString().trim());
				params.put("clinicServiceId", serviceId);
				params.put("clinicId", clinicId);
				params.put("productPrice", productPrice);
				// remarkId and doctorId are exclusive: only one of them is put in the map.
				if(remarkId!=-1){
					// 当点评id不为-1时
					params.put("remarkId", remarkId);
				}else{
					params.put("doctorId", doctorId);
				}
				// recordId is 0 until a record is picked and -1 when a pick comes back without an
				// id, so only positive ids are sent.
				if (recordId > 0) {
					params.put("recordId", recordId);
				}
				loadingHelper.show(this);
				UserApi.postOrder(this, params, orderCallback);
			} else if (id == R.id.orders_link_record_btn) {
				Intent intent = new Intent(this, PatientRecordListActivity.class);
				intent.putExtra("enterMode", 1);// 选择病历模式
				// Request code 9 in selection mode. The picked record arrives in onActivityResult
				// with result code 11.
				startActivityForResult(intent, 9);

			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 is handled whatever the request code.
		if (resultCode == 11 && data != null) {
			recordId = data.getIntExtra("recordId", -1);
			String recordTitle = data.getStringExtra("recordTitle");
			if (recordId != -1) {
				StringBuffer buffer = new StringBuffer();
				// Titles longer than five characters are cut to five plus an ellipsis, then ">" is
				// appended: "ABCDEFG" becomes "ABCDE…>" and "ABC" becomes "ABC>".
				if (recordTitle.length() > 5) {
					buffer.append(recordTitle.substring(0, 5)).append("…");
				} else {
					buffer.append(recordTitle);
				}
				buffer.append(">");
				recordLinkBtn.setText(buffer.toString());
			}
		}
	}

}
