/*
 * Profile-editing screen for the UserInfo passed in the intent under "userinfo". It fills the
 * avatar, name, gender and birthday from that object. Gender is chosen in a two-option dialog, the
 * birthday in the DatePicker, and the avatar through ApiHelper's photo pick (request 2) and crop
 * (request 3) before upload. The ok button saves the name, gender and any birthday through
 * UserApi.updateUserInfo. The upload and the save both use the same PersonEditCallback.
 * finish(View) broadcasts a user-info change before closing.
 */
package com.dorvavan.uetogether.activity.set;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.AddPwdActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;
import com.dorvavan.uetogether.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PersonEditLoadListener;
import unnamed.NameWatcher;
import unnamed.PersonEditCallback;
import unnamed.SexOptionClickListener;
import unnamed.UserApi;
import unnamed.DatePicker;
import unnamed.BasePresenter;
import unnamed.ImageOptions;
import unnamed.ImageLoader;
import unnamed.ImageLoadListener;
import unnamed.ImageOptionsFactory;
import unnamed.LoadingHelper;
import unnamed.ApiHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

/**
 * 编辑个人信息
 */
public class PersonEditActivity extends PatientBaseActivity implements View.OnClickListener {

	EditText nameEdit;
	FrameLayout headLayout;
	LinearLayout pwdLayout, sexLayout;
	/**
	 * Public so outside code can set it; the save step turns its text back into the gender number.
	 */
	public TextView sexView;
	TextView birthdayView;
	LinearLayout birthdayLayout;
	public ImageView headImageView, strokeView;
	Button okButton;

	DatePicker pickerHelper;
	BasePresenter requestCallback;
	public ImageLoader imageLoader; // ImageLoader object
	public ImageOptions displayOptions; // display options
	ApiHelper photoPicker;
	/**
	 * Handed out by getLoadListener and used when the head image loads.
	 */
	private ImageLoadListener loadListener = new PersonEditLoadListener(this);
	private TextWatcher nameWatcher = new NameWatcher(this);

	public static LoadingHelper getApiClient(PersonEditActivity activity) {
		return activity.loadingHelper;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the sibling screens, the layout, callback and views are all set up, and the
		// intent read, before super.onCreate runs.
		setContentView(R.layout.act_person_edit);
		

		initCallback();
		initViews();
		
		super.onCreate(savedInstanceState);
		
	}

	private void initCallback() {
		requestCallback = new PersonEditCallback(this, this);
	}

	/**
	 * create display options
	 * 
	 * @return
	 */
	protected ImageOptions createDisplayOptions() {
		// Uses the registration photo drawable as the placeholder, plus a size taken from the
		// dp107 dimension.
		return ImageOptionsFactory.create(R.drawable.bg_photo_register, ResourceUtil.getDimen(R.dimen.dp107));
	}

	private void initViews() {

		pickerHelper = new DatePicker(this);

		imageLoader = ImageLoader.getInstance();
		displayOptions = createDisplayOptions();

		photoPicker = new ApiHelper(this); // 初始化拍照方法

		nameEdit = (EditText) findViewById(R.id.name_et);
		nameEdit.addTextChangedListener(nameWatcher);
		nameEdit.setSelection(nameEdit.getText().toString().length());// 光标移到长度
		headLayout = (FrameLayout) findViewById(R.id.head_fl);
		headImageView = (ImageView) findViewById(R.id.head_image_iv);
		headLayout.setOnClickListener(this);
		strokeView = (ImageView) findViewById(R.id.stroke_iv);

		pwdLayout = (LinearLayout) findViewById(R.id.pwd_ll);
		pwdLayout.setOnClickListener(this);

		sexView = (TextView) findViewById(R.id.sex_tv);
		sexLayout = (LinearLayout) findViewById(R.id.sex_ll);
		sexLayout.setOnClickListener(this);

		birthdayView = (TextView) findViewById(R.id.birthday_tv);
		birthdayLayout = (LinearLayout) findViewById(R.id.birthday_ll);
		birthdayLayout.setOnClickListener(this);

		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);

		// Runs last, after every view it writes to has been bound.
		loadUserInfo();
	}

	private void loadUserInfo() {

		Intent intent = getIntent();
		// Precondition: the starting intent must carry a UserInfo under "userinfo", because the
		// next lines read from it directly.
		UserInfo userInfo = intent.getParcelableExtra("userinfo");

		// load user head image
		String headUrl = userInfo.getHeadUrl();
		// A blank URL skips the load, so the head view keeps its layout image.
		if (!StringUtils.isEmpty(headUrl)) {
			imageLoader.displayImage(headUrl, headImageView, displayOptions, loadListener);
		}

		nameEdit.setText(userInfo.getName());

		// 性别
		sexView.setText(userInfo.getGender() == 0 ? "女" : "男");

		// 生日
		birthdayView.setText(userInfo.getBirthday());
	}
	
	@Override
	public void finish(View view) {
		
		//send broadcast of user information changing to home page for update
		DorvavanPatientBroadcastReceiver.sendActionBroadcast(this, "DORVAVAN_PATIENT_USER_INFO_CHANGE_BROADCASTRECEIVER", null);
		
		finish();
	}

	public static ImageLoadListener getLoadListener(PersonEditActivity activity) {
		return activity.loadListener;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_fl: // 选择头像

			// Request code 2 must match the first branch in onActivityResult.
			photoPicker.pickPhoto(2);
			break;
		case R.id.pwd_ll:
			// 修改密码
			startActivity(new Intent(this, AddPwdActivity.class));
			break;
		case R.id.sex_ll: // 性别
			// Each option map carries icon, words, color and background; male comes first with the
			// top-corner background and female second with the bottom-corner one.
			Dialog sexDialog = new Dialog(PersonEditActivity.this, R.style.mydialog);
			List<Map<String, Object>> sexOptions = new ArrayList<Map<String, Object>>();

			Map<String, Object> male = new HashMap<String, Object>();
			male.put("icon", R.drawable.icon_male_big);
			male.put("words", "男");
			male.put("color", R.color._494949);
			male.put("background", R.drawable.btn_background_top_corner);
			sexOptions.add(male);

			Map<String, Object> female = new HashMap<String, Object>();
			female.put("icon", R.drawable.icon_female_big);
			female.put("words", "女");
			female.put("color", R.color._494949);
			female.put("background", R.drawable.btn_background_bottom_corner);
			sexOptions.add(female);

			// The returned map holds one button per option, keyed by an id; each button gets a
			// SexOptionClickListener with its key and the dialog.
			Map<String, Button> sexOptionsButtons = pickerHelper.showOptionDialog(PersonEditActivity.this, sexDialog, sexOptions);
			for (Object buttonId : sexOptionsButtons.keySet().toArray()) {
				Button sexOptionsButton = sexOptionsButtons.get(buttonId.toString());
				sexOptionsButton.setOnClickListener(new SexOptionClickListener(this, buttonId, sexDialog));
			}
			break;
		case R.id.birthday_ll: // 生日
			// The picker is given birthdayView directly, and the save step reads the chosen date
			// back from that view's text.
			pickerHelper.showDatePicker(birthdayView);
			break;
		case R.id.ok_btn: // 保存
			final String name = nameEdit.getText().toString().trim();
			String birthday = birthdayView.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				nameEdit.setError(ResourceUtil.getString(R.string.set_nick_null));
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("name", name);
				// 男 maps to 1 and any other text to 0, the reverse of the load mapping; so a
				// loaded gender of 2 shows 男 and is saved back as 1.
				params.put("gender", sexView.getText().toString().equals("男") ? 1 : 0);
				// A blank birthday is left out of the request instead of being sent empty.
				if (!StringUtils.isEmpty(birthday)) {
					params.put("birthday", birthday);
				}
				loadingHelper.show(this);
				UserApi.updateUserInfo(this, params, requestCallback);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than OK skip the upload but still reach super below.
		if (resultCode == RESULT_OK) {

			// 获取原图
			if (requestCode == 2) {

				// For request 2, a null data intent starts the crop with request 3, while non-null
				// data uploads the picked photo file without cropping.
				if (data == null) {
					// 裁剪
					photoPicker.cropPhoto(3);
				} else {
					// get original image
					File file = photoPicker.getPhotoFile();
					// A missing or absent file skips both the loading dialog and the upload.
					if (file != null && file.exists()) {
						loadingHelper.show(PersonEditActivity.this);// show loadingDialog
						UserApi.uploadHeadImage(PersonEditActivity.this, file, requestCallback);
					}
				}

			} else if (requestCode == 3) {
				File smallFile = photoPicker.getPhotoFile();
				if (smallFile != null && smallFile.exists()) {
					loadingHelper.show(PersonEditActivity.this);// show loadingDialog
					UserApi.uploadHeadImage(PersonEditActivity.this, smallFile, requestCallback);
				}
			}
		}

		// Called for every result, after this screen has handled its own codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
