/*
 * Shows and edits a doctor's own clinic page: banner, head image, intro text and a two-column grid
 * of items. onCreate binds the views, creates the ClinicPresenter and then loads the clinic
 * through UserApi.getClinic, using the presenter as callback. Public fields and static accessors
 * let the presenter, listeners and banner classes fill the views and store clinicName, phone and
 * link. Taps switch the intro between display and edit states, post intro updates or open the
 * photo picker. onActivityResult sends picked files to head-image uploads (request codes 1 and 3)
 * or clinic-picture uploads (13 and 4), and reloads after request 28. The banner follows the
 * pause, resume and destroy lifecycle.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.widget.PinScrollView;

import java.io.File;

import unnamed.BannerView;
import unnamed.ClinicBanner;
import unnamed.ClinicPresenter;
import unnamed.ClinicRequestListener;
import unnamed.IntroRunnable;
import unnamed.IntroTextWatcher;
import unnamed.ImageOptions;
import unnamed.ImageOptionsFactory;
import unnamed.ImageLoader;
import unnamed.JsonListAdapter;
import unnamed.PhotoPicker;
import unnamed.ProAdapter;
import unnamed.ProItemClickListener;
import unnamed.ProItemLongClickListener;
import unnamed.RequestListener;
import unnamed.ScrollListener;
import unnamed.BasePresenter;
import unnamed.UserApi;
import unnamed.StringUtils;
import unnamed.ResourceUtil;
import unnamed.LoadingHelper;

/**
 * 医生个人诊所
 */
public class ClinicActivity extends PatientBaseActivity implements View.OnClickListener
{
	private GridView proGridView;
	private JsonListAdapter proAdapter;
	public BannerView bannerView;
	public ImageView headImage;

	public ImageView moreIcon;
	public ImageView strokeImage;
	public TextView nameTextView;
	public TextView idTextView;
	public TextView introTextView;
	public Button introEmptyButton;
	public EditText introEditText;
	TextView saveTextView;
	TextView moreTextView;
	ImageView addPicImage;
	TextView serviceUploadTextView;
	public LinearLayout moreLayout;
	LinearLayout introLayout;
	LinearLayout introEmptyLayout;
	LinearLayout mainLayout;

	private PhotoPicker photoPicker;
	public BasePresenter callback;
	public ImageOptions displayOptions;
	public ImageView emptyPicImage;
	/**
	 * -1 means no clinic id came with the intent. The clinic-picture upload branches refuse to
	 * upload while it is -1.
	 */
	public int clinicId = -1;
	public String introText;

	public int[] countViewIds = new int[] { R.id.service_count_tv, R.id.doctor_count_tv, R.id.trends_count_tv, R.id.service_count_tv2, R.id.doctor_count_tv2, R.id.trends_count_tv2 };
	TextView doctorCountTextView;
	TextView contactTextView;

	// 供回调类访问
	public static LoadingHelper getLoadingHelper(ClinicActivity activity)
	{
		return activity.loadingHelper;
	}

	public static GridView getProGridView(ClinicActivity activity)
	{
		return activity.proGridView;
	}

	public static JsonListAdapter getProAdapter(ClinicActivity activity)
	{
		return activity.proAdapter;
	}

	public static void setClinicName(ClinicActivity activity, String clinicName)
	{
		activity.clinicName = clinicName;
	}

	public static String getLink(ClinicActivity activity)
	{
		return activity.link;
	}

	public static void setLink(ClinicActivity activity, String link)
	{
		activity.link = link;
	}

	public static String getPhone(ClinicActivity activity)
	{
		return activity.phone;
	}

	public static void setPhone(ClinicActivity activity, String phone)
	{
		activity.phone = phone;
	}

	public static String getClinicName(ClinicActivity activity)
	{
		return activity.clinicName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_clinic); // act_clinic is the patient side's clinic page
		initViews();
		// Must come before refresh, because refresh passes callback to getClinic and would
		// otherwise pass null.
		initCallback();
		refresh(true);
	}

	private void initViews()
	{
		// A missing extra leaves -1. refresh still sends that value to getClinic.
		clinicId = getIntent().getIntExtra("clinicId", -1);
		photoPicker = new PhotoPicker(this);

		strokeImage = (ImageView) findViewById(R.id.stroke_iv);
		headImage = (ImageView) findViewById(R.id.head_image_iv);
		headImage.setOnClickListener(this);
		emptyPicImage = (ImageView) findViewById(R.id.pic_empty_iv);
		emptyPicImage.setOnClickListener(this);

		moreIcon = (ImageView) findViewById(R.id.more_iv);
		moreIcon.setOnClickListener(this);
		addPicImage = (ImageView) findViewById(R.id.pic_add_iv);
		addPicImage.setOnClickListener(this);
		saveTextView = (TextView) findViewById(R.id.save_tv);
		saveTextView.setOnClickListener(this);
		moreTextView = (TextView) findViewById(R.id.more_tv);
		moreTextView.setOnClickListener(this);
		moreLayout = (LinearLayout) findViewById(R.id.more_ll);
		moreLayout.setOnClickListener(this);
		serviceUploadTextView = (TextView) findViewById(R.id.service_upload_tv);
		serviceUploadTextView.setOnClickListener(this);

		nameTextView = (TextView) findViewById(R.id.name_tv);
		idTextView = (TextView) findViewById(R.id.id_tv);
		doctorCountTextView = (TextView) findViewById(R.id.doctor_count_tv);
		contactTextView = (TextView) findViewById(R.id.contact_tv);
		introTextView = (TextView) findViewById(R.id.intro_tv);
		introTextView.setOnClickListener(this);

		introEmptyLayout = (LinearLayout) findViewById(R.id.intro_empty_ll);
		mainLayout = (LinearLayout) findViewById(R.id.main_ll);
		mainLayout.setOnClickListener(this);
		introLayout = (LinearLayout) findViewById(R.id.intro_ll);

		introEmptyButton = (Button) findViewById(R.id.intro_empty_btn);
		introEmptyButton.setOnClickListener(this);
		introEditText = (EditText) findViewById(R.id.intro_et);
		introEditText.addTextChangedListener(new IntroTextWatcher(this));

		displayOptions = createDisplayOptions();
		initBanner();

		int space = (int) (DorvavanApp.displayMetrics.density * 5);
		// Two columns with a 5dip gap and 10dip taken off the screen width. At density 3 on a
		// 1080px screen: space = 15 and (int)(1080 - 15 - 30.0) = 1035, so 1035 / 2 = 517 by
		// integer division.
		int columnWidth = (int) (DorvavanApp.displayMetrics.widthPixels - space - DorvavanApp.displayMetrics.density * 10) / 2;

		proGridView = (GridView) findViewById(R.id.pro_gv);
		proGridView.setNumColumns(2);
		proGridView.setHorizontalSpacing(space);
		proGridView.setColumnWidth(columnWidth);

		proAdapter = new ProAdapter(this, 0);
		proGridView.setAdapter(proAdapter);
		proGridView.setOnItemClickListener(new ProItemClickListener(this));
		// Item clicks and long clicks are handled by separate listener classes that hold this
		// activity.
		proGridView.setOnItemLongClickListener(new ProItemLongClickListener(this));

		PinScrollView scrollView = (PinScrollView) findViewById(R.id.main_sv);
		scrollView.setOnScrollListener(new ScrollListener(this));
	}

	protected ImageOptions createDisplayOptions()
	{
		// Options from ImageOptionsFactory with white and the dp2 dimension in pixels. The method
		// is protected so a subclass can supply its own options.
		ImageOptions options = ImageOptionsFactory.create(Color.WHITE, ResourceUtil.getDimensionPixel(R.dimen.dp2));
		return options;
	}

	public ImageLoader manager = ImageLoader.getInstance();

	@Override
	public void refresh(boolean isFrom)
	{
		// isFrom is not read. Every call shows the loading helper and asks for the clinic by
		// clinicId again.
		loadingHelper.show(this);
		UserApi.getClinic(this, clinicId, callback);
	}

	private void initBanner()
	{
		// The banner is 158dip tall, converted here to pixels.
		int height = (int) (158 * DorvavanApp.displayMetrics.density);
		bannerView = new ClinicBanner(this, this, height, null, 3000);
	}

	private void initCallback()
	{
		callback = new ClinicPresenter(this, this);
	}

	/**
	 * Built when the activity is constructed and handed to outside classes through
	 * getRequestListener.
	 */
	private RequestListener requestListener = new ClinicRequestListener(this);

	public static RequestListener getRequestListener(ClinicActivity activity)
	{
		return activity.requestListener;
	}

	@Override
	public void finish(View view)
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.head_image_iv)
		{
			photoPicker.showPickDialog(1);
		}
		else if (id == R.id.main_ll)
		{
			// Tapping the background while the intro text is visible leaves edit mode: the display
			// layout comes back and the edit layout is hidden.
			if (introTextView.getVisibility() == View.VISIBLE)
			{
				introLayout.setVisibility(View.VISIBLE);
				introEmptyLayout.setVisibility(View.GONE);
			}
		}
		else if (id == R.id.intro_empty_btn || id == R.id.intro_tv)
		{
			// Tapping the intro text starts the editor with the current text. The empty-state
			// button starts it blank. The cursor is then moved to the end.
			introEditText.setText(id == R.id.intro_tv ? introTextView.getText().toString() : "");
			introEditText.setSelection(introEditText.getText().toString().length());
			introEditText.requestFocus();
			introEditText.setVisibility(View.VISIBLE);
			introLayout.setVisibility(View.GONE);
			introEmptyLayout.setVisibility(View.VISIBLE);
			introEmptyButton.setVisibility(View.GONE);
		}
		else if (id == R.id.save_tv)
		{
			// Saves the editor's text when the edit layout is showing, otherwise the displayed
			// text. The local variable hides the introText field.
			String introText = introEmptyLayout.getVisibility() == View.VISIBLE ? introEditText.getText().toString().trim() : introTextView.getText().toString().trim();
			loadingHelper.show(this);
			UserApi.updateClinicIntro(this, clinicId, introText, callback);
		}
		else if (id == R.id.more_iv || id == R.id.more_tv || id == R.id.more_ll)
		{
			// The tag records the fold state: null means collapsed and "1" means expanded.
			// Expanding removes ellipsizing and the single-line limit. Collapsing returns to four
			// lines with an ellipsis at the end.
			if (moreIcon.getTag() == null)
			{
				introTextView.setEllipsize(null);
				introTextView.setSingleLine(false);
				moreIcon.setImageResource(R.drawable.icon_fold_jianjie);
				moreIcon.setTag("1");
			}
			else
			{
				introTextView.setLines(4);
				introTextView.setEllipsize(TextUtils.TruncateAt.END);
				moreIcon.setImageResource(R.drawable.icon_unfold_jianjie);
				moreIcon.setTag(null);
			}
		}
		else if (id == R.id.service_upload_tv)
		{
			Intent intent = new Intent(this, ClinicServiceAddActivity.class);
			intent.putExtra("clinicId", clinicId);
			intent.putExtra("clinicName", clinicName);
			intent.putExtra("phone", phone);
			intent.putExtra("link", link);
			// 28 equals REQUEST_SERVER_UPLOAD (0x1c), so a RESULT_OK return from the add-service
			// screen reloads the clinic.
			startActivityForResult(intent, 28);
		}
		else if (id == R.id.pic_add_iv || id == R.id.pic_empty_iv)
		{
			// Request code 13 is the clinic-picture branch in onActivityResult. The head image
			// uses 1.
			photoPicker.showPickDialog(13);
		}
	}

	public static void showIntroText(ClinicActivity activity, String introText)
	{
		// Static bridge so callback classes outside the activity can fill the intro.
		activity.showIntro(introText);
	}

	private void showIntro(String intro)
	{
		// A non-empty intro is shown in the display layout. An empty one shows the empty-state
		// layout instead.
		if (!StringUtils.isEmpty(intro))
		{
			introTextView.setText(intro);
			introTextView.setSingleLine(false);
			// Posted to the view's queue, so it runs on a later UI-thread pass after the new text
			// has been set.
			introTextView.post(new IntroRunnable(this));

			introLayout.setVisibility(View.VISIBLE);
			introEmptyLayout.setVisibility(View.GONE);
		}
		else
		{
			introLayout.setVisibility(View.GONE);
			introEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are handled. super is called afterwards for every result.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				// Without data, processCapturedPhoto is called with 3, the request code of the
				// head-upload branch below. With data, the picked file is uploaded at once if it
				// exists.
				if (data == null)
					photoPicker.processCapturedPhoto(3);
				else
				{
					File file = photoPicker.getImageFile();
					if (file.exists())
					{
						loadingHelper.show(this);
						UserApi.uploadClinicHead(this, clinicId, file, callback);
					}
				}
				break;

			case 3:
				File file = photoPicker.getImageFile();
				if (file.exists())
				{
					loadingHelper.show(this);
					UserApi.uploadClinicHead(this, clinicId, file, callback);
				}
				break;
			// Returning from the add-service screen reloads the whole clinic.
			case REQUEST_SERVER_UPLOAD:
				refresh(true);
				break;
			case 13:
				// Same pattern as the head image: without data, processCapturedPhoto gets 4, the
				// code of the branch that uploads the picture. Uploads go out as "cpic" files.
				if (data == null)
					photoPicker.processCapturedPhoto(4);
				else
				{
					File clinicFile = photoPicker.getImageFile();
					if (clinicFile.exists() && clinicId != -1)
					{
						loadingHelper.show(this);
						UserApi.uploadClinicFile(this, clinicId, "cpic", clinicFile, callback);
					}
					else
						ResourceUtil.showToast("文件不存在");
				}
				break;
			case 4:
				File clinicFile = photoPicker.getImageFile();
				if (clinicFile.exists() && clinicId != -1)
				{
					loadingHelper.show(this);
					UserApi.uploadClinicFile(this, clinicId, "cpic", clinicFile, callback);
				}
				else
					ResourceUtil.showToast("文件不存在");
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String link;
	private String phone;
	private String clinicName;
	/**
	 * 0x1c is 28, the code used when the add-service screen is started.
	 */
	public static final int REQUEST_SERVER_UPLOAD = 0x1c;

	@Override
	public void onPause()
	{
		super.onPause();
		if (bannerView != null)
			bannerView.pause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (bannerView != null)
			bannerView.resume();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bannerView != null)
			bannerView.destroy();
		// Cleared after destroy so the null checks in onPause and onResume skip a destroyed
		// banner.
		bannerView = null;
	}
}
