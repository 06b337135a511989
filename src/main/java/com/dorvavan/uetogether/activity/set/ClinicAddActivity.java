/*
 * Form for adding a clinic: name, contact phone, and front and back document photos. Two square
 * photo slots are sized from the screen width. Tapping an empty slot opens the picker with request
 * 1 for the front or 2 for the back, and tapping a filled slot previews its photo.
 * onActivityResult shows the picked file in its slot and stores the file URI in the slot layout's
 * tag. That tag is how onClick and validateInput know whether a photo exists. Save validates and
 * calls UserApi.addClinic with only the name, contact and presenter, and a successful submission
 * ends through handleSubmitSuccess.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.BackImageCallback;
import unnamed.ClinicAddCallback;
import unnamed.ClinicAddPresenter;
import unnamed.DialogHelper;
import unnamed.FrontImageCallback;
import unnamed.ImageLoader;
import unnamed.LoadingHelper;
import unnamed.PhotoPicker;
import unnamed.ResourceUtil;
import unnamed.StringUtils;
import unnamed.UserApi;

/**
 * 添加诊所
 */
public class ClinicAddActivity extends PatientBaseActivity implements View.OnClickListener
{
	public LinearLayout frontLayout;
	public LinearLayout backLayout;
	public ImageView frontImage;
	public ImageView backImage;
	DrawableCenterButton saveButton;
	EditText nameEditText;
	EditText contactEditText;

	private PhotoPicker photoPicker;
	public BasePresenter callback;
	ImageLoader manager = ImageLoader.getInstance();

	// 供回调类访问
	public static LoadingHelper getLoadingHelper(ClinicAddActivity activity)
	{
		return activity.loadingHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clinic_add);
		initViews();
		initCallback();
	}

	private void initViews()
	{
		float spaceWidth = DorvavanApp.displayMetrics.density * 55;
		float imageWidth = DorvavanApp.displayMetrics.widthPixels - spaceWidth;
		// Each slot is half the screen after 55dip is taken off, and it is square. For 1080px at
		// density 3: 1080 - 165 = 915, then floor(915 / 2) = 457.
		int width = (int) Math.floor(imageWidth / 2f);
		
		photoPicker = new PhotoPicker(this);
		frontLayout = (LinearLayout) findViewById(R.id.front_ll);
		((LinearLayout.LayoutParams) frontLayout.getLayoutParams()).height = width;
		((LinearLayout.LayoutParams) frontLayout.getLayoutParams()).width = width;
		frontLayout.setOnClickListener(this);

		backLayout = (LinearLayout) findViewById(R.id.back_ll);
		((LinearLayout.LayoutParams) backLayout.getLayoutParams()).height = width;
		((LinearLayout.LayoutParams) backLayout.getLayoutParams()).width = width;
		backLayout.setOnClickListener(this);
		frontImage = (ImageView) findViewById(R.id.front_iv);
		backImage = (ImageView) findViewById(R.id.back_iv);
		backImage.setClickable(false); // the base screen makes back_iv close it; this one is a photo
		saveButton = (DrawableCenterButton) findViewById(R.id.save_dcb);
		saveButton.setOnClickListener(this);
		findViewById(R.id.ok_tv).setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.name_et);
		contactEditText = (EditText) findViewById(R.id.contact_et);
	}

	private void initCallback()
	{
		ClinicAddCallback submitListener = new ClinicAddCallback(this);
		callback = new ClinicAddPresenter(this, this, submitListener);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.front_ll)
		{
			// A null tag means no photo has been picked for this slot yet.
			if (frontLayout.getTag() == null)
				photoPicker.showPickDialog(1);
			else
			{
				ArrayList<String> photoMenuNames = new ArrayList<String>();
				photoMenuNames.add(frontLayout.getTag().toString());
				// Opens a preview at index 0 of a one-item list that holds the slot's stored URI
				// as a string.
				DialogHelper.showImagePreview(this, 0, photoMenuNames, new FrontImageCallback(this));
			}
		}
		else if (id == R.id.back_ll)
		{
			if (backLayout.getTag() == null)
				photoPicker.showPickDialog(2);
			else
			{
				ArrayList<String> photoMenuNames = new ArrayList<String>();
				photoMenuNames.add(backLayout.getTag().toString());
				DialogHelper.showImagePreview(this, 0, photoMenuNames, new BackImageCallback(this));
			}
		}
		else if (id == R.id.save_dcb || id == R.id.ok_tv)
		{
			if (!validateInput())
				return;
			// ClinicAddActivity.this is the same object as this inside onClick.
			String name = ClinicAddActivity.this.nameEditText.getText().toString().trim();
			String contact = ClinicAddActivity.this.contactEditText.getText().toString().trim();
			loadingHelper.show(this);
			UserApi.addClinic(this, name, contact, callback);
		}
	}

	private boolean validateInput()
	{
		if (StringUtils.checkEmpty(nameEditText, "请填写诊所名称"))
			return false;
		if (!StringUtils.checkPhone(contactEditText, "请正确填写手机号码"))
			return false;
		// Both the front and the back photo must be present before saving.
		if (frontLayout.getTag() == null || this.backLayout.getTag() == null)
		{
			ResourceUtil.showToast("请上传证件照片");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			// The picker's current file is read once and used by every branch below.
			File file = photoPicker.getImageFile();
			switch (requestCode)
			{
				case 1:
				case 2:
					if (data == null)
					{
						// Request 1 maps to 3 and request 2 maps to 4, the codes of the front and
						// back branches below.
						int mode = requestCode == 1 ? 3 : 4;
						photoPicker.processCapturedPhoto(mode);
					}
					else
					{
						if (file.exists())
						{
							Uri imageUri = Uri.fromFile(file);
							if (requestCode == 1)
							{
								manager.displayImage(imageUri.toString(), frontImage);
								// The layout params are replaced so the photo fills its slot.
								frontImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
								// This tag marks the slot as filled for onClick and validateInput.
								// If the file does not exist, no tag is set and the slot stays
								// empty.
								frontLayout.setTag(imageUri);
							}
							else
							{
								manager.displayImage(imageUri.toString(), backImage);
								backImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
								backLayout.setTag(imageUri);
							}
						}
					}
					break;
				case 3:
				case 4:
					// Same display and tagging as above, here for the processed capture: 3 fills
					// the front slot and 4 the back.
					if (file.exists())
					{
						Uri fileUri = Uri.fromFile(file);
						if (requestCode == 3)
						{
							manager.displayImage(fileUri.toString(), frontImage);
							frontImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							frontLayout.setTag(fileUri);
						}
						else
						{
							manager.displayImage(fileUri.toString(), backImage);
							backImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							backLayout.setTag(fileUri);
						}
					}
					break;
			}
		}
	}

	/**
	 * Static bridge so ClinicAddCallback or the presenter can reach the private onSubmitSuccess.
	 */
	public static void handleSubmitSuccess(ClinicAddActivity activity)
	{
		activity.onSubmitSuccess();
	}

	private void onSubmitSuccess()
	{
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		ResourceUtil.showToast("提交成功");
		finish();
	}
}
