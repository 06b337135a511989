/*
 * Lets a user create or edit a clinic service: pick a service type, write an intro, choose doctors
 * and remarks with prices, add a picture, then save. On creation it shows a loading state and asks
 * UserApi for the service types. Every request hands back to the same ClinicServicePresenter
 * (netCallback), and public fields plus static accessors let outside helper classes read and
 * change this screen's state. The selected doctors and remarks are shown as rows in
 * doctor_list_ll, doctors first and remarks after. The price builders and validation depend on
 * that row order. Request codes 27 (invite screen), 13 (pick photo) and 4 (capture photo) tie each
 * launched screen to its branch in onActivityResult.
 */
package com.dorvavan.uetogether.activity.set;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.entity.Doctor;
import com.dorvavan.uetogether.entity.Remark;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClinicServicePresenter;
import unnamed.IntroFocusListener;
import unnamed.IntroPostRunnable;
import unnamed.ServiceTypeClickListener;
import unnamed.ServiceTypePickerView;
import unnamed.UserApi;
import unnamed.DatePicker;
import unnamed.BasePresenter;
import unnamed.PickerView;
import unnamed.ImageOptions;
import unnamed.ImageLoader;
import unnamed.ImageOptionsFactory;
import unnamed.PhotoPicker;
import unnamed.LoadingHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

public class ClinicServiceAddActivity extends PatientBaseActivity implements View.OnClickListener{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in bindViews and reused for every doctor avatar row.
	 */
	private ImageOptions avatarOptions;
	RelativeLayout doctorInviteLayout;
	public EditText introEditText;
	LinearLayout introLayout;
	ImageView clinicHeadImage;
	TextView clinicNameTextView,contactTextView;
	public TextView serviceNameTextView;
	public TextView introTextView;
	/**
	 * Holds Doctor objects whose order matches the first rows of doctor_list_ll; onActivityResult
	 * replaces it rather than mutating it.
	 */
	public ArrayList selectedDoctors = new ArrayList();
	/**
	 * Holds Remark objects; their rows come right after the doctor rows in doctor_list_ll.
	 */
	public ArrayList selectedRemarks = new ArrayList();
	LinearLayout introEmptyLayout;
	Button introEmptyButton,picAddButton;
	public LinearLayout picEmptyLayout;
	ImageView picAddImage;
	public ImageView moreImage;
	public RelativeLayout picLayout;
	Button saveButton;
	public LinearLayout moreLayout;
	/**
	 * -1 means no extra was passed; for serviceId it also means the service does not exist yet,
	 * which blocks picture upload and leaves "id" out of the save request.
	 */
	public int serviceId = -1, clinicId = -1;
	private DatePicker optionDialogHelper;
	/**
	 * Set to true just before the full save request, so other code can tell that request apart
	 * from the type-and-title-only saves.
	 */
	public boolean submitting = false;
	private PhotoPicker photoPicker;
	/**
	 * Each entry is read as a Map with "words" (the label) and "id" (an Integer) keys;
	 * getServiceTypeId searches it, and the type dialog lists it.
	 */
	public List serviceTypes = new ArrayList();
	private PickerView pickerView;
	private BasePresenter netCallback;
	/**
	 * Static accessors give code outside this class access to private members without public
	 * fields.
	 */
	public static LoadingHelper getPresenter(ClinicServiceAddActivity clinicServiceAddActivity) {
		return clinicServiceAddActivity.loadingHelper;
	}
	public static PickerView getPickerView(ClinicServiceAddActivity activity) {
		return activity.pickerView;
	}
	public static BasePresenter getNetCallback(ClinicServiceAddActivity activity) {
		return activity.netCallback;
	}
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clinic_service_add);
		// netCallback must exist before refresh passes it to the service-type request.
		initNetCallback();
		bindViews();
		refresh(true);
	}	

	/**
	 * isResume is ignored; every call shows the loading state and fetches the service types again.
	 */
	@Override protected void refresh(boolean isResume) {
		loadingHelper.show(this);
		UserApi.getServiceTypes(this, netCallback);
	}

	private void initNetCallback() {
		netCallback = new ClinicServicePresenter(this,this);
	}

	private void bindViews() {
		// Both ids default to -1 when the launching intent omits them.
		clinicId = getIntent().getIntExtra("clinicId", -1);
		serviceId = getIntent().getIntExtra("serviceId", -1);
		doctorInviteLayout = (RelativeLayout)findViewById(R.id.doctor_invite_rl);
		doctorInviteLayout.setOnClickListener(this);
		picEmptyLayout = (LinearLayout)findViewById(R.id.pic_empty_ll);
		picLayout = (RelativeLayout)findViewById(R.id.pic_rl);
		introLayout = (LinearLayout)findViewById(R.id.intro_ll);
		serviceNameTextView = (TextView)findViewById(R.id.service_name_tv);
		serviceNameTextView.setOnClickListener(this);
		introTextView = (TextView)findViewById(R.id.intro_tv);
		introTextView.setOnClickListener(this);
		moreLayout = (LinearLayout)findViewById(R.id.more_ll);
		moreLayout.setOnClickListener(this);
		moreImage = (ImageView)findViewById(R.id.more_iv);
		saveButton = (DrawableCenterButton)findViewById(R.id.save_dcb);
		saveButton.setOnClickListener(this);
		findViewById(R.id.ok_tv).setOnClickListener(this);
		introEditText = (EditText)findViewById(R.id.intro_et);
		introEditText.setOnFocusChangeListener(new IntroFocusListener(this));
		clinicHeadImage = (ImageView)findViewById(R.id.clinic_head_iv);
		String link = getIntent().getStringExtra("link");
		// Radius argument is 3 dp in pixels, e.g. 3 × 2.0 density gives 6.
		imageLoader.displayImage(link, clinicHeadImage, 
				ImageOptionsFactory.create(R.drawable.bg_photo_empty, (int) (3 * DorvavanApp.displayMetrics.density)));
		clinicNameTextView = (TextView)findViewById(R.id.clinic_name_tv);
		String clinicName = getIntent().getStringExtra("clinicName");
		clinicNameTextView.setText(clinicName);
		contactTextView = (TextView)findViewById(R.id.contact_tv);
		String phone = getIntent().getStringExtra("phone");
		contactTextView.setText(phone);
		introEmptyButton = (Button)findViewById(R.id.intro_empty_btn);
		introEmptyButton.setOnClickListener(this);
		introEmptyLayout = (LinearLayout)findViewById(R.id.intro_empty_ll);
		picAddButton = (Button)findViewById(R.id.pic_add_btn);
		picAddButton.setOnClickListener(this);
		picAddImage = (ImageView)findViewById(R.id.pic_add_iv);
		picAddImage.setOnClickListener(this);
		avatarOptions=createAvatarOptions();
		photoPicker = new PhotoPicker(this);
		optionDialogHelper = new DatePicker(this);
		initPicker();
	}

	/**
	 * Protected so a subclass can supply other avatar options; the size comes from the dp50
	 * dimension.
	 */
	protected ImageOptions createAvatarOptions(){
		return ImageOptionsFactory.create(R.drawable.bg_photo_empty,ResourceUtil.getDimensionPixelSize( R.dimen.dp50));
	}

	/**
	 * Static entry point so a helper holding this activity can push intro text into the private
	 * showIntro.
	 */
	public static void updateIntro(
			ClinicServiceAddActivity activity, String object) {
		activity.showIntro(object);
	}

	/**
	 * Non-empty text switches to the full intro block in multi-line mode and posts
	 * IntroPostRunnable to run after layout; null or empty text shows the empty-intro block
	 * instead.
	 */
	private void showIntro(String object) {
		String intro = object;
		if (!StringUtils.isEmpty(intro)) {
			introTextView.setText(intro);
			introTextView.setSingleLine(false);
			introTextView.post(new IntroPostRunnable(this));
			introLayout.setVisibility(View.VISIBLE);
			introEmptyLayout.setVisibility(View.GONE);
		} else {
			introLayout.setVisibility(View.GONE);
			introEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches on the clicked view's id; the locals declared above are shared by several
	 * branches.
	 */
	@Override public void onClick(View view) {
		Map dialogButtons ;
		Dialog dialog ;
		Object textObj;
		String button;
		int btnId = view.getId();
		String service;
		int serviceType;
		String desc;
		Map params;
		if (btnId == R.id.service_name_tv) {
			// The dialog lists serviceTypes at 300 dp wide and returns its buttons keyed by label;
			// each button gets a listener that carries its key and the dialog.
			int width = ResourceUtil.getDimensionPixelSize( R.dimen.dp300);
			 dialog = new Dialog(this, R.style.mydialog);
			dialogButtons = optionDialogHelper.showOptionDialog(this, dialog, serviceTypes,width);
			Object[] array = dialogButtons.keySet().toArray();
			for (int index=0,size=array.length;index<size;index++) {
				textObj = array[index];
				button = textObj.toString();
				((Button) dialogButtons.get(button)).setOnClickListener(new ServiceTypeClickListener(this,textObj,dialog));
			}

		} else if (btnId == R.id.doctor_invite_rl) {
			if (isReady()) {
				// Passes the current selection so the invite screen starts from it; "remark" is
				// sent only when there are remarks, and the result returns under code 27.
				Intent intent = new Intent(this, ClinicDoctorInviteActivity.class);
				intent.putExtra("clinicId", clinicId);
				intent.putExtra("serviceId", serviceId);
				intent.putExtra("doctor", selectedDoctors);
				if (selectedRemarks != null && selectedRemarks.size() > 0)
					intent.putExtra("remark", selectedRemarks);
		
				startActivityForResult(intent, 27);
			}

		} else if (btnId == R.id.pic_add_btn
				|| btnId == R.id.pic_add_iv) {
			if (isReady()) {
				// With nothing selected, tapping add-picture opens the invite screen instead of
				// the picker.
				if (selectedDoctors.size() <= 0
						&& selectedRemarks.size() <= 0) {
					Intent ClinicDoctorInviteActivity = new Intent(
							this, ClinicDoctorInviteActivity.class);
					ClinicDoctorInviteActivity.putExtra("clinicId",
							clinicId);
					ClinicDoctorInviteActivity.putExtra("serviceId",
							serviceId);
					startActivityForResult(ClinicDoctorInviteActivity, 27);
				} else {
					
					// An unsaved service is first saved with only type and title, and the photo
					// picker opens right away without waiting for that reply. The upload in
					// onActivityResult still requires serviceId to have been set.
					if (serviceId == -1) {
						service =
								serviceNameTextView.getText().toString()
										.trim();
						serviceType = getServiceTypeId(service);
						params = new HashMap();
						params.put("type", serviceType);
						params.put("title", service);
						UserApi.saveClinicService(this, clinicId, params, netCallback);
					}
					photoPicker.pickPhoto(13);
				}
			}

		} else if (btnId == R.id.intro_empty_btn
				|| btnId == R.id.intro_tv) {
			// Tapping the intro text edits the current text, and the empty button starts blank.
			// Showing introEmptyLayout here also tells the save branch to read the description
			// from introEditText.
			String intro = (btnId == R.id.intro_tv) ? introTextView
					.getText().toString() : "";
			introEditText.setText(intro);
			// Puts the cursor at the end of the text.
			introEditText.setSelection(introEditText.getText().toString()
					.length());
			introEditText.requestFocus();
			introEditText.setVisibility(View.VISIBLE);
			introLayout.setVisibility(View.GONE);
			introEmptyLayout.setVisibility(View.VISIBLE);
			introEmptyButton.setVisibility(View.GONE);

		} else if (btnId == R.id.save_dcb
				|| btnId == R.id.ok_tv) {
			// validateInput may open another screen or the photo picker instead of returning true,
			// and in that case nothing is sent here.
			if (validateInput()) {
				loadingHelper.show(this);
				service = serviceNameTextView.getText().toString()
						.trim();
				serviceType = getServiceTypeId(service);
				// Visibility of the empty layout decides which view holds the current intro: the
				// editor while editing, the text view otherwise.
				if (introEmptyLayout.getVisibility() == View.VISIBLE)
					desc = introEditText.getText().toString().trim();
				else {
					desc = introTextView.getText().toString().trim();
				}
				params = new HashMap();
				params.put("type", serviceType);
				params.put("title", service);
				params.put("desc", desc);
				// The id goes only with an existing service, so the same call both creates and
				// updates.
				if (serviceId > -1)
					params.put("id", serviceId);
				// Price lists are added only when non-empty; each is built from the price fields
				// in the rows, not from the entity objects.
				if (selectedDoctors != null
						&& selectedDoctors.size() > 0)
					params.put("signDoctorList", buildDoctorJson());
				if (selectedRemarks != null
						&& selectedRemarks.size() > 0)
					params.put("clinicServiceRemark", buildRemarkJson());
				submitting = true;
				UserApi.saveClinicService(this, clinicId, params, netCallback);
			}

		} else if (btnId == R.id.more_ll) {
			// A null tag means the intro is collapsed. Expanding removes the ellipsis and sets the
			// tag to "1", and collapsing restores four lines with an end ellipsis.
			if (moreImage.getTag() == null) {
				introTextView.setEllipsize(null);
				introTextView.setSingleLine(false);
				moreImage.setImageResource(R.drawable.icon_fold_jianjie);
				moreImage.setTag("1");
			} else {
				introTextView.setLines(4);
				introTextView.setEllipsize(TextUtils.TruncateAt.END);
				moreImage.setImageResource(R.drawable.icon_unfold_jianjie);
				moreImage.setTag(null);
			}

		}
	}

	/**
	 * Remark row i sits at index selectedDoctors.size() + i. With 2 doctors and 3 remarks, the
	 * remarks read rows 2, 3 and 4. If there are no rows at all, the result is an empty array.
	 */
	private Object buildRemarkJson() {
		LinearLayout remarkList = (LinearLayout) findViewById(R.id.doctor_list_ll);
		JSONArray holder = new JSONArray();
		if (remarkList.getChildCount()>0) {
		for (int i = 0; i < selectedRemarks.size(); i++) {
			try {
				JSONObject item = new JSONObject();
				Remark remark = (Remark) selectedRemarks.get(i);
				
				// remark rows are placed after the doctor rows
				LinearLayout child = (LinearLayout) remarkList.getChildAt(selectedDoctors.size() + i);
				EditText editText = (EditText) child.findViewById(R.id.price_et);
				int remarkId = remark.getId();
				// The price must parse as an integer; validateInput checks only that each field is
				// non-empty.
				int price = Integer.valueOf(editText.getText().toString().trim());
				item.put("remarkId", remarkId);
				item.put("clinicId", clinicId);
				item.put("price", price);
				holder.put(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
		return holder;
	}

	/**
	 * Doctor i reads row i of doctor_list_ll, so this relies on showDoctorViews having added
	 * doctors before any remarks.
	 */
	private JSONArray buildDoctorJson() {
		LinearLayout doctorList = (LinearLayout) findViewById(R.id.doctor_list_ll);
		JSONArray holder = new JSONArray();
		if (doctorList.getChildCount() > 0) {
			for (int i = 0; i < selectedDoctors.size(); i++) {
				try {
					JSONObject item = new JSONObject();
					Doctor doctor = (Doctor) selectedDoctors.get(i);
					LinearLayout child = (LinearLayout) doctorList
							.getChildAt(i);
					EditText editText = (EditText) child
							.findViewById(R.id.price_et);
					int doctorId = doctor.getId();
					int price = Integer.valueOf(editText.getText()
							.toString().trim());
					item.put("doctorId", doctorId);
					item.put("clinicId", clinicId);
					item.put("price", price);
					holder.put(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return holder;
	}

	/**
	 * Returns true only when a selection exists, a picture has been added, and every row's price
	 * field is non-empty. In every other case it takes a side step instead: it opens the invite
	 * screen, or sends a type-and-title save for an unsaved service and opens the photo picker.
	 */
	private boolean validateInput() {
		boolean result = false;
		LinearLayout doctorList = (LinearLayout) findViewById(R.id.doctor_list_ll);
		if (selectedDoctors.size() <= 0 && selectedRemarks.size() <= 0) {
			Intent ClinicDoctorInviteActivity = new Intent(this,ClinicDoctorInviteActivity.class);
			ClinicDoctorInviteActivity.putExtra("clinicId",clinicId);
			ClinicDoctorInviteActivity.putExtra("serviceId",serviceId);
			startActivityForResult(ClinicDoctorInviteActivity, 27);
		} else {
			if (serviceId == -1) {
				Map params = new HashMap();
				String service = serviceNameTextView.getText().toString().trim();
				int serviceType = getServiceTypeId(service);
				params.put("type", serviceType);
				params.put("title", service);
				UserApi.saveClinicService(this, clinicId, params, netCallback);
			}
			if (picEmptyLayout.getVisibility() == View.VISIBLE)
				photoPicker.pickPhoto(13);
			else {
				if (doctorList.getChildCount() > 0) {
					// Checks every row, remarks included, and stops at the first empty price.
					for (int i = 0; i < doctorList.getChildCount(); i++) {
						LinearLayout child = (LinearLayout) doctorList.getChildAt(i);
						EditText editText = (EditText) child.findViewById(R.id.price_et);
						if (StringUtils.isInputEmpty(editText, "请设置价格"))
							return result;
					}

				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Always returns true, so the branches it guards always run.
	 */
	private boolean isReady() {
		return true;
	}
	private void initPicker() {
		// Picker height is 158 dp converted to pixels with the screen density.
		pickerView = new ServiceTypePickerView(this, this,(int) (DorvavanApp.displayMetrics.density * 158),null,false);		
	}
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for all request codes.
		if (resultCode == RESULT_OK)
			if (requestCode == 27) {
				// Both lists are replaced with whatever the invite screen returned, with an empty
				// list standing in for a missing extra. The else branch resets them to empty lists
				// so later size() calls keep working.
				ArrayList doctor = data.getParcelableArrayListExtra("doctor");
				ArrayList remark = data.getParcelableArrayListExtra("remark");
				selectedDoctors = doctor != null ? doctor : new ArrayList();
				selectedRemarks = remark != null ? remark : new ArrayList();
				// When something was chosen, the label switches to edit mode and the list is
				// rebuilt from scratch. Removing the old views first keeps rows from doubling, and
				// adding doctors before remarks keeps the order that the price builders index by.
				TextView editTextView = (TextView) findViewById(R.id.edit_tv);
				if (doctor != null && doctor.size() > 0|| remark != null && remark.size() > 0) {
					editTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					editTextView.setText("编辑");
					LinearLayout doctorList = (LinearLayout) findViewById(R.id.doctor_list_ll);
					doctorList.removeAllViews();
					if (doctor != null && doctor.size() > 0)
						showDoctorViews();
					if (remark != null && remark.size() > 0)
						showRemarkViews();
				} else {
					// When nothing was chosen, the arrow and the fully rounded backgrounds come
					// back because no list hangs below the invite row.
					editTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_right_arrow, 0, 0, 0);
					editTextView.setText("");
					selectedDoctors = new ArrayList();
					selectedRemarks = new ArrayList();
					doctorInviteLayout.setBackgroundResource(R.drawable.btn_backgrund_corner);
					findViewById(R.id.doctor_invite_ll).setBackgroundResource(R.drawable.background_white_corner);
					LinearLayout doctorList = (LinearLayout) findViewById(R.id.doctor_list_ll);
					doctorList.removeAllViews();
				}
			} else if (requestCode == 13) {
				// no data returned: continue with request 4
				if (data == null) {
					photoPicker.capturePhoto(4);
				} else {
					// Uploads only when the picked file exists and the service already has an id;
					// otherwise a toast is shown.
					File pic = photoPicker.getPhotoFile();
					if (pic.exists() && serviceId !=-1) {
						loadingHelper.show(this);
						UserApi.uploadServicePicture(this, serviceId, pic,netCallback);
					} else {
						ResourceUtil.showToast("服务未创建");
					}
				}
			} else if (requestCode == 4) {
				// Same upload rule for a photo just captured with the camera.
				File pic = photoPicker.getPhotoFile();
				if (pic.exists() && serviceId !=-1) {
					loadingHelper.show(this);
					UserApi.uploadServicePicture(this, serviceId, pic,netCallback);
				} else {
					ResourceUtil.showToast("服务未创建");
				}
			}	
	}

	/**
	 * Static wrapper so outside helpers can trigger the private row builder.
	 */
	public static void showRemarkViewsFor(ClinicServiceAddActivity view) {
		view.showRemarkViews();
	}

	/**
	 * Appends remark rows without clearing, so the caller must clear the list first. The header
	 * switches to top-only rounded corners, and the last remark row gets bottom corners to close
	 * the block.
	 */
	private void showRemarkViews() {
		LinearLayout doctorList = (LinearLayout) findViewById(R.id.doctor_list_ll);
		doctorInviteLayout.setBackgroundResource(R.drawable.btn_background_top_corner);
		findViewById(R.id.doctor_invite_ll).setBackgroundResource(R.drawable.background_white_top_corner);
		for (int i = 0; i < selectedRemarks.size(); i++) {
			View child;
			Remark remark = (Remark) selectedRemarks.get(i);
			child = LayoutInflater.from(this).inflate(
					R.layout.remark_selected, null);
			TextView title = (TextView) child
					.findViewById(R.id.remark_title_tv);
			TextView content = (TextView) child
					.findViewById(R.id.remark_content_tv);
			title.setText(remark.getTitle());
			content.setText(remark.getContent());
			// A negative price leaves the field blank for the user to fill.
			if (remark.getPrice() >= 0) {
				TextView priceTextView = (TextView) child
						.findViewById(R.id.price_et);
				priceTextView.setText(new StringBuilder(String.valueOf(remark.getPrice())).toString());
			}
			if (i == selectedRemarks.size() - 1)
				child.findViewById(R.id.remark_ll).setBackgroundResource(
						R.drawable.background_white_bottom_corner);
			doctorList.addView(child);
		}
	}

	/**
	 * Static wrapper so outside helpers can trigger the private row builder.
	 */
	public static void showDoctorViewsFor(ClinicServiceAddActivity view) {
		view.showDoctorViews();
	}

	/**
	 * Appends one inflated row per selected doctor with name, position, department, hospital,
	 * avatar and any preset price.
	 */
	private void showDoctorViews() {
		LinearLayout doctorList = (LinearLayout) findViewById(R.id.doctor_list_ll);
		doctorInviteLayout.setBackgroundResource(R.drawable.btn_background_top_corner);
		findViewById(R.id.doctor_invite_ll).setBackgroundResource(R.drawable.background_white_top_corner);
		for (int i = 0; i < selectedDoctors.size(); i++) {
			View child;
			Doctor doctor = (Doctor) selectedDoctors.get(i);
			child = LayoutInflater.from(this).inflate(
					R.layout.doctor_list_item_selected, null);
			TextView nameTextView = (TextView) child
					.findViewById(R.id.doctor_name_tv);
			TextView positionTextView = (TextView) child
					.findViewById(R.id.doctor_position_tv);
			TextView departmentTextView = (TextView) child
					.findViewById(R.id.doctor_department_tv);
			TextView hospitalTextView = (TextView) child
					.findViewById(R.id.doctor_hospital_tv);
			nameTextView.setText(doctor.getName());
			positionTextView.setText(doctor.getPosition());
			departmentTextView.setText(doctor.getDepartment());
			hospitalTextView.setText(doctor.getHospital());
			// Negative prices leave the field blank, which validateInput then reports as empty.
			if (doctor.getPrice() >= 0) {
				EditText editText = (EditText) child.findViewById(R.id.price_et);
				editText.setText(new StringBuilder(String.valueOf(doctor.getPrice())).toString());
			}
			ImageView headImageView = (ImageView) child.findViewById(R.id.doctor_avatar_iv);
			imageLoader.displayImage(doctor.getAvatar(), headImageView,avatarOptions);
			// The last doctor row closes the rounded block only when no remark rows will follow
			// it.
			if (i == selectedDoctors.size() - 1 && (selectedRemarks == null || selectedRemarks.size() == 0) )
				child.findViewById(R.id.main_rl).setBackgroundResource(R.drawable.background_white_bottom_corner);
			doctorList.addView(child);
		}
	}
	/**
	 * Linear search comparing each entry's "words" to the exact string. It returns that entry's
	 * "id", or -1 when the list is null, empty or has no match; for example, an unchosen name
	 * sends type -1.
	 */
	public int getServiceTypeId(String str) {
		if (serviceTypes!=null && serviceTypes.size()>0) {
			int size = serviceTypes.size();
			for ( int i=0;i<size;i++) {
			Map tempMap = (Map) serviceTypes.get(i);
			if (tempMap.get("words") != null && tempMap.get("words").toString().equals(str)){
				return (Integer) tempMap.get("id");
			 }
			}
		}
		return -1;

	}
	/**
	 * Pause, resume and destroy are forwarded to the picker.
	 */
	@Override public void onPause() {
		super.onPause();
		if (pickerView != null) {
			pickerView.pause();
		}
	}	
	@Override public void onResume() {
		super.onResume();
		if (pickerView != null) {
			pickerView.resume();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pickerView != null) {
			pickerView.destroy();
			// Nulling the field makes the null checks in the lifecycle methods skip a destroyed
			// picker.
			pickerView=null;
		}
	}
	
	
}
