/*
 * Shows one patient case record, mostly as views built in code. onCreate creates the loader and
 * then reads the record id and pixel sizes in initViews. refresh then passes the id and that
 * loader to UserApi.getRecordDetail. The static wrappers let code outside the class reach the
 * private builders and fields that fill the header, symptom card, visit list, visit detail and
 * doctor suggestion. The detail container is only ever assigned through setDetailContainer.
 * addDoctorInfo trims it to its first child and addVisitDetail replaces its second. Returning from
 * the symptom or visit screen with RESULT_OK reloads the record.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CaseDataLoader;
import unnamed.VisitExpandListener;
import unnamed.VisitDetailClickListener;
import unnamed.UserApi;
import unnamed.BasePresenter;
import unnamed.ActionPresenter;
import unnamed.ImageGalleryHelper;
import unnamed.DateUtils;
import unnamed.RoundImageLoader;
import unnamed.LoadingHelper;
import unnamed.ApiHelper;
import unnamed.StringUtils;

/** @deprecated */
@Deprecated
public class CaseShowActivity extends PatientBaseActivity implements View.OnClickListener {
	private RelativeLayout rlytBaseInfo;
	private LinearLayout llytSymptomOut;
	private LinearLayout llytVisitOut;
	private LinearLayout llytDetailOut;
	private TextView txtName;
	private TextView txtHospital;
	private TextView txtDepartment;
	private TextView txtAge;
	private Button btnAddVisit;
	private String symptomText;//用于填写就诊病例时判断症状描述是否为空
	private String birthday;// 病例患者生日
	/**
	 * Set from the "recordid" intent extra. It stays -1 when the extra is absent, and refresh then
	 * sends no request.
	 */
	private int id;// 病例id
	private LinearLayout llytSymptom;
	private RelativeLayout rlytSymptomTitle;
	/**
	 * These sizes are all filled in pixels by initViews and are zero before it runs. Views built
	 * earlier would get no margins or padding.
	 */
	private int hairline;// 1dp
	private int thin;// 抬头线高度
	private int spacingTT;// 就诊抬头顶间隔
	private int spacingLL;// 就诊抬头左右间隔
	private int spacingZZ;// 就诊抬头左右间隔之中间隔
	private int spacingZX;// 就诊抬头左小间隔
	private int spacingZZ2;// 就诊抬头左中间隔
	private int spacingPP;// 填充
	private int PPP;// 填充
	private int PPPP;// 填充
	/**
	 * True hides the bottom bar. When it is true, no click listener is set on the symptom area, so
	 * that area cannot open the editing screen.
	 */
	private boolean isRead = false;// 是否是只读
	/**
	 * refresh casts this to ActionPresenter, so whatever initLoader stores here must be one or the
	 * cast throws.
	 */
	private BasePresenter loader;
	private ApiHelper apiHelper;
	private LoadingHelper progressHelper;
	/**
	 * Created in initViews and used by addImageGallery to put image thumbnails into a row.
	 */
	private ImageGalleryHelper imageGallery;
	

	/**
	 * Lets code that holds a reference to the activity pass a request code to handleResultCode
	 * from outside the instance.
	 */
	public static void reloadRecord(CaseShowActivity activity,int requestCode) {
		activity.handleResultCode(requestCode);
	}

	/**
	 * The only place llytDetailOut is assigned, since initViews never looks it up. It must be
	 * called before addVisitDetail, addDoctorSuggestion or addDoctorInfo run.
	 */
	public static void setDetailContainer(CaseShowActivity caseShowActivity, LinearLayout llytDetailOut) {
		caseShowActivity.llytDetailOut = llytDetailOut;
	}

	public static LinearLayout getDetailContainer(CaseShowActivity caseShowActivity) {
		return caseShowActivity.llytDetailOut;
	}

	/**
	 * Returns the date string written by bindBaseInfo, or null before the base info has been
	 * bound.
	 */
	public static String getBirthday(CaseShowActivity caseShowActivity) {
		return caseShowActivity.birthday;
	}

	public static BasePresenter getLoader(CaseShowActivity caseShowActivity) {
		return caseShowActivity.loader;
	}

	public static LoadingHelper getProgressHelper(CaseShowActivity activity) {
		return activity.progressHelper;
	}

	/**
	 * The order matters: loader must exist before refresh passes it on, and initViews must read
	 * the id and create progressHelper before refresh uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_case_show);
		
		initLoader();
		initViews();
		refresh(true);
	}

	private void initLoader() {
		// The activity is passed twice, and this loader is the one refresh later hands to the
		// record request.
		loader = new CaseDataLoader(this,this);
	}

	public static void bindBaseInfo(CaseShowActivity caseShowActivity,JSONObject base) {
		caseShowActivity.bindBaseInfo(base);
	}

	/**
	 * optString yields "" for a missing key, so an absent name, hospital or department leaves that
	 * label blank rather than throwing.
	 */
	private void bindBaseInfo(JSONObject base) {
		// 绑定患者基础信息
		// 名字
		String name = base.optString("patientName");
		txtName.setText(name);
		// 所在医院
		String hospital = base.optString("hospital");
		txtHospital.setText(hospital);
		// 所在科室
		String department = base.optString("department");
		txtDepartment.setText(department);
		// 性别
		final int sex = base.optInt("patientGender");
		// A gender of 0 picks the female icon, and any other value picks the male one. A missing
		// key reads as 0 through optInt, so it also shows female.
		int sexresid = sex == 0 ? R.drawable.icon_female_big : R.drawable.icon_male_big;
		txtAge.setCompoundDrawablesWithIntrinsicBounds(0, sexresid, 0, 0);
		// 年龄
		birthday = DateUtils.formatDate(Long.valueOf(base.optLong("patientBirthday")));
		int age = DateUtils.getAge(birthday, "yyyy-MM-dd");
		txtAge.setText(age + "岁");
	}

	public static void addSymptomView(CaseShowActivity ac, JSONObject recorddata) {
		ac.addSymptomView(recorddata);
	}

	/**
	 * Builds the white symptom card and swaps it in as the only child of llytSymptomOut. Images
	 * are then appended to the card that is already attached.
	 */
	private void addSymptomView(JSONObject recorddata) {
		final String condition = recorddata.optString("patientCondition");
		final JSONArray patientVoices = recorddata.optJSONArray("recordListOfVoice");
		final JSONArray patientIamges = recorddata.optJSONArray("recordListOfPicture");
		//症状及其父容器
		llytSymptom = new LinearLayout(this);
		// -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the card fills the width
		// and wraps its height.
		LinearLayout.LayoutParams params_llytSymptom = new LinearLayout.LayoutParams(-1, -2);
		params_llytSymptom.setMargins(spacingLL, 0, spacingLL, 0);
		llytSymptom.setLayoutParams(params_llytSymptom);
		llytSymptom.setPadding(spacingZZ, spacingZZ, spacingZZ, spacingPP);
		llytSymptom.setOrientation(LinearLayout.VERTICAL);
		llytSymptom.setBackgroundColor(Color.WHITE);
		//症状标题栏
		rlytSymptomTitle = new RelativeLayout(this);
		TextView txttile_symptomstatus = new TextView(this);
		txttile_symptomstatus.setTextSize(18);
		txttile_symptomstatus.setTextColor(getResources().getColor(R.color._0ec5ba));
		txttile_symptomstatus.setText("症状描述");
		rlytSymptomTitle.addView(txttile_symptomstatus);
		//添加到症状及其父容器
		llytSymptom.addView(rlytSymptomTitle);
		// Stored so the add-visit check in onClick sees the latest condition text. Until this runs
		// the field is null and that check only shows a toast.
		symptomText = condition;
		TextView txtsymptom_statusdetail = new TextView(this);
			// An empty or missing condition shows a grey hint asking for cause, date and course
			// instead of text.
			if(!StringUtils.isEmpty(condition)){
				txtsymptom_statusdetail.setText(condition);
			}else{//是否填写了病例
				txtsymptom_statusdetail.setHint("请填写原因，发生日期，发生经过，尽可能详细");	
				txtsymptom_statusdetail.setHintTextColor(getResources().getColor(R.color._CCCCCC));
			}
		txtsymptom_statusdetail.setTextSize(16);
		txtsymptom_statusdetail.setPadding(0, spacingZZ2, 0, spacingZZ2);
		txtsymptom_statusdetail.setTextColor(getResources().getColor(R.color._a8a8a8));
		llytSymptom.addView(txtsymptom_statusdetail);
		// Clearing first means each refresh replaces the card instead of stacking another one
		// below it.
		llytSymptomOut.removeAllViews();
		llytSymptomOut.addView(llytSymptom);
		// Adds nothing when the picture array is null or empty.
		this.addImageGallery(llytSymptom,(JSONArray) patientIamges);
	}

	public static void addVisitList(CaseShowActivity ac, JSONObject graphTextRecored) {
		ac.addVisitList(graphTextRecored);
	}

	/**
	 * Containers are cleared only when visitList has entries. A missing or empty list leaves any
	 * items already shown in place.
	 */
	private void addVisitList(JSONObject graphTextRecored) {
		try {
			JSONArray visitlist = graphTextRecored.optJSONArray("visitList");
			if (visitlist != null && visitlist.length() > 0) {
				llytVisitOut.removeAllViews();
				// If getJSONObject throws partway, the catch below prints it, and the items added
				// before the failure stay on screen.
				for (int i = 0; i < visitlist.length(); i++) {
					this.addVisitItem(visitlist.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one collapsible visit header plus a thin separator inside its own vertical container.
	 * It hands that container, the header, the arrow icon and the visit id to a
	 * VisitExpandListener on the header.
	 */
	private void addVisitItem(JSONObject graphTextRecore) {
		int visitId = graphTextRecore.optInt("id");
		// -1 marks a visit without an order. For example, {"id":7} gets the visit background, and
		// {"id":7,"orderId":3} gets the suggestion background.
		int recordId = graphTextRecore.has("orderId") ? graphTextRecore.optInt("orderId") : -1;
		// 就诊记录及其父容器
		final LinearLayout llytOrder = new LinearLayout(this);
		llytOrder.setOrientation(LinearLayout.VERTICAL);

		// 就诊记录部分
		final RelativeLayout rlyt = new RelativeLayout(this);
		LinearLayout.LayoutParams params_rlyt = new LinearLayout.LayoutParams(-1, -2);
		params_rlyt.setMargins(0, spacingTT, 0, 0);
		rlyt.setLayoutParams(params_rlyt);
		rlyt.setPadding(spacingPP, spacingZZ, spacingPP, spacingZZ);
		rlyt.setBackgroundResource(recordId == -1 ? R.drawable.item_case_visit : R.drawable.item_case_suggest);
		final LinearLayout llyt_title = new LinearLayout(this);
		final TextView txt_title = new TextView(this);
		txt_title.setTextSize(20);
		txt_title.setText("就诊记录");
		txt_title.setTextColor(android.graphics.Color.WHITE);
		llyt_title.addView(txt_title);
		// A missing visitTime reads as 0 through optLong before formatting.
		final String date = DateUtils.formatDate(Long.valueOf(graphTextRecore.optLong("visitTime")));
		final TextView txt_visit_time = new TextView(this);
		txt_visit_time.setText(date);
		txt_visit_time.setTextColor(android.graphics.Color.WHITE);
		LinearLayout.LayoutParams params_txt_visit_time = new LinearLayout.LayoutParams(-2, -2);
		params_txt_visit_time.setMargins(spacingZX, 0, 0, 0);
		txt_visit_time.setLayoutParams(params_txt_visit_time);
		llyt_title.addView(txt_visit_time);
		rlyt.addView(llyt_title);
		final ImageView img_status = new ImageView(this);
		img_status.setImageResource(R.drawable.btn_unfold2);
		rlyt.addView(img_status);
		// The cast only works because addView already ran: RelativeLayout gives a child without
		// params its own RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams params_img_status = (RelativeLayout.LayoutParams) img_status.getLayoutParams();
		params_img_status.addRule(RelativeLayout.CENTER_VERTICAL);
		params_img_status.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llytOrder.addView(rlyt);
		llytVisitOut.addView(llytOrder);
		// The separator is "thin" pixels tall and black at 5% alpha, giving a faint grey rule
		// under the header.
		final TextView txtLine = new TextView(this);
		LinearLayout.LayoutParams params_txtLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, thin);
		txtLine.setLayoutParams(params_txtLine);
		txtLine.setBackgroundColor(Color.BLACK);
		txtLine.setAlpha((float) 0.05);
		llytOrder.addView(txtLine);
		//给就诊记录部分加点击事件
		rlyt.setOnClickListener(new VisitExpandListener(this, llytOrder, rlyt, img_status, visitId));
	}

	public static void addVisitDetail(CaseShowActivity ac, JSONObject graphTextRecored) {
		ac.addVisitDetail(graphTextRecored);
	}

	//就诊描述
	private void addVisitDetail(JSONObject graphTextRecored) {
		// Builds the white description card for one visit, with a VisitDetailClickListener
		// carrying its id. An empty description shows a hint about condition, test results,
		// prescriptions and surgery.
		final int id = graphTextRecored.optInt("id");
		final String detail = graphTextRecored.optString("patientCondition");
		final JSONArray voices = graphTextRecored.optJSONArray("visitListOfVoice");
		final JSONArray images = graphTextRecored.optJSONArray("visitListOfPicture");
		final LinearLayout llytDetail = new LinearLayout(this);
		LinearLayout.LayoutParams params_llytDetail = new LinearLayout.LayoutParams(-1, -2);
		params_llytDetail.setMargins(spacingLL, 0, spacingLL, 0);
		llytDetail.setLayoutParams(params_llytDetail);
		llytDetail.setPadding(spacingZZ, spacingZZ, spacingZZ, spacingPP);
		llytDetail.setOrientation(LinearLayout.VERTICAL);
		llytDetail.setBackgroundColor(Color.WHITE);
		llytDetail.setOnClickListener(new VisitDetailClickListener(this, id));
		//就诊描述标题栏
		final RelativeLayout rlytTitle = new RelativeLayout(this);
		TextView txttile = new TextView(this);
		txttile.setTextSize(18);
		txttile.setTextColor(getResources().getColor(R.color._72c924));
		txttile.setText("就诊描述");
		rlytTitle.addView(txttile);
		llytDetail.addView(rlytTitle);
		TextView txt = new TextView(this);
			if(!StringUtils.isEmpty(detail)){
				txt.setText(detail);
			}else{
				txt.setHint("病情，检查结果，处方医嘱，手术情况等");
				txt.setHintTextColor(getResources().getColor(R.color._CCCCCC));
			}
		txt.setText(detail);
		txt.setTextSize(16);
		txt.setPadding(0, spacingZZ2, 0, spacingZZ2);
		txt.setTextColor(getResources().getColor(R.color._a8a8a8));
		llytDetail.addView(txt);
		// 添加图片
		this.addImageGallery(llytDetail, images);

		// Only the view at index 1 is removed, then the new card is appended. With two children
		// the card takes that slot. With more, later children shift down and remain.
		if (llytDetailOut.getChildCount() > 1) {
			llytDetailOut.removeViewAt(1);
		}
		llytDetailOut.addView(llytDetail);
	}

	public static void addDoctorSuggestion(CaseShowActivity ac,int position,JSONObject suggest) {
		ac.addDoctorSuggestion(position, suggest);
	}

	/**
	 * Shows a doctor's advice as a framed panel, after first adding the doctor's card through
	 * addDoctorInfo. The final order in llytDetailOut is the first child, then the doctor card,
	 * then this frame.
	 */
	private void addDoctorSuggestion( int position,JSONObject suggest) {
		final String doctorAdvice = suggest.optString("doctorAdvice");//医生建议的文字
		final JSONArray recordLisyofVoice = suggest.optJSONArray("visitListOfVoice");//医生建议的音频数组
		final JSONArray recordLisyofPicture = suggest.optJSONArray("visitListOfPicture");//医生建议的图片数组
		// Stays "" unless the key exists, and the reminder badge further down is shown only when
		// it is non-empty.
		String extraReserveDate = "";
		if(suggest.has("extraReserveDate")){
			extraReserveDate = DateUtils.formatDate(Long.valueOf(suggest.optLong("extraReserveDate")));
			
		}
		// A missing key reads as 0. 0 is labelled morning (上午) and any other value afternoon (下午).
		int extraReserveAmpm = suggest.optInt("extraReserveAmpm");
		// Nothing is drawn, not even the doctor card, when there is no text and both arrays are
		// null or empty. For example, {"doctorAdvice":""} returns here.
		if(StringUtils.isEmpty(doctorAdvice)&&(recordLisyofVoice==null||recordLisyofVoice.length()<=0)&&(recordLisyofPicture==null||recordLisyofPicture.length()<=0)){//没有医生建议
			return;
		}
		//添加医生建议
		JSONObject ob = suggest.optJSONObject("doctor");
		// Runs before the frame is appended because addDoctorInfo removes every child after the
		// first. Doing it later would wipe this frame.
		this.addDoctorInfo(ob);
		FrameLayout llytDoctorSuggestion = new FrameLayout(this);
		LinearLayout.LayoutParams params_llytDoctorSuggestion = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		llytDoctorSuggestion.setLayoutParams(params_llytDoctorSuggestion);
		llytDoctorSuggestion.setPadding(0, spacingLL, 0, spacingZX);
		llytDetailOut.addView(llytDoctorSuggestion);
		//添加定位三角的父容器
		LinearLayout llytDoctorSuggestionBackground = new LinearLayout(this);
		FrameLayout.LayoutParams params_llytDoctorSuggestionBackground = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The panel sits spacingZX below the frame's top, leaving room for the arrow image added
		// last at the top-left.
		params_llytDoctorSuggestionBackground.setMargins(0, spacingZX, 0, 0);
		llytDoctorSuggestionBackground.setLayoutParams(params_llytDoctorSuggestionBackground);
		llytDoctorSuggestionBackground.setOrientation(LinearLayout.VERTICAL);
		llytDoctorSuggestionBackground.setBackgroundResource(R.drawable.bg_suggestiondown);
		llytDoctorSuggestion.addView(llytDoctorSuggestionBackground);
		//医生建议 标题栏
		RelativeLayout rlytDoctorSuggestion = new RelativeLayout(this);
		rlytDoctorSuggestion.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		llytDoctorSuggestionBackground.addView(rlytDoctorSuggestion);
		TextView tvDoctorSuggestionTitle = new TextView(this);
		tvDoctorSuggestionTitle.setText("医生建议");
		tvDoctorSuggestionTitle.setTextSize(18);
		tvDoctorSuggestionTitle.setTextColor(getResources().getColor(R.color._73602d));
		rlytDoctorSuggestion.addView(tvDoctorSuggestionTitle);
		//医生建议内容
		TextView tvDoctorSuggestionDetail = new TextView(this);
		tvDoctorSuggestionDetail.setText(doctorAdvice);
		tvDoctorSuggestionDetail.setTextSize(16);
		tvDoctorSuggestionDetail.setPadding(0, spacingLL, 0, spacingZZ2);
		tvDoctorSuggestionDetail.setTextColor(getResources().getColor(R.color._8e7c4c));
		llytDoctorSuggestionBackground.addView(tvDoctorSuggestionDetail);
		LinearLayout llImagesat = new LinearLayout(this);
		llImagesat.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		llytDoctorSuggestionBackground.addView(llImagesat);
		// The images go into their own row inside the panel, so the scroller lands under the
		// advice text.
		addImageGallery(llImagesat, recordLisyofPicture);
		// 添加提醒日期
		LinearLayout llytReminder = new LinearLayout(this);
		FrameLayout.LayoutParams params_llytReminder = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params_llytReminder.setMargins(0, 0, 0, spacingZZ);
		params_llytReminder.gravity = Gravity.BOTTOM;
		llytReminder.setLayoutParams(params_llytReminder);
		llytReminder.setPadding(0, 0, spacingZZ, 0);
		llytReminder.setGravity(Gravity.CENTER_VERTICAL);
		llytReminder.setBackgroundResource(R.drawable.bg_addtime);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.icon_add_small);
		llytReminder.addView(imageView);
		LinearLayout.LayoutParams params_imageView = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params_imageView.setMargins(spacingZZ2, 0, 0, 0);
		imageView.setLayoutParams(params_imageView);
		TextView tvReminderDate = new TextView(this);
		tvReminderDate.setTextSize(16);
		tvReminderDate.setTextColor(Color.WHITE);
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout badge
		// accepts it for this child.
		TableLayout.LayoutParams params_tvReminderDate = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params_tvReminderDate.setMargins(spacingZZ2, 0, 0, 0);
		tvReminderDate.setLayoutParams(params_tvReminderDate);
		llytReminder.addView(tvReminderDate);
		// With a date, the panel gets a bottom padding of PPPP so the bottom-gravity badge
		// overlaps empty space. Without one, it gets the smaller spacingZZ2.
		if (!StringUtils.isEmpty(extraReserveDate)) {
			llytDoctorSuggestionBackground.setPadding(spacingZZ, spacingZZ, spacingPP, PPPP);
			tvReminderDate.setText(extraReserveDate+(extraReserveAmpm == 0?" 上午":" 下午"));
			llytDoctorSuggestion.addView(llytReminder);
		}else{
			llytDoctorSuggestionBackground.setPadding(spacingZZ, spacingZZ, spacingPP, spacingZZ2);
		}
		//添加定位三角
		ImageView ivLocationArrow = new ImageView(this);
		ivLocationArrow.setImageResource(R.drawable.bg_suggestionup);
		FrameLayout.LayoutParams params_ivLocationArrow = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params_ivLocationArrow.setMargins(spacingLL, 0, 0, 0);
		params_ivLocationArrow.gravity = Gravity.TOP | Gravity.LEFT;
		ivLocationArrow.setLayoutParams(params_ivLocationArrow);
		llytDoctorSuggestion.addView(ivLocationArrow);
	}

	/**
	 * Each doctor field defaults to "" when its key is absent, and department prefers the
	 * level-two name over level one. The card is an avatar beside a two-row table (name and title,
	 * then department and hospital), followed by a faint separator.
	 */
	private void addDoctorInfo(JSONObject ob) {
		String name  = "";
		if(ob.has("name")){
			name = ob.optString("name");
		}
		String hospital = "";
		if(ob.has("hospitalName")){
			hospital = ob.optString("hospitalName");
		}
		String department = "";
		if(ob.has("departmentLevel2Name")){
			department = ob.optString("departmentLevel2Name");
		}else if(ob.has("departmentLevel1Name")){
			department = ob.optString("departmentLevel1Name");
		}
		String photolink = "";
		if(ob.has("logoLink")){
			photolink = ob.optString("logoLink");
		}
		String title = "";
		if(ob.has("jobTitle")){
			title = ob.optString("jobTitle");
		}
		LinearLayout consultation_item_doctor = new LinearLayout(this);
		consultation_item_doctor.setOrientation(LinearLayout.VERTICAL);
		LinearLayout consultation_item_doctor2 = new LinearLayout(this);
		consultation_item_doctor.addView(consultation_item_doctor2);
		consultation_item_doctor2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params_consultation_item_doctor2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_consultation_item_doctor2.setMargins(0, spacingZZ2, 0, 0);
		consultation_item_doctor2.setPadding(spacingZZ, spacingZZ, spacingZZ, spacingZZ);
		params_consultation_item_doctor2.gravity = Gravity.CENTER_VERTICAL;
		consultation_item_doctor2.setLayoutParams(params_consultation_item_doctor2);
		consultation_item_doctor2.setBackgroundResource(R.drawable.background_white_corner);
		//头像
		ImageView img_consultation_item_doctor_icon = new ImageView(this);
		consultation_item_doctor2.addView(img_consultation_item_doctor_icon);
		//图片加载工具类
		RoundImageLoader ivHeadImageLoader = new RoundImageLoader(this,false);
		ivHeadImageLoader.setDefaultImage(R.drawable.bg_imgdefault);
		ivHeadImageLoader.setRoundCorner(true, 0);
		// photolink is "" when logoLink is absent, and the loader is set to show bg_imgdefault as
		// its default image.
		ivHeadImageLoader.display(img_consultation_item_doctor_icon, photolink);
		//右部父容器
		TableLayout consultation_item_doctor_linearlayout = new TableLayout(this);
		consultation_item_doctor_linearlayout.setPadding(spacingZZ, 0, 0, 0);
		consultation_item_doctor2.addView(consultation_item_doctor_linearlayout);
		//线
		TextView txt_consultation_item_doctor_line = new TextView(this);
		LinearLayout.LayoutParams params_txt_consultation_item_doctor_line = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, thin);
		txt_consultation_item_doctor_line.setLayoutParams(params_txt_consultation_item_doctor_line);
		txt_consultation_item_doctor_line.setBackgroundColor(getResources().getColor(R.color._000000));
		txt_consultation_item_doctor_line.setAlpha((float) 0.05);
		consultation_item_doctor.addView(txt_consultation_item_doctor_line);
		
		TableRow tb_consultation_item_doctor_name = new TableRow(this);
		consultation_item_doctor_linearlayout.addView(tb_consultation_item_doctor_name);
		//姓名
		TextView txt_consultation_item_doctor_name = new TextView(this);
		txt_consultation_item_doctor_name.setText(name);
		txt_consultation_item_doctor_name.setTextSize(18);
		txt_consultation_item_doctor_name.setTextColor(getResources().getColor(R.color._494949));
		tb_consultation_item_doctor_name.addView(txt_consultation_item_doctor_name);
		//职称
		TextView txt_consultation_item_doctor_pro = new TextView(this);
		txt_consultation_item_doctor_pro.setText(title);
		txt_consultation_item_doctor_pro.setTextSize(16);
		txt_consultation_item_doctor_pro.setTextColor(getResources().getColor(R.color._a8a8a8));
		tb_consultation_item_doctor_name.addView(txt_consultation_item_doctor_pro);
		TableRow.LayoutParams parmas_txt_consultation_item_doctor_pro = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parmas_txt_consultation_item_doctor_pro.setMargins(spacingZZ2, 0, 0, 0);
		txt_consultation_item_doctor_pro.setLayoutParams(parmas_txt_consultation_item_doctor_pro);

		/**
		 * 以下是医院和科室
		 */
		TableRow tb_consultation_item_doctor_hospital = new TableRow(this);
		consultation_item_doctor_linearlayout.addView(tb_consultation_item_doctor_hospital);

		//科室
		TextView txt_consultation_item_doctor_department = new TextView(this);
		txt_consultation_item_doctor_department.setText(department);
		txt_consultation_item_doctor_department.setTextSize(16);
		txt_consultation_item_doctor_department.setTextColor(getResources().getColor(R.color._a8a8a8));
		TableRow.LayoutParams params_consultation_item_doctor_linearlayout_department = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params_consultation_item_doctor_linearlayout_department.setMargins(0, spacingLL, 0, 0);
		txt_consultation_item_doctor_department.setLayoutParams(params_consultation_item_doctor_linearlayout_department);
		tb_consultation_item_doctor_hospital.addView(txt_consultation_item_doctor_department);
		//医院
		TextView txt_consultation_item_doctor_hospital = new TextView(this);
		txt_consultation_item_doctor_hospital.setText(hospital);
		txt_consultation_item_doctor_hospital.setTextSize(16);
		txt_consultation_item_doctor_hospital.setTextColor(getResources().getColor(R.color._a8a8a8));

		TableRow.LayoutParams params_txt_consultation_item_doctor_hospital = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params_txt_consultation_item_doctor_hospital.setMargins(spacingZZ2, spacingLL, 0, 0);
		txt_consultation_item_doctor_hospital.setLayoutParams(params_txt_consultation_item_doctor_hospital);
		tb_consultation_item_doctor_hospital.addView(txt_consultation_item_doctor_hospital);
		// Counting down keeps the remaining indexes valid while removing. With 3 children, i runs
		// 2 then 1, leaving only index 0.
		if (llytDetailOut.getChildCount() > 1) {
			for (int i = llytDetailOut.getChildCount() - 1; i > 0; i--) {
				llytDetailOut.removeViewAt(i);
			}
		}
		llytDetailOut.addView(consultation_item_doctor);
	}

	/** 添加图片的 */
	private void addImageGallery(LinearLayout parentView,JSONArray images){
		if(images == null || images.length()<=0){
			return;
		}
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		horizontalScrollView.addView(linearLayout);
		parentView.addView(horizontalScrollView);
		List<ImageBean> imageBeans = new ArrayList<ImageBean>();
		for(int i = 0,size = images.length();i<size;++i){
			JSONObject object = images.optJSONObject(i); 
			int id = object.optInt("id");
			String link = object.optString("link");
			String ibimageLink = object.optString("title");
			// The ImageBean arguments are the id, then the "title" value, then the "link" value,
			// in that order.
			imageBeans.add(new ImageBean(id,ibimageLink,link));
		}
		imageGallery.showImages(linearLayout, imageBeans);
	}

	/**
	 * With id -1 there is no spinner and no request. Otherwise the spinner is shown and the record
	 * request is sent with the loader. An exception thrown by the call is only printed.
	 */
	@Override
	protected void refresh(boolean initRefresh) {
		
		if(id!=-1){
			progressHelper.show(this);
			try {
				UserApi.getRecordDetail((Context) this,id,(ActionPresenter) loader);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the intent extras and creates the helpers, then caches views and pixel sizes. Every
	 * builder depends on the sizes, so this must run before any data is bound.
	 */
	private void initViews() {
		Intent intent = getIntent();
		id = intent.getIntExtra("recordid", -1);
		isRead = this.getIntent().getBooleanExtra("isRead", false);
		apiHelper = new ApiHelper(this);
		imageGallery = new ImageGalleryHelper(this);
		progressHelper = new LoadingHelper();
		rlytBaseInfo = (RelativeLayout) findViewById(R.id.rlytBaseInfo);
		rlytBaseInfo.setOnClickListener(this);
		llytSymptomOut = (LinearLayout) findViewById(R.id.llytSymptomOut);
		btnAddVisit = (Button) findViewById(R.id.btnAddVisit);
		btnAddVisit.setOnClickListener(this);
		if (isRead) {//只读，隐藏底部按钮
			findViewById(R.id.llytBottom).setVisibility(View.GONE);
		} else {//可写，打开症状描述手动填写界面
			llytSymptomOut.setOnClickListener(this);
		}
		llytVisitOut = (LinearLayout) findViewById(R.id.llytVisitOut);
		txtName = (TextView) findViewById(R.id.txtName);
		txtHospital = (TextView) findViewById(R.id.txtHospital);
		txtDepartment = (TextView) findViewById(R.id.txtDepartment);
		txtAge = (TextView) findViewById(R.id.txtAge);
		// getDimension returns pixels as a float, and the cast truncates it. For example, 22.5
		// becomes 22.
		hairline = (int) getResources().getDimension(R.dimen.dp1);
		thin = (int) getResources().getDimension(R.dimen.dp2);
		spacingTT = (int) getResources().getDimension(R.dimen.dp3);
		spacingLL = (int) getResources().getDimension(R.dimen.dp5);
		spacingZX = (int) getResources().getDimension(R.dimen.dp8);
		spacingZZ2 = (int) getResources().getDimension(R.dimen.dp10);
		spacingZZ = (int) getResources().getDimension(R.dimen.dp15);
		spacingPP = (int) getResources().getDimension(R.dimen.dp20);
		PPP = (int) getResources().getDimension(R.dimen.dp30);
		PPPP = (int) getResources().getDimension(R.dimen.dp50);

	}

	/**
	 * Any request code that comes back with RESULT_OK reloads the record, covering both the
	 * symptom (11) and visit (16) screens. A cancelled result leaves the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			refresh(true);
		}
	}

	@Override
	public void finish(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.llytSymptomOut) {
			// 跳转症状描述页面
			Intent intent = new Intent(this, SymptomActivity.class);
			intent.putExtra("recordid",id);
			startActivityForResult(intent, 11);
		} else if (viewId == R.id.btnAddVisit) {
			if (StringUtils.isEmpty(symptomText)) {
				Toast.makeText(this, "症状描述不能为空", Toast.LENGTH_SHORT).show();
			} else {// 跳转就诊页面
				Intent intent3 = new Intent(this, VisitActivity.class);
				intent3.putExtra("recordid", id);
				// When no birthday has been bound, today's date formatted by DateUtils is sent
				// instead, so the extra is always present.
				if(!StringUtils.isEmpty(birthday)){
					intent3.putExtra("birthday", birthday);
				}else{
					intent3.putExtra("birthday", DateUtils.formatCalendar(Calendar.getInstance()));
				}
				CaseShowActivity.this.startActivityForResult(intent3, 16);
			}
		}
	}

}
