/*
 * Shows one service package of a clinic and lets the user order it. onCreate builds the
 * ServicePresenter, reads clinicId and serviceId from the launching Intent, binds the views and
 * the carousel, and then asks UserApi for the service, passing the presenter to receive the
 * result. The static helpers take the activity as an argument so that code outside the class can
 * reach its private state or render its lists. Doctor rows and remark rows share one container:
 * refreshDoctors clears it, and refreshRemarks appends to it. onClick handles ordering, folding
 * the intro, calling the clinic and opening messages, and the lifecycle methods pause, resume and
 * destroy the carousel.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.module.activity.TelephoneActivity;
import com.dorvavan.uetogether.activity.PatientShareIMBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersActivity;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.Carousel;
import unnamed.DoctorClickListener;
import unnamed.ImMessageHelper;
import unnamed.ImageOptionsFactory;
import unnamed.IntroPostRunnable;
import unnamed.LoadingHelper;
import unnamed.LoginChecker;
import unnamed.RemarkClickListener;
import unnamed.ResourceUtil;
import unnamed.ServiceCarousel;
import unnamed.ServicePresenter;
import unnamed.StringUtils;
import unnamed.UserApi;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;

public class ClinicServiceViewActivity extends PatientShareIMBaseActivity implements View.OnClickListener {
	public TextView clinicNameTv;
	LinearLayout picEmptyLayout;
	public RelativeLayout picLayout;
	private DisplayOptions imageOptions;
	private BasePresenter serviceLoader;
	private Carousel carousel;
	public TextView introTv;
	public TextView titleTv;
	public ImageView moreIcon;
	public LinearLayout introLayout;
	public LinearLayout moreLayout2;
	public TextView orderBtn;
	ImageView telIcon;
	ImageView msgIcon;
	/**
	 * Never assigned in this class, so it stays null until other code sets it. The tel tap passes
	 * it both as the displayed text and as the number to dial.
	 */
	public String phoneNumber;
	public ImageView clinicHeadIcon;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public ArrayList<Doctor> doctors = new ArrayList<Doctor>();
	/**
	 * When non-null, the order button sends this doctor's extras instead of the clinic and service
	 * extras.
	 */
	public Doctor selectedDoctor = null; 
	public String serviceLink;
	/**
	 * -1 means the Intent carried no serviceId. refresh then sends no request.
	 */
	public int serviceId = -1;
	public int clinicId = -1;
	public String serviceName;
	public String serviceDescription;
	public ArrayList<Remark> remarks = new ArrayList<Remark>();
	/**
	 * Sent as the "remark" extra, but only when no doctor is selected.
	 */
	public Remark selectedRemark = null;
	boolean loaded = false;
	/**
	 * Handed to ImMessageHelper.openMessages on a message tap. It stays 0 until setShareMode is
	 * called.
	 */
	private int shareMode;
	public static void setShareMode(ClinicServiceViewActivity act, int shareMode) {
		act.shareMode = shareMode;
	}
	public static LoadingHelper getBaseHelper(ClinicServiceViewActivity act) {
		return act.loadingHelper;
	}
	
	public static ImageLoader getImageLoader(ClinicServiceViewActivity act) {
		return act.imageLoader;
	}
	
	public static DisplayOptions getImageOptions(ClinicServiceViewActivity act) {
		return act.imageOptions;
	}
	
	public static Carousel getCarousel(ClinicServiceViewActivity act) {
		return act.carousel;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the presenter has to exist and initViews has to read the ids before
		// refresh uses them, or refresh would see serviceId -1 and do nothing.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_clinic_service_view);
		this.updateCounts();
		this.initViews();
		this.refresh(true);
	}

	@Override
	protected void refresh(boolean usePull) {
		// With no serviceId the loading indicator is not shown and no request goes out. usePull is
		// ignored.
		if(serviceId != -1) {
			this.loadingHelper.show(this);
			// The response goes to serviceLoader, which updateCounts created in onCreate.
			UserApi.getClinicService(this, this.clinicId, this.serviceId, this.serviceLoader);
		};
	}
	private void updateCounts() {
		this.serviceLoader = new ServicePresenter(this, this);
	}
	private void initViews() {
		// Read here, before refresh, because refresh depends on both ids. A missing extra leaves
		// -1.
		this.clinicId = this.getIntent().getIntExtra("clinicId", -1);
		this.serviceId = this.getIntent().getIntExtra("serviceId", -1);
		this.doctorInviteLayout = (RelativeLayout) this.findViewById(R.id.doctor_invite_rl);
		doctorInviteLayout.setOnClickListener(this);
		this.picEmptyLayout = (LinearLayout) this.findViewById(R.id.pic_empty_ll);
		this.picLayout = (RelativeLayout) this.findViewById(R.id.pic_rl);
		this.introLayout = (LinearLayout) this.findViewById(R.id.intro_ll);
		this.introTv = (TextView) this.findViewById(R.id.intro_tv);
		introTv.setOnClickListener(this);
		this.moreLayout2 = (LinearLayout) this.findViewById(R.id.more_ll);
		this.moreLayout2.setOnClickListener(this);
		this.moreIcon = (ImageView)this.findViewById(R.id.more_iv);
		orderBtn = (TextView) this.findViewById(R.id.order_btn);
		orderBtn.setOnClickListener(this);
		this.titleTv = (TextView) this.findViewById(R.id.title_tv);
		this.telIcon = (ImageView)this.findViewById(R.id.tel_iv);
		telIcon.setOnClickListener(this);
		this.clinicHeadIcon = (ImageView) this.findViewById(R.id.clinic_head_iv);
		this.clinicNameTv = (TextView) this.findViewById(R.id.clinic_name_tv);
		
		// The same options are used for doctor avatars in populateDoctorList and are exposed
		// through getImageOptions.
		this.imageOptions = this.bindViews();

		initCarousel();
		
		this.msgIcon = (ImageView) this.findViewById(R.id.msg_iv);
		this.msgIcon.setOnClickListener(this);
	}
	protected DisplayOptions bindViews() {
		// Options built from the empty-photo drawable and the dp50 dimension.
		return ImageOptionsFactory.create(R.drawable.bg_photo_empty, ResourceUtil.getDimension(R.dimen.dp50));
	}
	public static void showIntro(ClinicServiceViewActivity act, String introText) {
		act.setIntroText(introText);
	}
	private void setIntroText(String introText) {
		// Empty or null text leaves the current text and line settings as they are.
		if(StringUtils.isEmpty(introText))return;
		this.introTv.setText(introText);
		introTv.setSingleLine(false);
		// Posted to the view's message queue, so the runnable runs after this method returns and
		// after the new text and multi-line mode have been applied.
		introTv.post(new IntroPostRunnable(this));
	}
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.order_btn) {
			// If checkLogin returns false, nothing is launched.
			if(LoginChecker.checkLogin(this)) {
					Intent intent = new Intent(this, DoctorPostOrdersActivity.class);
					// With a selected doctor, the order screen gets the doctor and the clinic
					// name. Otherwise it gets the clinic id, the service fields and the selected
					// remark, which may be null.
					if(this.selectedDoctor != null) {
						intent.putExtra("id", selectedDoctor.getId());
						intent.putExtra("doctor", selectedDoctor);
						intent.putExtra("clinicName", clinicNameTv.getText().toString());
					}else {
						intent.putExtra("clinicId", this.clinicId);
						intent.putExtra("serviceId", this.serviceId);
						intent.putExtra("serviceLink", this.serviceLink);
						intent.putExtra("serviceName", this.serviceName);
						intent.putExtra("remark", this.selectedRemark);
					}
					this.startActivity(intent);
			}
		} else if(vId == R.id.more_ll) {
			// The icon's tag holds the fold state. Null means folded, so this tap expands the
			// intro to full height and stores "1". A non-null tag folds it back.
			if(moreIcon.getTag() == null) {
				introTv.setEllipsize(null);
				introTv.setSingleLine(false);
				moreIcon.setImageResource(R.drawable.icon_fold_jianjie);
				moreIcon.setTag("1");
			} else {
				// Folded form: four lines with an ellipsis at the end.
				introTv.setLines(4);
				introTv.setEllipsize(TextUtils.TruncateAt.END);
				moreIcon.setImageResource(R.drawable.icon_unfold_jianjie);
				moreIcon.setTag(null);
			}
		} else if(vId == R.id.tel_iv) {
			Intent intent = new Intent(this, TelephoneActivity.class);
			// Fixed label text shown beside the number.
			intent.putExtra("left", "拨打诊所电话");
			intent.putExtra("right", phoneNumber);
			intent.putExtra("number", phoneNumber);
			this.startActivity(intent);
		} else if(vId == R.id.msg_iv) {
			ImMessageHelper.openMessages(this, shareMode);
		}
	}
	private void initCarousel() {
		// 158dp converted to pixels and truncated by the cast. With a density of 1.5 this gives
		// 237 px; with 2.0 it gives 316 px.
		this.carousel = new ServiceCarousel(this, this, (int)(158*DorvavanApp.displayMetrics.density), null, false);
	}
	
	public static void refreshDoctors(ClinicServiceViewActivity act) {
		act.populateDoctorList();
	}
	
	private void populateDoctorList() {
		// Cleared first so that repeated calls do not stack duplicate doctor rows.
		LinearLayout doctorListLl = (LinearLayout) this.findViewById(R.id.doctor_list_ll);
		doctorListLl.removeAllViews();
		// Each pass resets the block above the list to its top-rounded background.
		this.findViewById(R.id.doctor_invite_ll).setBackgroundResource(R.drawable.background_white_top_corner);
		for(int i = 0; i < doctors.size(); i++) {
			Doctor doctor = (Doctor) doctors.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.doctor_list_item_order, null);
			((TextView)view.findViewById(R.id.doctor_name_tv)).setText(doctor.getName());
			((TextView)view.findViewById(R.id.doctor_position_tv)).setText(doctor.getPosition());
			((TextView)view.findViewById(R.id.doctor_department_tv)).setText(doctor.getDepartment());
			((TextView)view.findViewById(R.id.doctor_hospital_tv)).setText(doctor.getHospital());
			((TextView)view.findViewById(R.id.price_tv)).setText("￥" + doctor.getPrice());
			ImageView headIcon = (ImageView) view.findViewById(R.id.doctor_avatar_iv);
			this.imageLoader.display(doctor.getAvatar(), headIcon, this.imageOptions);
			// The bottom-rounded background goes on the last doctor only when no remarks follow.
			// For example, with 3 doctors and 0 remarks row 2 gets it; if there are any remarks,
			// the last remark row closes the list instead.
			if(i == doctors.size() -1 && (this.remarks == null || this.remarks.size() == 0)) {
					view.findViewById(R.id.main_rl).setBackgroundResource(R.drawable.background_white_bottom_corner);
			}
			// The listener receives both the row and the container, so a click can act on the
			// row's siblings.
			view.setOnClickListener(new DoctorClickListener(this, view, doctorListLl));
			doctorListLl.addView(view);
		}
		
	}
	public static void refreshRemarks(ClinicServiceViewActivity act) {
		act.populateRemarkList();
	}
	RelativeLayout doctorInviteLayout;
	private void populateRemarkList() {
		// The same container the doctors use, and it is not cleared here. Remark rows are appended
		// after whatever rows are already present, so doctors must be rendered first to appear
		// above the remarks.
		LinearLayout remarkListLl = (LinearLayout) this.findViewById(R.id.doctor_list_ll);
			doctorInviteLayout.setBackgroundResource(R.drawable.btn_background_top_corner);
			this.findViewById(R.id.doctor_invite_ll).setBackgroundResource(R.drawable.background_white_top_corner);
		
		for(int i = 0; i < this.remarks.size(); i++) {
			Remark remark = remarks.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.remark_order, null);
			((TextView)view.findViewById(R.id.remark_title_tv)).setText(remark.getTitle());
			((TextView)view.findViewById(R.id.remark_content_tv)).setText(remark.getContent());
			((TextView)view.findViewById(R.id.price_tv)).setText("￥" + remark.getPrice());
			view.setOnClickListener(new RemarkClickListener(this, remarkListLl, remark));
			// The last remark row gets the bottom-rounded background that closes the list.
			if(i == this.remarks.size() -1) {
					view.findViewById(R.id.remark_ll).setBackgroundResource(R.drawable.background_white_bottom_corner);
			}
			remarkListLl.addView(view);
		}
		}
	@Override
	public void onPause() {
		super.onPause();
		// Null-checked because onDestroy sets carousel to null.
		if(carousel != null)carousel.pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(carousel != null)carousel.resume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(carousel != null)carousel.destroy();
		// Cleared after destroy so that later lifecycle calls skip it.
		carousel = null;
	}
	
	
}
