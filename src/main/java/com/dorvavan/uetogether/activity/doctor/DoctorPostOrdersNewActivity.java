/*
 * Builds an order-posting screen from intent extras: it shows a doctor card or a service remark
 * card, a countdown timer view, and a tappable list of hospitalize items built from JSON objects.
 * Selecting an item highlights its row, may fire a payment request for the start of today, and
 * sets the timer's start time to the one stored for that item. State is shared through maps keyed
 * by item id: checked days, timer start times and enabled flags. Static accessors expose that
 * state to the listener and callback classes. `setContentView` must run before `initData`, and
 * `initTimer` must run before the list is filled.
 */
package com.dorvavan.uetogether.activity.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.DateUtil;
import unnamed.ImageOptionsFactory;
import unnamed.ApiClient;
import unnamed.StringUtils;
import unnamed.ResourceUtils;
import unnamed.ActionClickListener;
import unnamed.HospitalizeItemClickListener;
import unnamed.CountdownTimerView;
import unnamed.TimerStartListener;
import unnamed.TimerEndListener;
import unnamed.HospitalizeInfoClickListener;
import unnamed.PaymentCallback;
import unnamed.HospitalPriceData;
import unnamed.PriceEntry;
import unnamed.ApiRequest;
import unnamed.VersionChecker;
import unnamed.CalendarView;
import unnamed.ImageOptions;
import unnamed.ImageLoader;

@SuppressLint("UseSparseArrays")
public class DoctorPostOrdersNewActivity extends PatientBaseActivity {
	/**
	 * 需要点击事件的控件
	 */
	private int[] clickableIds = {
			R.id.back_iv,
			R.id.ok_tv,
			R.id.orders_link_record_btn,
			R.id.contact_clinic_tv
	};

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageOptions displayOptions = ImageOptionsFactory.defaultOptions();

	private EditText mobileEditText;
	private EditText conditionEditText;
	private TextView priceTextView;
	private Button linkRecordButton;
	private HashMap dataMap = new HashMap();

	/**
	 * Maps an item id to an ArrayList of day-start times; `selectHospitalize` only reads it and
	 * skips the request when today's start is already listed, so entries must be added through
	 * `getCheckedTimesMap`.
	 */
	private HashMap checkedTimesMap = new HashMap();

	/**
	 * 各项对应的计时起始时间
	 */
	private HashMap timerStartMap = new HashMap();
	/**
	 * Item id to Boolean; a missing key counts as enabled, and `false` stops every later request
	 * for that item.
	 */
	private HashMap enabledMap = new HashMap();
	/**
	 * Every JSON object passed to `addHospitalize`, including ones whose id already has a row;
	 * `selectHospitalize` stops at the first object with a matching id.
	 */
	private List hospitalizeObjects = new ArrayList();

	private String clinicName;
	/**
	 * The ids below stay -1 when the intent lacks the extra.
	 */
	private int serviceId = -1;
	private int clinicId = -1;
	private int pendingTimerId = -1;

	private String serviceName;
	private String servicePicLink;
	private Doctor doctor;
	private Remark remark;
	/**
	 * Stays -1 when no remark extra is present; `doctorId` likewise stays 0 without a doctor
	 * extra, and that 0 is what `requestPayment` sends.
	 */
	private int remarkId = -1;

	/**
	 * Declared as CalendarView but `initTimer` stores a CountdownTimerView in it; null until
	 * `initTimer` runs.
	 */
	private CalendarView countdownTimer = null;
	private boolean timerStarted = false;
	private LayoutInflater inflater;
	private LinearLayout hospitalizeLayout;
	private int userId;
	private int doctorId;
	private int hospitalId;
	/**
	 * Set only by `onActivityResult` from the returned record.
	 */
	private int recordId;
	private String telephone;
	/**
	 * Id of the most recently selected item; also the key into the three per-item maps.
	 */
	private int selectedId;

	private PriceEntry orderInfo;

	/**
	 * These static accessors let the listener and callback classes reach this activity's private
	 * fields and methods.
	 */
	public static ApiClient getHelper(DoctorPostOrdersNewActivity activity){
		return activity.apiClient;
	}
	public static HashMap getDataMap(DoctorPostOrdersNewActivity activity){
		return activity.dataMap;
	}
	public static HashMap getCheckedTimesMap(DoctorPostOrdersNewActivity activity){
		return activity.checkedTimesMap;
	}
	public static HashMap getTimerStartMap(DoctorPostOrdersNewActivity activity){
		return activity.timerStartMap;
	}
	public static HashMap getEnabledMap(DoctorPostOrdersNewActivity activity){
		return activity.enabledMap;
	}
	public static List getHospitalizeObjects(DoctorPostOrdersNewActivity activity){
		return activity.hospitalizeObjects;
	}
	public static EditText getMobileEditText(DoctorPostOrdersNewActivity activity){
		return activity.mobileEditText;
	}
	public static EditText getConditionEditText(DoctorPostOrdersNewActivity activity){
		return activity.conditionEditText;
	}
	public static TextView getPriceTextView(DoctorPostOrdersNewActivity activity){
		return activity.priceTextView;
	}
	public static int getUserId(DoctorPostOrdersNewActivity activity){
		return activity.userId;
	}
	public static int getServiceId(DoctorPostOrdersNewActivity activity){
		return activity.serviceId;
	}
	public static int getClinicId(DoctorPostOrdersNewActivity activity){
		return activity.clinicId;
	}
	public static int getHospitalId(DoctorPostOrdersNewActivity activity){
		return activity.hospitalId;
	}
	public static int getRemarkId(DoctorPostOrdersNewActivity activity){
		return activity.remarkId;
	}
	public static int getDoctorId(DoctorPostOrdersNewActivity activity){
		return activity.doctorId;
	}
	public static String getTelephone(DoctorPostOrdersNewActivity activity){
		return activity.telephone;
	}
	public static CalendarView getCountdownTimer(DoctorPostOrdersNewActivity activity){
		return activity.countdownTimer;
	}
	public static int getSelectedId(DoctorPostOrdersNewActivity activity){
		return activity.selectedId;
	}
	public static int getRecordId(DoctorPostOrdersNewActivity activity){
		return activity.recordId;
	}
	public static void setOrderInfo(DoctorPostOrdersNewActivity activity,PriceEntry orderInfo){
		activity.orderInfo = orderInfo;
	}
	public static PriceEntry getOrderInfo(DoctorPostOrdersNewActivity activity){
		return activity.orderInfo;
	}
	public static void setTimerStarted(DoctorPostOrdersNewActivity activity,boolean timerStarted){
		activity.timerStarted = timerStarted;
	}
	public static boolean isTimerStarted(DoctorPostOrdersNewActivity activity){
		return activity.timerStarted;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_post_orders_new);
		inflater = LayoutInflater.from(this);
		// `initData` calls `findViewById`, so it only works after the layout is set.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		clinicName = intent.getStringExtra("clinicName");
		serviceName = intent.getStringExtra("serviceName");
		servicePicLink = intent.getStringExtra("servicePicLink");
		clinicId = intent.getIntExtra("clinicId", -1);
		serviceId = intent.getIntExtra("serviceId", -1);
		telephone = intent.getStringExtra("toTel");
		userId = intent.getIntExtra("userId", -1);
		// `getParcelableExtra` is trusted to return non-null once `hasExtra` is true;
		// `doctor.getId()` would throw otherwise.
		if (intent.hasExtra("doctor")) {
			doctor = intent.getParcelableExtra("doctor");
			doctorId = doctor.getId();
		}
		if (intent.hasExtra("remark")) {
			remark = intent.getParcelableExtra("remark");
			remarkId = remark.getId();
		}
		List dataList = null;
		// `dataList` stays null, and no items are added, when the extra is absent or deserialises
		// to null.
		if (intent.hasExtra("pnhData")){
			HospitalPriceData data = (HospitalPriceData)intent.getSerializableExtra("pnhData");
			if (data != null){
				dataList = data.getList();
			}
		}

		linkRecordButton = (Button)findViewById(R.id.orders_link_record_btn);
		priceTextView = (TextView)findViewById(R.id.orders_price_tv);
		mobileEditText = (EditText)findViewById(R.id.mobile_et);
		conditionEditText = (EditText)findViewById(R.id.condition_et);
		String mobile = VersionChecker.getMobile();
		// Prefills the phone field and puts the cursor after the last character.
		if (!StringUtils.isEmpty(mobile)){
			mobileEditText.setText(mobile);
			mobileEditText.setSelection(mobile.length());
		}
		((TextView)findViewById(R.id.orders_service_name_tv)).setText(serviceName);

		ImageView doctorIv = (ImageView)findViewById(R.id.doctor_avatar_iv);
		ImageView clinicIv = (ImageView)findViewById(R.id.orders_clinic_avatar_iv);
		imageLoader.display(servicePicLink, clinicIv, displayOptions);
		// A doctor takes precedence over a remark; with neither, both layouts keep their inflated
		// visibility.
		if (doctor != null) {
			findViewById(R.id.orders_service_remark_layout_ll).setVisibility(View.GONE);
			findViewById(R.id.doctor_layout_rl).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.doctor_name_tv)).setText(doctor.getName());
			((TextView) findViewById(R.id.doctor_position_tv)).setText(doctor.getPosition());
			((TextView) findViewById(R.id.doctor_department_tv)).setText(doctor.getDepartment());
			((TextView) findViewById(R.id.doctor_hospital_tv)).setText(doctor.getHospital());
			((TextView) findViewById(R.id.user_sign_tv)).setText(clinicName);
			// The size argument is 25 * 2 * density pixels, for example 100 at density 2.0.
			imageLoader.display(doctor.getAvatar(), doctorIv, ImageOptionsFactory.avatarOptions(R.drawable.bg_photo_empty, (int) (25 * 2 * DorvavanApp.displayMetrics.density)));
		}else if (remark != null) {
			findViewById(R.id.orders_service_remark_layout_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.doctor_layout_rl).setVisibility(View.GONE);
			((TextView)findViewById(R.id.orders_service_remark_title_tv)).setText(remark.getTitle());
			((TextView) findViewById(R.id.orders_service_remark_content_tv)).setText(remark.getContent());
			((TextView)findViewById(R.id.orders_service_remark_clinic_tv)).setText(clinicName);
		}
		// Must precede list building: the first `addHospitalize` call selects that item, which
		// calls `setStartTime` on the timer.
		initTimer();
		hospitalizeLayout = (LinearLayout)findViewById(R.id.hospitalize_list_ll);

		if (dataList != null){
			for (int index = 0; index < dataList.size(); index++) {
				// Each entry is cast to JSONObject, so any other element type throws
				// ClassCastException.
				addHospitalize((JSONObject)dataList.get(index));
			}
		}

		for (int i = 0; i < clickableIds.length; i++) {
			findViewById(clickableIds[i]).setOnClickListener(actionClickListener);
		}
	}

	private void initTimer() {
		countdownTimer = new CountdownTimerView(this, this, ResourceUtils.getDimensionPixel(R.dimen.dp40));
		RelativeLayout timerLayout = (RelativeLayout)findViewById(R.id.timer_layout_rl);
		countdownTimer.setOnStartListener(new TimerStartListener(this));
		countdownTimer.setOnEndListener(new TimerEndListener(this));
		// Placeholder start time; selecting an item replaces it with that item's stored start or
		// the current time.
		countdownTimer.setStartTime(System.currentTimeMillis());
		timerLayout.addView(countdownTimer.getView());
	}

	/**
	 * Adds a row unless a row tagged with the same id exists; the object is recorded either way.
	 * The row count is read before adding, so only the first call on an empty list triggers a
	 * selection.
	 */
	private void addHospitalize(JSONObject hosObj){
		int childCount = hospitalizeLayout.getChildCount();
		int id = hosObj.optInt("id");
		boolean exist = false;
		if (childCount > 0){
			for (int index = 0; index < childCount; index++){
				// Every row tag is the Integer set when the row was built; unboxing a missing tag
				// would throw.
				if (id == ((Integer)hospitalizeLayout.getChildAt(index).getTag()).intValue()){
					exist = true;
					break;
				}
			}
		}

		if (!exist) {
			String name = hosObj.optString("name");
			View itemView = inflater.inflate(R.layout.hospitalize_item, null);
			itemView.findViewById(R.id.hospitalize_info_iv).setOnClickListener(new HospitalizeInfoClickListener(this, id, name));
			((TextView)itemView.findViewById(R.id.hospitalize_name_tv)).setText(hosObj.optString("name"));
			// `optInt` gives 0 when `id` is absent, so such objects all share id 0 and collapse to
			// one row.
			itemView.setTag(hosObj.optInt("id"));
			itemView.setOnClickListener(hospitalizeItemClickListener);
			hospitalizeLayout.addView(itemView);
			hospitalizeLayout.invalidate();
		}

		hospitalizeObjects.add(hosObj);

		if (childCount == 0){
			selectHospitalize(id);
		}
	}

	public static void selectHospitalize(DoctorPostOrdersNewActivity activity, int id){
		activity.selectHospitalize(id);
	}
	/**
	 * Requests data only when today's start is not already checked for the id, the item is not
	 * disabled, and its handler hospital id is above 0. Example: id 7 with `csdHandlerHospitalId`
	 * 0 stores 7 -> false and sends nothing, now or on later taps.
	 */
	private void selectHospitalize(int id){
		selectedId = id;

		long zeroTimeMillis = DateUtil.getDayStart(System.currentTimeMillis());
		for (Iterator it = hospitalizeObjects.iterator(); it.hasNext();) {
			JSONObject obj = (JSONObject)it.next();

			if (id != obj.optInt("id")) continue;

			int hospitalId = obj.optInt("csdHandlerHospitalId");
			// `selectedId` is boxed to Integer for the lookup and `zeroTimeMillis` to Long for
			// `contains`, so the stored lists must hold Long values to match.
			ArrayList checkedTimes = (ArrayList)checkedTimesMap.get(selectedId);
			if (checkedTimes == null || (checkedTimes != null && !checkedTimes.contains(zeroTimeMillis))){
				boolean enabled = enabledMap.containsKey(selectedId) ? ((Boolean)enabledMap.get(selectedId)).booleanValue() : true;
				if (enabled){
					if (hospitalId > 0){
						requestPayment(hospitalId, id, zeroTimeMillis);
					}else{
						enabledMap.put(selectedId, false);
					}
				}
			}
			// Only the first object with the selected id is considered.
			break;
		}
		int childCount = hospitalizeLayout.getChildCount();
		// Restyles every row: the selected row gets the highlight colour and icons, all others the
		// normal ones.
		for (int index = 0; index < childCount; index++){
			View childView = hospitalizeLayout.getChildAt(index);
			int color = 0;
			int draw1 = 0;
			int draw2 = 0;
			if (id == ((Integer)childView.getTag()).intValue()){
				color = R.color._0ec5ba;
				draw1 = R.drawable.btn_choose_highlight;
				draw2 = R.drawable.btn_imformation_highlight;
			}else{
				color = R.color._494949;
				draw1 = R.drawable.btn_choose_normal;
				draw2 = R.drawable.btn_imformation_normal;
			}
			((TextView)childView.findViewById(R.id.hospitalize_name_tv)).setTextColor(ResourceUtils.getColor(color));
			((ImageView)childView.findViewById(R.id.hospitalize_choose_iv)).setImageResource(draw1);
			((ImageView)childView.findViewById(R.id.hospitalize_info_iv)).setImageResource(draw2);
		}

		// Values in `timerStartMap` must be Long; an item with no stored start restarts from now.
		if (timerStartMap.containsKey(selectedId)){
			countdownTimer.setStartTime(((Long)timerStartMap.get(selectedId)).longValue());
		}else{
			countdownTimer.setStartTime(System.currentTimeMillis());
		}
		if (countdownTimer != null){
			countdownTimer.setDay(zeroTimeMillis);
		}
	}

	public static void requestPayment(DoctorPostOrdersNewActivity activity,int hospitalId,int id,long zeroTimeMillis){
		activity.requestPayment(hospitalId,id,zeroTimeMillis);
	}
	/**
	 * Starts `apiClient` with this activity, then sends the doctor, hospital and day. The callback
	 * is handed the item id and the day start used for the request.
	 */
	private void requestPayment(int hospitalId,int id,long zeroTimeMillis){
		apiClient.start(this);
		ApiRequest.requestPayment(this, doctorId, hospitalId, zeroTimeMillis, new PaymentCallback(this, this, id, zeroTimeMillis));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 11 with data is handled; a missing `recordId` yields -1 and leaves the
		// button text unchanged.
		if (resultCode == 11 && data != null) {
			recordId = data.getIntExtra("recordId", -1);
			String recordTitle = data.getStringExtra("recordTitle");

			if (recordId != -1) {
				StringBuffer sb = new StringBuffer();
				// Titles longer than five characters are cut: "Chest pain" becomes "Chest…>",
				// while "Knee" becomes "Knee>".
				if (recordTitle.length() > 5) {
					sb.append(recordTitle.substring(0, 5)).append("…");
				} else {
					sb.append(recordTitle);
				}
				sb.append(">");
				linkRecordButton.setText(sb.toString());
			}
		}
	}

	/**
	 * Field initialisers run before `onCreate`, so both listeners exist when `initData` and
	 * `addHospitalize` attach them.
	 */
	private View.OnClickListener actionClickListener = new ActionClickListener(this);

	private View.OnClickListener hospitalizeItemClickListener = new HospitalizeItemClickListener(this);

}
