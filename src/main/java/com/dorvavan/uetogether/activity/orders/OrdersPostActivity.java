/*
 * Lets a patient book an appointment for a clinic service, either with a doctor or from a remark,
 * and submit the order. init reads the intent extras, fills the header, and builds one row per
 * treatment location through buildHospitalize; the first row added is selected through hsChange.
 * hsChange and the calendar's load-more callback call loadData, which stores each location's
 * bookable slots in hpnMap and its loading progress in loadTimerMap, lastTimerMap and
 * loadTimerLast. decorateTimers merges those slots into the calendar's entities, a slot click sets
 * onChooseEntity, and submitOrder validates the choices before posting. mHospitalize is the shared
 * key that picks which location's maps are read.
 */
package com.dorvavan.uetogether.activity.orders;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.common.module.entity.Doctor;
import com.dorvavan.common.module.entity.Remark;
import com.dorvavan.common.module.entity.TimerEntity;
import com.dorvavan.common.module.util.DorvavanCalendar;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;
import com.dorvavan.uetogether.activity.user.PersonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClinicApi;
import unnamed.ClickGuard;
import unnamed.DateUtils;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.StringUtil;
import unnamed.UserInfoHolder;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.AuthDialog;
import unnamed.AppConstants;
import unnamed.UiUtil;

/**
 * 功能：医生_备注_详细资料_填写_提交
 */
@SuppressLint("UseSparseArrays")
public class OrdersPostActivity extends UePatientBaseActivity
{
	/**
	 * Each id gets clickListener in init, and the switch in clickListener handles each one.
	 */
	private int [] ids = new int []{R.id.back_iv, R.id.ok_tv, R.id.post_link_record_btn, R.id.post_contact_clinic_tv};
	/**
	 * remarkId starts at -1, but doctorId stays 0 when no doctor extra is passed; both go to
	 * postOrder unchanged.
	 */
	private int doctorId, remarkId = -1;
	private int clinicCreator;
	private Button recordBtn;
	/**
	 * Stays 0 until a record is picked, and becomes -1 if the picker returns no recordId extra.
	 */
	private int recordId;
	
	private EditText mobile_et, condition_et;
	private TextView priceTv;
	private String clinicName, clinicContact, servicePicLink;
	private String serviceName;
	private Remark remark;
	private Doctor doctor;
	private LayoutInflater layoutInflater;
	/**
	 * Location id, 0 until the first location row is built; submitOrder rejects any value below 1,
	 * and it keys all four maps below.
	 */
	private int mHospitalize;//选择的就医地点
	private LinearLayout hospitalizeGroup;
	
	/**
	 * Per location id, maps a slot time to a TimerEntity holding the server's slot id, remaining
	 * number and price; filled in loadData, read in decorateTimers.
	 */
	private HashMap<Integer, HashMap<Long, TimerEntity>> hpnMap = new HashMap<Integer, HashMap<Long,TimerEntity>>();//顺序存储时间控件数据
	/**
	 * Per location id, the request start times already loaded, plus the two following days that
	 * loadData pre-marks when the server's last time is not in the past.
	 */
	private HashMap<Integer, ArrayList<Long>> loadTimerMap = new HashMap<Integer, ArrayList<Long>>();//记录本地已加载的时间数据
	/**
	 * Per location, the server's lastTime; hsChange scrolls there when the location is selected
	 * again.
	 */
	private HashMap<Integer, Long> lastTimerMap = new HashMap<Integer, Long>();//记录最后一天
	/**
	 * Per location, whether more loading is allowed: a missing key counts as true, and false stops
	 * both hsChange and load-more from requesting.
	 */
	private HashMap<Integer, Boolean> loadTimerLast = new HashMap<Integer, Boolean>();//最后一天数据是否已加载完成
	private List<JSONObject> hospitalizeList = new ArrayList<JSONObject>();

	/**
	 * clinicServiceId is read from the "serviceId" extra, while productId below is read from the
	 * "clinicServiceId" extra.
	 */
	private int clinicServiceId = -1, clinicId = -1;//选择的例表id
	private int productId = -1;//选择的服务id
	/**
	 * Cleared on every location change; its id is sent as the slot id of the order.
	 */
	private TimerEntity onChooseEntity; //当前选择的预约时间
	private DorvavanCalendar calendar = null;//时间控件
	
	/**
	 * Set just before the order request and reset in its onFinish, so a failed request allows
	 * another try.
	 */
	private boolean onSubmit = false;//防重复提交

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orders_post);
		layoutInflater = LayoutInflater.from(this);
		init();
	}
	
	private void init()
	{
		Intent intent = getIntent();
		productId = intent.getIntExtra("clinicServiceId", -1);
		clinicName = intent.getStringExtra("clinicName");
		serviceName = intent.getStringExtra("serviceName");
		servicePicLink = intent.getStringExtra("clinicPicLink");
		clinicId = intent.getIntExtra("clinicId", -1);
		clinicServiceId = intent.getIntExtra("serviceId", -1);
		
		clinicContact = intent.getStringExtra("clinicContact");
		clinicCreator = intent.getIntExtra("clinicCreator", -1);
		
		// The remark's list is read after the doctor's, so when both extras are present the
		// remark's locations are used.
		List<String> jsonList = null;
		if(intent.hasExtra("doctor"))
		{//从医生详情页，则携带医生信息过来
			doctor = intent.getParcelableExtra("doctor");
			doctorId = doctor.getId();
			jsonList = doctor.getHospitalizeList();
		}
		
		if(intent.hasExtra("remark"))
		{//从备注页，则携带备注信息过来
			remark = intent.getParcelableExtra("remark");
			remarkId = remark.getId();
			jsonList = remark.getHospitalizeList();
		}
		
		
		recordBtn = (Button) findViewById(R.id.post_link_record_btn);
		priceTv = (TextView) findViewById(R.id.post_orders_price_tv);
		
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		condition_et = (EditText) findViewById(R.id.condition_et);
		// Prefills the stored mobile and puts the cursor at its end.
		String mobile = UserInfoHolder.getMobile();
		if(!StringUtil.isEmpty(mobile)){
			mobile_et.setText(mobile);
			mobile_et.setSelection(mobile.length());
		}
		
		TextView serviceNameTV = (TextView) findViewById(R.id.post_service_name_tv);
		serviceNameTV.setText(serviceName);
		
		ImageView clinicIv = (ImageView) findViewById(R.id.post_clinic_avatar_iv);
		ImageLoader.loadImage(OrdersPostActivity.this, servicePicLink, clinicIv);

		// The doctor header wins over the remark header when both are present.
		if(doctor != null){
			ImageView avatarIv = (ImageView) findViewById(R.id.doctor_item_avatar_iv);
			// 昵称
			TextView nameTv = (TextView) findViewById(R.id.doctor_item_name_tv);
			// 职务
			TextView positionTv = (TextView) findViewById(R.id.doctor_item_position_tv);
			// 科室
			TextView departmentTv = (TextView) findViewById(R.id.doctor_item_department_tv);
			// 医院
			TextView hospitalTv = (TextView) findViewById(R.id.doctor_item_hospital_tv);
			// 机构
			TextView clinicTv = (TextView) findViewById(R.id.doctor_item_clinic_tv);
			// 擅长
			TextView proficiencyTv = (TextView) findViewById(R.id.doctor_item_proficiency_tv);
			
			findViewById(R.id.post_doctor_layout).setVisibility(View.VISIBLE);
			nameTv.setText(doctor.getName());
			positionTv.setText(doctor.getPosition());
			departmentTv.setText(doctor.getDepartment());
			hospitalTv.setText(doctor.getHospital());
			clinicTv.setText(clinicName);
			proficiencyTv.setText(Html.fromHtml(String.format(UiUtil.getString(R.string.str_proficiency_html), JsonUtil.joinField(doctor.getProficiencies(), "name", " "))));
			ImageLoader.loadImageWithPlaceholder(OrdersPostActivity.this, doctor.getAvatar(), R.drawable.bg_photo_empty, avatarIv, true);
		}else if(remark != null){
			findViewById(R.id.post_remark_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.remark_title_tv)).setText(remark.getTitle());
			((TextView) findViewById(R.id.remark_content_tv)).setText(remark.getContent());
			((TextView) findViewById(R.id.remark_clinic_tv)).setText(clinicName);
		}
		
		// Must run before the rows are built, because building the first row calls hsChange, which
		// scrolls the calendar without a null check.
		initCalendar();
		
		hospitalizeGroup = (LinearLayout) findViewById(R.id.hospitalize_list_ll);
		
		if(jsonList != null)
		{
			// Each entry is a JSON string; an entry that fails to parse is skipped silently and
			// gets no row.
			for(int i = 0;i < jsonList.size();i++){
				try {
					buildHospitalize(new JSONObject(jsonList.get(i)));
				} catch (JSONException e) {
				}
			}
		}
		
		for(int index = 0; index < this.ids.length; index++)
		{
			findViewById(ids[index]).setOnClickListener(clickListener);
		}
	}
	
	private void initCalendar()
	{
		// The anonymous subclass overrides decorateTimers, which returns the same list it receives
		// after merging server data into it and setting colours.
		calendar = new DorvavanCalendar(this, UiUtil.getDimension(R.dimen.dp40))
		{
			@Override
			public List<TimerEntity> decorateTimers(List<TimerEntity> dateList)
			{
				//加入最新的时间数据，只适用于时间顺序存放
				HashMap<Long, TimerEntity> hisMap = hpnMap.containsKey(mHospitalize) ? hpnMap.get(mHospitalize) : null;
				if(dateList != null && hisMap != null)
				{
					for(TimerEntity entity : dateList)
					{
						// Entities match stored slots by exact timer value, so a stored slot at
						// 09:00 of a day only updates the entity with that same time.
						if(hisMap.containsKey(entity.getTimer()) == true)
						{
							TimerEntity pros = hisMap.get(entity.getTimer());
							entity.setId(pros.getId());
							entity.setNumber(pros.getNumber());
							entity.setPrice(pros.getPrice());
							entity.setDesc("￥" + pros.getPrice());
						}
						
						entity.setTimerColor(UiUtil.getColor(R.color._a8a8a8));
						// A slot is marked full when it is today or later, has no places left and
						// has a price set, so a slot with price -1 never gets this text.
						if(entity.getTimer() > 0 && DateUtils.compareDay(OrdersPostActivity.this.calendar.getCurrentTime(), entity.getTimer()) <= 0 && entity.getNumber() == 0 && entity.getPrice() > -1)
						{//已预约满
							entity.setDesc("预约已满");
						}
					}
				}
				
				// Colouring pass: past days stay grey, and a day that is today or later gets the
				// dark time colour when priced, plus the red description colour when places
				// remain.
				for(TimerEntity entity : dateList)
				{
					int gap = DateUtils.compareDay(getCurrentTime(), entity.getTimer());
					
					entity.setTimerColor(UiUtil.getColor(R.color._a8a8a8));
					if(gap <= 0)
					{
						entity.setDescColor(UiUtil.getColor(R.color._a8a8a8));
						if(entity.getPrice() >= 0)
						{
							entity.setTimerColor(UiUtil.getColor(R.color._494949));
							if(entity.getNumber() != 0)
							{//红色提示，剩余
								entity.setDescColor(UiUtil.getColor(R.color._e87373));
							}
						}
					}
				}
				
				return dateList;
			}
		};
		
		RelativeLayout timerLayout = (RelativeLayout) findViewById(R.id.timer_layout_rl);
		
		//设置拉动到底部监听器
		calendar.setOnLoadMoreListener(new ActionCallback(){
			@Override
			public void onAction(Object... params)
			{
				long timer = (Long) params[0];
				JSONObject hObj = null;
				for(JSONObject obj : hospitalizeList)
				{
					if(mHospitalize == obj.optInt("id"))
					{
						hObj = obj;
						break;
					}
				}
				if(hObj == null){
					return;
				}
				
				// Only a location with a positive csdHandlerHospitalId has data to load.
				int handlerHospitalId = hObj.optInt("csdHandlerHospitalId");
				if(handlerHospitalId > 0)
				{
					ArrayList<Long> load = loadTimerMap.get(mHospitalize);
					// Skips a time already requested or pre-marked, and any location whose
					// loadTimerLast is false.
					if(load == null || (load != null && load.contains(timer) == false))
					{//没被加载过且不是最后一页
						if(!loadTimerLast.containsKey(mHospitalize) ? true : loadTimerLast.get(mHospitalize))
						{
							loadData(handlerHospitalId, mHospitalize, timer);
						}
					}
				}
			}
		});
		
		//选中时间点
		calendar.setOnTimerClickListener(new ActionCallback(){
			@Override
			public void onAction(Object... params)
			{
				// Ignores the -1 placeholder time and any day before today.
				TimerEntity entity = (TimerEntity) params[0];
				long timer = entity.getTimer();
				int gap = DateUtils.compareDay(calendar.getCurrentTime(), timer);
				if(timer == -1 || gap > 0){
					return;
				}
				
				if(entity.getNumber() > 0){
					// Clicking the already chosen slot again does nothing, so a choice can only be
					// replaced, never cleared here.
					if(onChooseEntity == null || onChooseEntity.getTimer() != entity.getTimer()){
						entity.setChoose(true);
						if(onChooseEntity != null){
							onChooseEntity.setChoose(false);
						}
						priceTv.setText("￥" + entity.getPrice());
						onChooseEntity = entity;
						calendar.notifyTimersChanged();
					}
				}else{
					UiUtil.showToast("医生该地点当日服务已约满，您可以尝试选择其它就医地点");
				}
			}
		});
		
		//默认选中当前日期
		calendar.scrollToTime(System.currentTimeMillis());
		
		timerLayout.addView(calendar.getView());
	}
	
	/**
	 * Adds a row unless one with the same id already exists, but always appends obj to
	 * hospitalizeList, so duplicates stay in the list and lookups stop at the first match.
	 */
	private void buildHospitalize(JSONObject obj){
		boolean exist = false;
		int onCount = hospitalizeGroup.getChildCount();
		final int hospitalizeId = obj.optInt("id");
		if(onCount > 0){
			View tView = null;
			int onHId = -1;
			for(int i = 0;i < onCount;i++)
			{
				tView = hospitalizeGroup.getChildAt(i);
				// Every row's tag is the Integer id set below, so this cast holds.
				onHId = (Integer) tView.getTag();
				if(hospitalizeId == onHId)
				{
					exist = true;
					break;
				}
			}
		}
		if(!exist)
		{
			final String name = obj.optString("name");
			View hsView = layoutInflater.inflate(R.layout.v_hospitalize_item, null);
			hsView.findViewById(R.id.hospitalize_info_iv).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (ClickGuard.canClick())
					{
						Intent intent = new Intent(OrdersPostActivity.this, ProtocolViewActivity.class);
						// The info page URL is the base URL with the location id appended.
						intent.putExtra("http_url", AppConstants.hospitalizeInfoUrl + hospitalizeId);
						intent.putExtra("title", name);
						intent.putExtra("full", true);
						startActivity(intent);
					}
				}
			});
			((TextView)(hsView.findViewById(R.id.hospitalize_name_tv))).setText(obj.optString("name"));
			hsView.setTag(obj.optInt("id"));
			hsView.setOnClickListener(hsClickListener);
			hospitalizeGroup.addView(hsView);
			hospitalizeGroup.invalidate();
		}
		hospitalizeList.add(obj);
		// onCount was taken before the row was added, so only the first call selects: with three
		// entries, hsChange runs once, for the first id.
		if(onCount == 0){
			hsChange(hospitalizeId);
		}
	}
	
	private void hsChange(int hospitalizeId)
	{
		// Switching location drops the chosen slot and its price, because slots belong to one
		// location.
		mHospitalize = hospitalizeId;//更换地点
		if(onChooseEntity != null)
		{
			onChooseEntity.setChoose(false);
			onChooseEntity = null;
			priceTv.setText("");
		}
		JSONObject hObj = null;

		// The start of today is the key for the initial load, matching the timer stored by
		// loadData, so a later switch back does not reload it.
		long sTime = DateUtils.getDayStart(System.currentTimeMillis());
		for(JSONObject obj : hospitalizeList)
		{
			if(mHospitalize != obj.optInt("id"))
			{
				continue;
			}
			hObj = obj;
			int hId = hObj.optInt("csdHandlerHospitalId");
			ArrayList<Long> load = loadTimerMap.get(mHospitalize);
			// Loads only when today's start is not yet loaded and loading is still allowed.
			if(load == null || (load != null && load.contains(sTime) == false))
			{//是未加载过的时间条目，再去加载，否则等用户下拉加载
				if(!loadTimerLast.containsKey(mHospitalize) ? true : loadTimerLast.get(mHospitalize))
				{
					if(hId > 0)
					{
						loadData(hId, hospitalizeId, sTime);
					}
					else
					{
						// A location without a handler hospital id is marked finished, so it never
						// triggers a request.
						loadTimerLast.put(mHospitalize, false);
					}
				}
			}
			break;
		}
		
		int onCount = hospitalizeGroup.getChildCount();
		View tView = null;
		int onHId = -1;
		// Restyles every row, highlighting only the selected one.
		for(int i = 0;i < onCount;i++)
		{
			tView = hospitalizeGroup.getChildAt(i);
			onHId = (Integer) tView.getTag();
			int cId = R.color._494949;
			int iconId = R.drawable.btn_choose_normal;
			int iconId1 = R.drawable.btn_imformation_normal;
			if(hospitalizeId == onHId)
			{
				cId = R.color._0ec5ba;
				iconId = R.drawable.btn_choose_highlight;
				iconId1 = R.drawable.btn_imformation_highlight;
			}
			((TextView)(tView.findViewById(R.id.hospitalize_name_tv))).setTextColor(UiUtil.getColor(cId));
			((ImageView)(tView.findViewById(R.id.hospitalize_choose_iv))).setImageResource(iconId);
			((ImageView)(tView.findViewById(R.id.hospitalize_info_iv))).setImageResource(iconId1);
		}
		
		//滚动到相应的日期
		if(lastTimerMap.containsKey(mHospitalize))
		{
			calendar.scrollToTime(lastTimerMap.get(mHospitalize));
		}
		else
		{
			calendar.scrollToTime(System.currentTimeMillis());
		}
		// Start time is set after the scroll, to today's start.
		if(calendar != null)
		{
			calendar.setStartTime(sTime);
		}
	}
	
	/**
	 * 加载医生可选的预约时间
	 */
	private void loadData(int hId, final int hospitalizeId, final long timer)
	{
		// Shown here and dismissed in onFinish whatever the result.
		loading.show(OrdersPostActivity.this);
		ClinicApi.loadHospitalizeTimers(this, hId, timer, new JsonResponseCallback(this)
		{
			@Override
			public void onResponse(Response response, JSONObject resJSON)
			{
				super.onResponse(response, resJSON);
				int resCode = resJSON.optInt("resCode");
				if(resCode == 0)
				{
					// These maps are keyed by the hospitalizeId passed in, not by the selection at
					// response time.
					ArrayList<Long> load = loadTimerMap.get(hospitalizeId);
					if(load == null)
					{
						load = new ArrayList<Long>();
						loadTimerMap.put(hospitalizeId, load);
					}
					
					load.add(timer);
					
					long lastTimer = resJSON.optLong("lastTime");
					boolean dayLast = false;
					// Same ordering as decorateTimers: a positive result means lastTimer is on a
					// day before the current one.
					if(DateUtils.compareDay(calendar.getCurrentTime(), lastTimer) > 0)
					{//早于当前时间
						lastTimerMap.put(mHospitalize, lastTimer);
						calendar.scrollToTime(lastTimer);
					}
					else
					{
						lastTimerMap.put(mHospitalize, lastTimer);
						calendar.scrollToTime(lastTimer);
						dayLast = true;
						
						//模拟加载数据,优化分页，此处会Map数据、避免在时间过渡处多次加载
						for(int i = 1;i < 3;i++)
						{
							long aTimer = DateUtils.addDays(timer, i);
							load.add(aTimer);
							if(DateUtils.compareDay(lastTimer, aTimer) < 0)
							{
								dayLast = false;
							}
						}
					}
					loadTimerLast.put(hospitalizeId, dayLast);
					
					JSONArray resultList = resJSON.optJSONArray("pgResultList");
					if(resultList != null)
					{
						HashMap<Long, TimerEntity> hisMap = hpnMap.get(hospitalizeId);
						if(hisMap == null)
						{
							hisMap = new HashMap<Long, TimerEntity>();
							hpnMap.put(hospitalizeId, hisMap);
						}
						
						JSONObject obj = null;
						for(int i = 0;i < resultList.length();i++)
						{
							obj = resultList.optJSONObject(i);
							// Entries without a price are skipped, so those days keep the
							// calendar's own values.
							int price = obj.optInt("price", -1);//-1表示未设置
							if(price > -1)
							{
								long tTimer = obj.optLong("time");
								TimerEntity entity = new TimerEntity();
								entity.setId(obj.optInt("id"));
								entity.setTimer(tTimer);
								entity.setNumber(obj.optInt("num"));
								entity.setPrice(price);
								entity.setDesc("￥" + price);
								hisMap.put(tTimer, entity);
							}
						}
					}
					// Asks the calendar to refresh so the new map entries are shown.
					calendar.refresh(true);
				}
				else
				{
					handleError(resCode, resJSON.optString("resMsg"));
				}
			}
			
			@Override
			public void onFinish()
			{
				super.onFinish();
				if(loading != null)
				{
					loading.dismiss();
				}
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// ClickGuard throttles repeated taps for all four buttons.
			if (ClickGuard.canClick())
			{
				switch (v.getId())
				{
					case R.id.back_iv:
					{// 返回
						finish();
						break;
					}
					case R.id.ok_tv:
					{// 提交
						submitOrder();
						break;
					}
					case R.id.post_link_record_btn:
					{
						Intent intent = new Intent(OrdersPostActivity.this, PatientRecordListActivity.class);
						intent.putExtra("enterMode", 1);//选择
						// Request code 9; onActivityResult only checks the result code.
						startActivityForResult(intent, 9);
						break;
					}
					case R.id.post_contact_clinic_tv:
					{
						// Contact payload for AuthDialog: type 3, the clinic's contact number and
						// its creator's user id.
						Map<String, Object> payload = new HashMap<String, Object>();
						payload.put("type", 3);
						payload.put("toTel", clinicContact);
						payload.put("userId", clinicCreator);
						AuthDialog.show(OrdersPostActivity.this, payload);
						break;
					}
				}
			}
		}
		
		/**
		 * 提交预约服务订单
		 */
		private void submitOrder()
		{
			// Checks run in order: location, slot, remaining places, mobile; the first failure
			// shows its message and stops.
			if(!onSubmit)
			{
				String errorMsg = "请输入正确的手机号码";
				if(mHospitalize < 1){
					UiUtil.showToast("请选择就医地点！");
					return;
				}else if(onChooseEntity == null){
					UiUtil.showToast("请选择就医时间！");
					return;
				}else if(onChooseEntity.getNumber() <= 0){
					UiUtil.showToast("选择的就医时间无效,或预约已满！");
					return;
				}else if (StringUtil.checkMobile(mobile_et, errorMsg) == false){
					return;
				}
				
				// Without a user name the profile page opens and nothing is sent; the user must
				// tap submit again afterwards.
				if(StringUtil.isEmpty(UserInfoHolder.getUserName()))
				{
					Intent toPersonIntent = new Intent(OrdersPostActivity.this, PersonActivity.class);
					startActivity(toPersonIntent);
				}
				else
				{
					loading.show(OrdersPostActivity.this);
					onSubmit = true;
					// doctorId is 0 and remarkId -1 for the missing source, and recordId is 0 when
					// no record was linked.
					DoctorApi.postOrder(OrdersPostActivity.this, AppConstants.patientId, doctorId, 
							remarkId, clinicServiceId, clinicId, productId, onChooseEntity.getId(),
							mobile_et.getText().toString().trim(), condition_et.getText().toString().trim(), recordId, new JsonResponseCallback(OrdersPostActivity.this)
					{
						@Override
						public void onResponse(Response response, JSONObject resJSON)
						{
							int resCode = resJSON.optInt("resCode");
							if (resCode == 0)
							{
								UiUtil.showToast("提交成功，医生会在适当的时间联系您");
								
								// On success, opens the order list with otype 1 for this patient
								// and closes this page.
								Intent consultIntent = new Intent(OrdersPostActivity.this, PatientOrdersListActivity.class);
								consultIntent.putExtra("otype", 1);
								consultIntent.putExtra("patientId", AppConstants.patientId);
								startActivity(consultIntent);
								finish();
							}
							else
							{
								handleError(resCode, resJSON.optString("resMsg"));
							}
						}
						
						@Override
						public void onFinish()
						{
							super.onFinish();
							onSubmit = false;
							if(loading != null){
								loading.dismiss();
							}
						}
					});
				}
			}
			else
			{
				UiUtil.showToast("正在提交预约...");
			}
		}
	};
	
	private View.OnClickListener hsClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag is the location id; tapping the selected row again does nothing.
			int hospitalize = (Integer) v.getTag();
			if(mHospitalize != hospitalize)
			{
				hsChange(hospitalize);
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the result code from the record picker; data must carry the record fields.
		if(resultCode == 11 && data != null)
		{
			recordId = data.getIntExtra("recordId", -1);
			String recordTitle = data.getStringExtra("recordTitle");
			if(recordId != -1){
				
				StringBuffer buf = new StringBuffer();
				// Titles longer than five characters are cut, then ">" is appended: "abcdefg"
				// becomes "abcde…>", and "abc" becomes "abc>".
				if(recordTitle.length() > 5){
					buf.append(recordTitle.substring(0, 5)).append("…");
				}else{
					buf.append(recordTitle);
				}
				
				buf.append(">");
				
				recordBtn.setText(buf.toString());
			}
		}
	}
}
