/*
 * Shows the details of one order: it loads the order through UserApi using the ordersId from the
 * intent, and bindOrder fills the status, price, clinic, customer, doctor or clinic remark, record
 * link and comment views. Static wrappers expose bindOrder, submitRemark and the record id to
 * outside listener and callback classes. Text entered in the remark box goes to submitRemark,
 * which sends it only when the user is logged in and otherwise opens the login screen. A result
 * code 11 records a newly linked medical record.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.dorvavan.uetogether.entity.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.DoctorClickListener;
import unnamed.EditorActionListener;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageOptionsFactory;
import unnamed.RemarkSubmitCallback;
import unnamed.ReservationClickListener;
import unnamed.ReservationLoadCallback;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.UserApi;

public class ReservationActivity extends PatientBaseActivity{

	/**
	 * Is -1 when the intent lacks it, and is narrowed to int when a remark is sent.
	 */
	private long ordersId;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageOptions remarkAvatarOptions;
	private ImageOptions userAvatarOptions;
	private LinearLayout remarkLayout;
	private Button linkRecordButton;
	private EditText remarkEditText;
	/**
	 * 0 in the order JSON means no record is linked. The value is replaced from bindOrder and from
	 * result code 11, and read by others through getRecordId.
	 */
	private int recordId;
	/**
	 * Together with patientStatus, this decides whether the customer is shown by real name or by
	 * nickname.
	 */
	private int doctorFlag;
	private int patientStatus;
	private int userId;
	private int patientId;
	private int doctorId;

	private View.OnClickListener clickListener = new ReservationClickListener(this);
	private ImageOptions clinicAvatarOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reservation);
		initViews();
		// Extras are read after initViews but before refresh, because refresh needs ordersId.
		ordersId = getIntent().getLongExtra("ordersId", -1);
		patientId = getIntent().getIntExtra("patientId", -1);
		doctorId = getIntent().getIntExtra("doctorId", -1);
		refresh(true);
	}

	private void initViews() {
		findViewById(R.id.back_iv).setOnClickListener(clickListener);
		//订单数据
		linkRecordButton = ((Button) findViewById(R.id.orders_link_record_btn));
		remarkLayout = (LinearLayout) findViewById(R.id.orders_remark_layout_ll);

		//头像配置
		userAvatarOptions = ImageOptionsFactory.createRoundOptions(R.drawable.bg_photo_register2, ResourceUtil.getDimenPixel(R.dimen.dp50));
		remarkAvatarOptions = ImageOptionsFactory.createRoundOptions(R.drawable.bg_photo_register2, ResourceUtil.getDimenPixel(R.dimen.dp28));
		//默认logo配置
		clinicAvatarOptions = ImageOptionsFactory.createDefaultOptions();
		remarkEditText = (EditText) findViewById(R.id.orders_add_remark_et);
		remarkEditText.setOnEditorActionListener(new EditorActionListener(this));
	}

	/**
	 * These static wrappers give outside listener and callback classes access to the private
	 * bindOrder, submitRemark and recordId.
	 */
	public static void bindOrder(ReservationActivity activity, JSONObject order) {
		activity.bindOrder(order);
	}

	public static void submitRemark(ReservationActivity activity, String remark) {
		activity.submitRemark(remark);
	}

	public static int getRecordId(ReservationActivity activity) {
		return activity.recordId;
	}

	/**
	 * A null order returns before any view is made visible, so the order and remark areas stay
	 * hidden.
	 */
	private void bindOrder(JSONObject order){
		if(order == null)
			return;

		findViewById(R.id.orders_layout_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.orders_bottom_add_remark_ll).setVisibility(View.VISIBLE);
		JSONObject patient = order.optJSONObject("patient");
		JSONObject doctor = order.optJSONObject("doctor");
		JSONObject clinic = order.optJSONObject("clinic");
		JSONObject clinicService = order.optJSONObject("clinicService");
		JSONObject clinicRemark = order.optJSONObject("clinicRemark");
		// optInt gives 0 for a missing status, which matches no case and leaves the label empty.
		int status = order.optInt("status");

		String orderStatus = "";
		if(status == -1){
			orderStatus = "已取消";
		}else if(status == 2){
			orderStatus = "待付款";
		}else if(status == 4){
			orderStatus = "已付款，等待服务";
		}else if(status == 6){
			orderStatus = "已咨询";
		}else if(status == 8){
			orderStatus = "已完成";
		}
		TextView statusTextView = (TextView) findViewById(R.id.orders_status_tv);
		statusTextView.setText(orderStatus);

		((TextView) findViewById(R.id.orders_price_tv)).setText("￥"+order.optString("productPrice"));
		((TextView) findViewById(R.id.u_disease_describe_tv)).setText(order.optString("desc"));
		((TextView)findViewById(R.id.orders_no_tv)).setText("预约编号:" + order.optString("id"));

		((TextView)findViewById(R.id.orders_create_time_tv)).setText("提交时间:" + DateUtils.formatDateTime(order.optLong("createTime")));
		((TextView)findViewById(R.id.orders_service_name_tv)).setText(clinicService.optString("name"));


		//诊所LOGO
		String clinicAvatarUrl = "";
		// With no clinic object the loader is given an empty URL and the clinic avatar options.
		if(clinic!=null){
			clinic.optString("setCoverPicLink");
			if(StringUtils.isBlank(clinicAvatarUrl)){
				clinicAvatarUrl = clinic.optString("coverPicLink");
			}
		}
		imageLoader.display(clinicAvatarUrl, (ImageView) findViewById(R.id.orders_clinic_avatar_iv),clinicAvatarOptions);

		// patient is read without a null check, so the order JSON must contain it.
		doctorFlag = patient.optInt("doctorFlag");
		patientStatus = patient.optInt("status");
		userId = patient.optInt("id");
		String nickName = patient.optString("nickName");
		String userName;
		View userLayout = findViewById(R.id.user_layout_rl);
		userLayout.setOnClickListener(clickListener);
		// doctorFlag 1 with status 3 shows the real name and tags the layout with the Integer id.
		// Any other pair shows the nickname and tags a UserInfo, so the click listener must handle
		// both tag types.
		if (doctorFlag == 1 && patientStatus == 3) {
			userName = patient.optString("name");
			userLayout.setTag(userId);
		} else {
			userName = nickName;
			UserInfo user = new UserInfo();
			user.setId(userId);
			user.setNickName(nickName);
			user.setLogoLink(patient.optString("logoLink"));
			userLayout.setTag(user);
		}
		//顾客头像
		ImageView avatarView = (ImageView) findViewById(R.id.user_avatar_iv);
		imageLoader.display(patient.optString("logoLink"), avatarView,userAvatarOptions);
		((TextView) findViewById(R.id.user_name_tv)).setText(userName);
		((TextView) findViewById(R.id.user_age_sex_tv)).setText((patient.optInt("gender") == 0 ? "女" : "男") + "  " + patient.optInt("age") + "岁");
		//医生
		if(doctor != null){
			View doctorLayout = findViewById(R.id.doctor_layout_rl);
			doctorLayout.setVisibility(View.VISIBLE);
			int dId = doctor.optInt("id");
			ImageView docAvatarView = (ImageView) findViewById(R.id.doctor_avatar_iv);
			((TextView) findViewById(R.id.doctor_name_tv)).setText(doctor.optString("name"));
			((TextView) findViewById(R.id.doctor_position_tv)).setText(doctor.optString("jobTitle"));
			((TextView) findViewById(R.id.doctor_department_tv)).setText(doctor.optString("departmentName"));
			((TextView) findViewById(R.id.doctor_hospital_tv)).setText(doctor.optString("hospitalName"));
			((TextView) findViewById(R.id.user_sign_tv)).setText(clinic != null ? clinic.optString("name") : "");
			String docAvatar = doctor.optString("logoLink");
			imageLoader.display(docAvatar, docAvatarView,userAvatarOptions);
			doctorLayout.setOnClickListener(new DoctorClickListener(this,dId));
		}else if(clinicRemark != null){
			findViewById(R.id.orders_service_remark_layout_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.orders_service_remark_title_tv)).setText(clinicRemark.optString("title"));
			((TextView)findViewById(R.id.orders_service_remark_content_tv)).setText(clinicRemark.optString("content"));
		}

		//设置就诊入口
		recordId = order.optInt("recordId");
		// recordId 0 means no record is linked. If the viewed patient is the current one
		// (UserApi.currentPatientId), the button offers to link one; otherwise it says none is
		// linked. Any nonzero id shows the linked label with an arrow.
		if(recordId == 0){
			if(patientId != -1 && patientId == UserApi.currentPatientId){
				linkRecordButton.setText("关联病历");
			}else{
				linkRecordButton.setText("未关联病历");	
			}
		}else{
			linkRecordButton.setText("已关联病历>");
		}
		linkRecordButton.setOnClickListener(clickListener);
		//留言
		JSONObject commentResult = order.optJSONObject("commentResult");
		// Only the "new" array of commentResult is rendered. Each entry uses the same doctorFlag 1
		// and status 3 rule to pick its name, and is appended after existing remarks (position
		// -1).
		if(commentResult != null){
			JSONArray newComments = commentResult.optJSONArray("new");
			if(newComments!=null && newComments.length()>0){
				findViewById(R.id.orders_remark_title_tv).setVisibility(View.VISIBLE);
				for (int i = 0; i < newComments.length(); i++) {
					JSONObject o = newComments.optJSONObject(i);
					String name = o.optString("nickName");
					userLayout.setOnClickListener(clickListener);
					if(o.optInt("doctorFlag")==1 && o.optInt("status")==3){
						name = o.optString("name");
					}
					//添加留言
					addRemarkView(o.optInt("creator"),o.optString("headLink"),name, DateUtils.formatDate(o.optLong("createTime")),o.optString("content"),-1);
				}
			}
		}

	}

	/**
	 * The view is inflated with a null parent, hence the lint suppression. A position of -1
	 * appends it, and 0 or more inserts it at that index; for example, 0 puts it first.
	 */
	@SuppressLint("InflateParams")
	private void addRemarkView(int creator,String url,String name, String submitDate, String remarkContent, int position) {
		View remarkRootView = getLayoutInflater().inflate(R.layout.orders_detail_remark_item, null);
		ImageView avatarImageView = (ImageView) remarkRootView.findViewById(R.id.re_user_avatar_iv);
		imageLoader.display(url, avatarImageView,remarkAvatarOptions);
		((TextView) remarkRootView.findViewById(R.id.re_user_name_tv)).setText(name);
		((TextView) remarkRootView.findViewById(R.id.re_user_submint_time_tv)).setText(submitDate);
		((TextView) remarkRootView.findViewById(R.id.re_user_remark_tv)).setText(remarkContent);

		if (position > -1)
			remarkLayout.addView(remarkRootView, position);
		else
			remarkLayout.addView(remarkRootView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the extra is missing, recordId becomes -1 and the button keeps its previous text.
		if (resultCode == 11 && data != null) {
			recordId = data.getIntExtra("recordId", -1);
			if(recordId != -1){
				linkRecordButton.setText("已关联病历>");
			}
		}
	}

	@Override
	protected void refresh(boolean b) {
		loadingHelper.show(this);
		UserApi.loadOrderDetail(this, ordersId,new ReservationLoadCallback(this, this));
	}

	/**
	 * When logged in, the remark and the order id (narrowed to int) go to UserApi. The remark is
	 * also given to the callback and the keyboard is hidden. Otherwise the login screen opens and
	 * nothing is sent.
	 */
	private void submitRemark(String remark) {
		if (UserApi.isLoggedIn(this)) {
			loadingHelper.show(this, false);
			UserApi.addOrderRemark(this, remark, (int) ordersId,3, null,new RemarkSubmitCallback(this, this, remark));
			hideSoftInput();
		} else {
			Intent toLogin = new Intent(this, LoginNewActivity.class);
			startActivity(toLogin);
		}
	}
}
