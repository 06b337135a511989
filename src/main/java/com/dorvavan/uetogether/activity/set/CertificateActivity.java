/*
 * Collects a doctor's certification details and photos and submits them. onCreate builds the photo
 * grid first, then the presenter, then binds the text fields. The save button and the ok text both
 * validate the form, show the loading helper and pass a map of trimmed text values, with the
 * presenter as callback, to UserApi.submitCertificate. Static accessors and handleSubmitSuccess
 * let separate callback classes reach the loading helper, picker and presenter, and end the screen
 * with RESULT_OK. All activity results are forwarded to the picker so the photos it picks reach
 * its list.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BasePresenter;
import unnamed.CertificatePresenter;
import unnamed.ImageClickListener;
import unnamed.ImagePicker;
import unnamed.LoadingHelper;
import unnamed.StringUtils;
import unnamed.SubmitCallback;
import unnamed.ResourceUtil;
import unnamed.UserApi;

/**
 * 认证资料
 */
public class CertificateActivity extends PatientBaseActivity implements View.OnClickListener
{
	private DrawableCenterButton saveButton;
	private ImagePicker mImagePicker;

	private EditText nameEditText;
	private EditText hospitalEditText;
	private EditText departmentEditText;
	private EditText cellphoneEditText;
	private EditText positionEditText;
	private EditText cartNoEditText;
	private EditText ideaEditText;
	private EditText skillEditText;
	/**
	 * Holds the CertificatePresenter made in initCallback. It is passed to submitCertificate as
	 * the result handler and handed out by getSubmitCallback.
	 */
	private BasePresenter submitCallback;

	/**
	 * Pixel gaps between grid photos, both worked out from 15dip in initImageLayout.
	 */
	private int imageSpacingV;
	private int imageSpacingH;
	private int imageWidth;
	private int imageHeight;

	// 供回调类访问
	public static LoadingHelper getLoadingHelper(CertificateActivity activity)
	{
		return activity.loadingHelper;
	}

	public static ImagePicker getImagePicker(CertificateActivity activity)
	{
		return activity.mImagePicker;
	}

	public static BasePresenter getSubmitCallback(CertificateActivity activity)
	{
		return activity.submitCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_certificate);
		// Must run before initViews, and it reads imageClickListener. That field's initializer has
		// already run when the instance was constructed, so the listener is never null here.
		initImageLayout();
		initCallback();
		initViews();
	}

	private void initCallback()
	{
		SubmitCallback submitListener = new SubmitCallback(this);
		submitCallback = new CertificatePresenter(this, this, submitListener);
	}

	private void initViews()
	{
		saveButton = (DrawableCenterButton) findViewById(R.id.save_dcb);
		saveButton.setOnClickListener(this);

		nameEditText = (EditText) findViewById(R.id.name_et);
		hospitalEditText = (EditText) findViewById(R.id.hospital_et);
		departmentEditText = (EditText) findViewById(R.id.department_et);
		cellphoneEditText = (EditText) findViewById(R.id.cellphone_et);
		positionEditText = (EditText) findViewById(R.id.position_et);
		cartNoEditText = (EditText) findViewById(R.id.cartno_et);
		ideaEditText = (EditText) findViewById(R.id.idea_et);
		skillEditText = (EditText) findViewById(R.id.skill_et);
		findViewById(R.id.ok_tv).setOnClickListener(this);
	}

	/**
	 * Created while the activity is constructed, before onCreate, so it holds this activity before
	 * any view exists.
	 */
	private View.OnClickListener imageClickListener = new ImageClickListener(this);

	/**
	 * 设置图片大小
	 */
	private void initImageLayout()
	{
		int screenWidth = DorvavanApp.displayMetrics.widthPixels;
		float density = DorvavanApp.displayMetrics.density;

		// 工作照片
		imageWidth = (int) ((screenWidth - 70 * density) / 2);
		// A photo is half the screen width after 70dip is taken off, and its height is three
		// quarters of that. For a 1080px screen at density 3: (1080 - 210) / 2 = 435, then 435 * 3
		// / 4 = 326 by integer division.
		imageHeight = imageWidth * 3 / 4;
		// 水平、垂直间隔：15dip
		imageSpacingV = imageSpacingH = (int) (density * 15);

		// 模板
		View tempView = findViewById(R.id.certificate_img_temp_rl);
		((RelativeLayout.LayoutParams) tempView.getLayoutParams()).height = imageHeight;
		// The template's height matches the photo height so it lines up with picked photos in the
		// grid. Tapping it goes to imageClickListener.
		tempView.setOnClickListener(imageClickListener);

		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.certificate_img_layout_rl);
		mImagePicker = new ImagePicker(this, parentLayout);
		mImagePicker.setEditable(true);
		mImagePicker.setTemplateView(tempView);
		mImagePicker.setVerticalSpacing(imageSpacingV);
		mImagePicker.setHorizontalSpacing(imageSpacingH);

		// Four photos at most in two columns, so the grid is never more than two rows of
		// imageWidth by imageHeight.
		mImagePicker.setMaxCount(4);
		mImagePicker.setImageWidth(imageWidth);
		mImagePicker.setImageHeight(imageHeight);
		mImagePicker.setColumnCount(2);
		mImagePicker.setup(false, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded whatever its request code. The picker itself decides whether
		// the result is its own.
		if (mImagePicker != null)
			mImagePicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish(View view)
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.out.println("ssssssssss getImageList =  " + mImagePicker.getImageList().size());
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// The save button and the ok text run the same submission.
		if (id == R.id.save_dcb || id == R.id.ok_tv)
		{
			// Validation runs before the loading helper is shown, so a failed check leaves no
			// loading indicator open.
			if (!validateInput())
				return;
			loadingHelper.show(this);
			// Only the text fields go into this map. Position, cartno, idea and skill are never
			// checked, so they can be sent as empty strings after trimming.
			Map<String, Object> formMap = new HashMap<String, Object>();
			formMap.put("name", nameEditText.getText().toString().trim());
			formMap.put("hospital", hospitalEditText.getText().toString().trim());
			formMap.put("department", departmentEditText.getText().toString().trim());
			formMap.put("cellphone", cellphoneEditText.getText().toString().trim());
			formMap.put("position", positionEditText.getText().toString().trim());
			formMap.put("cartno", cartNoEditText.getText().toString().trim());
			formMap.put("idea", ideaEditText.getText().toString().trim());
			formMap.put("skill", skillEditText.getText().toString().trim());
			// How the result is handled is left to submitCallback. A successful submission ends
			// through handleSubmitSuccess.
			UserApi.submitCertificate(this, formMap, submitCallback);
		}
	}

	/**
	 * The checks stop at the first failure, in field order. checkEmpty returns true for a failing
	 * field, but checkPhone returns true for a passing one, so their results are tested with
	 * opposite signs. At least one photo is required.
	 */
	private boolean validateInput()
	{
		if (StringUtils.checkEmpty(nameEditText, "请输入姓名"))
			return false;
		if (StringUtils.checkEmpty(hospitalEditText, "请输入医院名称"))
			return false;
		if (StringUtils.checkEmpty(departmentEditText, "请输入科室名称"))
			return false;
		if (!StringUtils.checkPhone(cellphoneEditText, "请输入手机号码"))
			return false;
		if (mImagePicker.getImageList().size() <= 0)
		{
			ResourceUtil.showToast("请上传证件照片");
			return false;
		}
		return true;
	}

	/**
	 * Static bridge so a callback class outside the activity can reach the private
	 * onSubmitSuccess.
	 */
	public static void handleSubmitSuccess(CertificateActivity activity)
	{
		activity.onSubmitSuccess();
	}

	private void onSubmitSuccess()
	{
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		ResourceUtil.showToast("提交成功，我们将一个工作生日内审核您的资料！");
		finish();
	}
}
