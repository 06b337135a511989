/*
 * Shows one clinic service as a list of doctors followed by extra service entries, each with a
 * price or status label. onCreate reads the clinic id, service id, clinic name and image path from
 * the launching Intent, binds views and click listeners, then calls loadData, which sends
 * ApiRequest.loadClinicService with a ClinicServiceCallback. Results come back through the public
 * static helpers: setData replaces the doctor and remark lists and refreshList rebuilds the rows
 * from them, so setData has to run first for new data to appear. Other static accessors hand out
 * the api client and pull loader fields to outside classes.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.activity.PatientShareIMBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.ClinicPullLoader;
import unnamed.ClinicServiceCallback;
import unnamed.ImageOptionsFactory;
import unnamed.ImagePicker;
import unnamed.ItemClickListener;
import unnamed.NavClickListener;
import unnamed.ResourceUtils;
import unnamed.StringUtils;
import unnamed.ToolClickListener;
import unnamed.ImageOptions;
import unnamed.ImageLoader;

public class ClinicServiceViewNewActivity extends PatientShareIMBaseActivity {

	private TextView titleTv;

	private ArrayList<Doctor> doctors = new ArrayList<Doctor>();
	private ArrayList<Remark> remarks = new ArrayList<Remark>();

	private int serviceId = -1;
	private int clinicId = -1;
	private int pageIndex;
	private String shareTitle;
	private String shareContent;
	
	// 诊所名片服务头像图片路径
	private String imagePath;

	private String clinicName;

	/**
	 * Ids of the four tool buttons; readIntentAndBindViews gives each of them the same computed
	 * width and the shared tool click listener.
	 */
	private int[] toolLayoutIds = new int[] { R.id.cs_items_first_tool_layout,
			R.id.cs_items_second_tool_layout, R.id.cs_items_thirdly_tool_layout,
			R.id.cs_items_fourthly_tool_layout };

	private int[] itemLayoutIds = new int[] {
			R.id.cs_items_first_layout_ll,
			R.id.cs_items_second_layout_ll,
			R.id.cs_items_thirdly_layout_ll,
			R.id.cs_items_fourthly_layout_ll };

	private TextView secondToolTv;
	private TextView thirdToolTv;
	private TextView fourthToolTv;

	private TextView secondTextTv;
	private TextView thirdTextTv;
	private TextView fourthTextTv;

	private LinearLayout toolsLayout;
	private ImagePicker pullLoader;

	private View emptyBanner;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageOptions imageOptions = ImageOptionsFactory.create(
			R.drawable.bg_photo_empty, (int) ResourceUtils.getDimen(R.dimen.dp50));

	private OnClickListener toolClickListener = new ToolClickListener(this);

	private OnClickListener navClickListener = new NavClickListener(this);

	private OnClickListener itemClickListener = new ItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clinic_service_view_new);
		readIntentAndBindViews();
		loadData(true);
	}

	/**
	 * 得到serviceId、clinicId、clinicName和图片路径
	 * 获取页面组件对象，绑定事件处理器。
	 * 根据屏幕宽度调整工具按钮的宽度（平均分配）。
	 */
	private void readIntentAndBindViews() {

		Intent intent = getIntent();
		// Missing extras leave both ids at -1, and that value is passed unchanged to
		// loadClinicService.
		clinicId = intent.getIntExtra("clinicId", -1);
		serviceId = intent.getIntExtra("serviceId", -1);
		clinicName = intent.getStringExtra("clinicName");
		imagePath=intent.getStringExtra("imgPath");
		
		findViewById(R.id.back_iv).setOnClickListener(navClickListener);
		findViewById(R.id.cs_contacts_tv)
				.setOnClickListener(navClickListener);

		titleTv = (TextView) findViewById(R.id.text_title);

		secondToolTv = (TextView) findViewById(R.id.cs_items_second_tool_tv);
		thirdToolTv = (TextView) findViewById(R.id.cs_items_thirdly_tool_tv);
		fourthToolTv = (TextView) findViewById(R.id.cs_items_fourthly_tool_tv);

		secondTextTv = (TextView) findViewById(R.id.cs_items_second_text_tv);
		thirdTextTv = (TextView) findViewById(R.id.cs_items_thirdly_text_tv);
		fourthTextTv = (TextView) findViewById(R.id.cs_items_fourthly_text_tv);

		emptyBanner = findViewById(R.id.sc_banner_empty_v);

		toolsLayout = (LinearLayout) findViewById(R.id.cs_items_tools_layout);

		// Splits the screen width, less 29 dp, into four equal parts: on a 1080 px wide screen at
		// density 3, (1080 - 87) / 4 = 248.25, which is cast to 248 px per tool.
		float width = (DorvavanApp.displayMetrics.widthPixels - 29
				* DorvavanApp.displayMetrics.density) / 4;
		for (int i = 0; i < toolLayoutIds.length; i++) {
			View layout = findViewById(toolLayoutIds[i]);
			LayoutParams params = (LayoutParams) layout.getLayoutParams();
			params.width = (int) width;
			layout.setOnClickListener(toolClickListener);
		}

		pullLoader = new ClinicPullLoader(this, this,
				ResourceUtils.getDimen(R.dimen.dp158),null, false);
	}

	// 供回调类访问
	public static ApiClient getApiClient(ClinicServiceViewNewActivity aty) {
		// These static accessors let classes outside the activity reach its non-public state,
		// taking the instance as an explicit argument instead of being instance methods.
		return aty.apiClient;
	}

	public static ImagePicker getPullLoader(ClinicServiceViewNewActivity aty) {
		return aty.pullLoader;
	}

	/**
	 * Replaces both lists by reference without redrawing; populateList loops over both with
	 * size(), so neither may be null when refreshList is called afterwards.
	 */
	public static void setData(ClinicServiceViewNewActivity aty, ArrayList<Doctor> doctors, ArrayList<Remark> remarks) {
		aty.doctors = doctors;
		aty.remarks = remarks;
	}

	public static void refreshList(ClinicServiceViewNewActivity aty) {
		aty.populateList();
	}

	/**
	 * Rebuilds every row from doctors, then remarks, into one LinearLayout, inflating a
	 * doctor_list_item_selected view per entry; each row's main_rl carries its entry as the tag
	 * that itemClickListener receives.
	 */
	private void populateList() {

		LinearLayout docListLl = (LinearLayout) findViewById(R.id.cs_items_first_doctor_list_ll);
		// Clearing first keeps a second refresh from stacking new rows under the old ones.
		docListLl.removeAllViews();

		// Remembers the previous row's group so a header is shown only where the group changes:
		// groups A, A, B show headers on the first and third rows only.
		String beforeGroupName = "";

		for (int i = 0; i < doctors.size(); i++) {
			Doctor doctor = doctors.get(i);

			View docItemLayout = LayoutInflater.from(this).inflate(
					R.layout.doctor_list_item_selected, null);

			TextView groupTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_group_tv);
			String nowGroupName = doctor.getGroupName();
			// Doctors with no group name fall under the "#" header.
			if (StringUtils.isEmpty(nowGroupName))
				nowGroupName = "#";
            if (!nowGroupName.equals(beforeGroupName)) {
                groupTv.setText(nowGroupName);
                groupTv.setVisibility(View.VISIBLE);
            }

			View mainRl = docItemLayout.findViewById(R.id.main_rl);

			TextView nameTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_name_tv);
			nameTv.setText(doctor.getName());

			TextView positionTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_position_tv);
			positionTv.setText(doctor.getPosition());

			TextView departmentTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_department_tv);
			departmentTv.setText(doctor.getDepartment());

			TextView hospitalTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_hospital_tv);
			hospitalTv.setText(doctor.getHospital());

			TextView priceTv = (TextView) docItemLayout
					.findViewById(R.id.price_tv);
			priceTv.setBackgroundColor(ResourceUtils
					.getColor(R.color.transparent));
			int lowPrice = doctor.getMinPrice();
			int highPrice = doctor.getMaxPrice();

			// Status takes precedence over price: both bounds at -1 gives the paused label, an
			// available count of zero gives the full label, otherwise a single price such as ￥200
			// when the bounds match, or a range such as ￥100 - 300.
			String priceStr = "";
			if (lowPrice == -1 && highPrice == -1)
				priceStr = "暂停服务";
			else if (doctor.getAvailableCount() == 0)
				priceStr = "预约已满";
			else {
				if (lowPrice == highPrice)
					priceStr = "￥" + lowPrice;
				else
					priceStr = "￥" + lowPrice + " - " + highPrice;
			}
			priceTv.setText(priceStr);
			priceTv.setTextColor(ResourceUtils.getColor(R.color._e87373));
			
			ImageView imageIv = (ImageView) docItemLayout.findViewById(R.id.doctor_avatar_iv);
			imageLoader.display(doctor.getAvatarUrl(), imageIv, imageOptions);
			
			// The last doctor row gets the rounded bottom background only when no remark rows will
			// follow it.
			if(i==doctors.size()-1){
				if(remarks==null||remarks.size()==0)
					docItemLayout.findViewById(R.id.main_rl).setBackgroundResource(R.drawable.background_white_bottom_corner);
			}

			mainRl.setTag(doctor);
			mainRl.setOnClickListener(itemClickListener);

			docListLl.addView(docItemLayout);

			beforeGroupName = nowGroupName;

		}
		

		// Reset so the first remark row shows the "其他服务" header; later remark rows leave it hidden
		// because beforeGroupName is set to that label after each one.
		beforeGroupName="";

		// 备注信息
		for (int i = 0; i < remarks.size(); i++) {

			Remark remark = remarks.get(i);

			View docItemLayout = LayoutInflater.from(this).inflate(
					R.layout.doctor_list_item_selected, null);

			TextView groupTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_group_tv);
			if (!beforeGroupName.equals("其他服务")) {
				groupTv.setText("其他服务");
				groupTv.setVisibility(View.VISIBLE);
			}

			View mainRl = docItemLayout.findViewById(R.id.main_rl);

			TextView nameTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_name_tv);
			nameTv.setText(remark.getName());

			TextView positionTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_position_tv);
			// Remarks have no position or hospital, so those fields are cleared and the
			// description goes in the department field.
			positionTv.setText("");

			TextView departmentTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_department_tv);
			departmentTv.setText(remark.getDescription());

			TextView hospitalTv = (TextView) docItemLayout
					.findViewById(R.id.doctor_hospital_tv);
			hospitalTv.setText("");

			TextView priceTv = (TextView) docItemLayout
					.findViewById(R.id.price_tv);
			priceTv.setBackgroundColor(ResourceUtils
					.getColor(R.color.transparent));
			int lowPrice = remark.getMinPrice();
			int highPrice = remark.getMaxPrice();

			String priceStr = "";
			if (lowPrice == -1 && highPrice == -1)
				priceStr = "暂停服务";
			else if (remark.getAvailableCount() == 0)
				priceStr = "预约已满";
			else {
				if (lowPrice == highPrice)
					priceStr = "￥" + lowPrice;
				else
					priceStr = "￥" + lowPrice + " - " + highPrice;
			}
			priceTv.setText(priceStr);
			priceTv.setTextColor(ResourceUtils.getColor(R.color._e87373));

			mainRl.setTag(remark);
			mainRl.setOnClickListener(itemClickListener);

			docListLl.addView(docItemLayout);

			beforeGroupName = "其他服务";

		}

		// 放到底部的空view
		if(!doctors.isEmpty()||!remarks.isEmpty())
		docListLl.addView(createSpacer());

	}

	/**
	 * Builds the 5 dp, full-width blank view that populateList appends after the last row, and
	 * only when at least one doctor or remark row exists.
	 */
	private View createSpacer() {
		View space = new View(this);
		LayoutParams noParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) ResourceUtils.getDimen(R.dimen.dp5));
		space.setLayoutParams(noParams);
		return space;
	}

	@Override
	public void loadData(boolean goTop) {
		// Each call requests the whole service again for the ids read in onCreate; the result
		// arrives through ClinicServiceCallback rather than as a return value.
		apiClient.show(this);
		ApiRequest.loadClinicService(this, clinicId, serviceId, new ClinicServiceCallback(this, this));

	}
}
