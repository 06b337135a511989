/*
 * Adds a new visit under a record, or edits an existing one, with a visit date, text, an optional
 * audio clip and pictures. The "recordid" and "visitid" extras choose the mode: a visit id means
 * update, and a record id alone means add. A VisitPresenter built around a VisitCallback holding
 * this activity handles the requests. Outside code reads and changes the screen state through the
 * static accessors and the onDataLoaded and onSaveSuccess hooks. setVisitId can turn later saves
 * from add into update. Clicks are throttled to at most one every 500 ms, and a successful save
 * closes the screen with RESULT_OK.
 */
package com.dorvavan.uetogether.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.VisitCallback;
import unnamed.VisitPresenter;
import unnamed.UserApi;
import unnamed.DatePicker;
import unnamed.BasePresenter;
import unnamed.ActionPresenter;
import unnamed.AudioPlayer;
import unnamed.DateUtils;
import unnamed.LoadingDialog;
import unnamed.ApiHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

public class VisitActivity extends BaseActivity implements OnClickListener {

	private LoadingDialog progressDialog;
	private AudioPlayer audioPlayer;

	private TextView saveTextView;
	private Button saveButton;
	private RelativeLayout visitTimeLayout;
	private TextView visitTimeText;
	private EditText visitEdit;
	private TextView birthdayText;
	private DrawableCenterButton addAudioButton, addPicButton;
	private LinearLayout addAudioLayout, addPicLayout;
	private HorizontalScrollView picScrollView;
	private LinearLayout picInfoLayout;
	private LinearLayout audioInfoLayout;
	private TextView timeText;
	private FrameLayout audioInfoFrame;
	private boolean deleted;
	private Button deleteButton;
	private String audioPath;
	private File audioFile;
	private String audioTime;
	private DatePicker datePicker;
	private int recordId = -1;
	/**
	 * -1 together with a valid recordId means a new visit is being created. Changing it with
	 * setVisitId switches the next save to the update branch.
	 */
	private int visitId = -1;
	private int state = 0;

	private ApiHelper pictureManager;
	private ImageView addPicImage;
	
	private ArrayList pictureList = new ArrayList();
	private List pictureItems = new ArrayList();
	
	private BasePresenter presenter;

	// 防止重复点击
	long lastClickTime = 0;

	// 以下静态方法供回调类访问界面状态
	public static void setVisitId(VisitActivity visitActivity, int visitId) {
		// Takes effect only for later saves; loadData has already run from onCreate.
		visitActivity.visitId = visitId;
	}
	
	public static int getVisitId(VisitActivity visitActivity) {
		return visitActivity.visitId;
	}
	
	public static TextView getVisitTimeText(VisitActivity visitActivity) {
		return visitActivity.visitTimeText;
	}
	
	public static EditText getVisitEdit(VisitActivity visitActivity) {
		return visitActivity.visitEdit;
	}
	
	public static boolean isAudioDeleted(VisitActivity visitActivity) {
		return visitActivity.deleted;
	}
	
	public static int getState(VisitActivity visitActivity) {
		return visitActivity.state;
	}

	public static File getAudioFile(VisitActivity visitActivity) {
		return visitActivity.audioFile;
	}
	
	public static ArrayList getPictureList(VisitActivity visitActivity) {
		return visitActivity.pictureList;
	}
	
	public static List getPictureItems(VisitActivity visitActivity) {
		return visitActivity.pictureItems;
	}
	
	public static void setProgressDialog(VisitActivity visitActivity, LoadingDialog progressDialog) {
		visitActivity.progressDialog = progressDialog;
	}
	
	public static LoadingDialog getProgressDialog(VisitActivity visitActivity) {
		return visitActivity.progressDialog;
	}
	
	public static BasePresenter getPresenter(VisitActivity visitActivity) {
		return visitActivity.presenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_visit);
		// initPresenter and initViews must come before loadData, which uses the presenter and the
		// visitId read from the intent.
		initPresenter();
		initViews();
		loadData(true);
	}
	
	/**
	 * Fetches details only when editing an existing visit; the reload argument is ignored.
	 */
	protected void loadData(boolean reload) {
		if (visitId != -1) {
			try {
				progressDialog = new LoadingDialog(this, "数据加载中……");
				progressDialog.show();
				UserApi.getVisitDetail(this, visitId, (ActionPresenter) presenter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initViews() {
		// Today's date, formatted by DateUtils, is the default visit time. It also fills the
		// birthday text when the "birthday" extra is missing or empty.
		String time = DateUtils.formatDate(Calendar.getInstance());
		recordId = this.getIntent().getIntExtra("recordid", -1);
		// Both ids fall back to -1 when the extras are missing; together they pick the add or
		// update branch in onClick.
		visitId = this.getIntent().getIntExtra("visitid", -1);
		pictureManager = new ApiHelper(this);
		datePicker = new DatePicker(this);
		audioPlayer = new AudioPlayer(this);
		
		String birthday = this.getIntent().getStringExtra("birthday");
		birthdayText = (TextView) findViewById(R.id.txtBirthday);
		birthdayText.setText(StringUtils.isEmpty(birthday) ? time : birthday);
		visitTimeLayout = (RelativeLayout) this.findViewById(R.id.rlytVisitTime);
		visitTimeLayout.setOnClickListener(this);
		visitTimeText = (TextView) this.findViewById(R.id.txtVisitTime);
		visitTimeText.setText(time);
		visitEdit = (EditText) this.findViewById(R.id.edtVisit);
		saveTextView = (TextView) this.findViewById(R.id.txtSave);
		saveTextView.setOnClickListener(this);
		saveButton = (Button) this.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		addAudioButton = (DrawableCenterButton) this.findViewById(R.id.btnAddAudio);
		addAudioButton.setOnClickListener(this);
		addPicButton = (DrawableCenterButton) this.findViewById(R.id.btnAddPic);
		addPicButton.setOnClickListener(this);
		addAudioLayout = (LinearLayout) this.findViewById(R.id.llytAddAudio);
		audioInfoLayout = (LinearLayout) this.findViewById(R.id.llytAudioInfo);
		picScrollView = (HorizontalScrollView) this.findViewById(R.id.hsPicInfo);
		addPicLayout = (LinearLayout) this.findViewById(R.id.llytAddPic);
		picInfoLayout = (LinearLayout) this.findViewById(R.id.llytPicInfo);
		audioInfoFrame = (FrameLayout) this.findViewById(R.id.flytAudioInfo);
		// The audio frame listens for clicks from the start, whereas SymptomActivity attaches this
		// listener only after a recording comes back.
		audioInfoFrame.setOnClickListener(this);
		timeText = (TextView) this.findViewById(R.id.txtTime);
		timeText.setText(audioTime);
		addPicImage = (ImageView) this.findViewById(R.id.iviAddPic);
		addPicImage.setOnClickListener(this);
		deleteButton = (Button) this.findViewById(R.id.btnDel);
		deleteButton.setOnClickListener(this);
	}
	
	private void initPresenter() {
		VisitCallback visitCallback = new VisitCallback(this);
    	presenter = new VisitPresenter(this, this, visitCallback);
	}

	public static void onDataLoaded(VisitActivity visitActivity, JSONObject result) {
		visitActivity.showPictures(result);
	}
	
	private void showPictures(JSONObject result) {
		try {
			JSONArray jsonArray = null;
			// A missing or empty "visitListOfPicture" array leaves the add-picture prompt showing.
			if (result.has("visitListOfPicture")) {
				jsonArray = result.getJSONArray("visitListOfPicture");
			}
			if (null != jsonArray && jsonArray.length() > 0) {
				JSONObject item;
				List<ImageBean> list = new ArrayList<ImageBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.optJSONObject(i);
					int id = item.optInt("id");
					String path = item.optString("link");
					String name = item.optString("title");
					// "title" becomes the ImageBean name and "link" its path, matching the (id,
					// name, path) argument order.
					list.add(new ImageBean(id, name, path));
				}
				pictureManager.showPictures(picInfoLayout, list, true); // 加载图片，并在图片下面显示文件名
				addPicLayout.setVisibility(View.GONE);
				picScrollView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only an accepted click updates lastClickTime. A click at 1000 ms is handled, one at 1300
		// ms is dropped, and one at 1600 ms is handled again. A gap of exactly 500 ms is also
		// dropped.
		if (System.currentTimeMillis() - lastClickTime > 500) {
			lastClickTime = System.currentTimeMillis();
			int vId = v.getId();
			if (vId == R.id.btnSave || vId == R.id.txtSave) {
				try {
					String time = visitTimeText.getText().toString().trim();
					String visit = visitEdit.getText().toString().trim();
					// Copies the ApiHelper's current selections so the static picture getters
					// return what is being saved.
					pictureList = pictureManager.getPictureList();
					pictureItems = pictureManager.getPictureItems();
					// Add mode needs a record id and no visit id. If both ids are -1, neither
					// branch runs, so no dialog appears and no request is sent.
					if (visitId == -1 && recordId != -1) {
						progressDialog = new LoadingDialog(this, "上传就诊记录……");
						progressDialog.show();
						// addVisit takes the presenter as it is, while updateVisit needs the
						// ActionPresenter cast; a failed cast is caught below.
						UserApi.addVisit(this, recordId, time, visit, presenter);
					} else if (visitId != -1) {
						progressDialog = new LoadingDialog(this, "更新就诊记录……");
						progressDialog.show();
						UserApi.updateVisit(this, visitId, time, visit, (ActionPresenter) presenter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (vId == R.id.btnAddAudio) {
				startActivityForResult(new Intent(this, RecordActivity.class), 12);
			} else if (vId == R.id.btnDel) {
				audioPath = "";
				audioFile = null;
				deleted = true;
				addAudioLayout.setVisibility(View.VISIBLE);
				audioInfoLayout.setVisibility(View.GONE);
			} else if (vId == R.id.flytAudioInfo) {
				// Playback builds a File from audioPath each time instead of using the stored
				// audioFile.
				File f = new File(audioPath);
				audioPlayer.play(f, v, true);
			} else if (vId == R.id.btnAddPic || vId == R.id.iviAddPic) {
				pictureManager.choosePicture(13);
			} else if (vId == R.id.rlytVisitTime) {
				// The picker receives both the visit time and the birthday text views.
				datePicker.showDatePicker(visitTimeText, birthdayText);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the recorder by result code 12, as in SymptomActivity. It expects extras "audio"
		// and "time".
		if (resultCode == 12) {
			Bundle bundle = data.getExtras();
			audioPath = bundle.getString("audio");
			audioFile = new File(audioPath);
			audioTime = bundle.getString("time");
			addAudioLayout.setVisibility(View.GONE);
			audioInfoLayout.setVisibility(View.VISIBLE);
			timeText.setText(audioTime);
		} else {
			// Pictures are added only after a successful pick for request 13; any other reply
			// leaves the screen unchanged.
			if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
				pictureManager.addSelectedPicture(picInfoLayout);
				addPicLayout.setVisibility(View.GONE);
				picScrollView.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void onSaveSuccess(VisitActivity visitActivity) {
		visitActivity.finishWithSuccess();
	}
	
	private void finishWithSuccess() {
		// The toast goes through ResourceUtil, then RESULT_OK is set before finish so the caller
		// sees success.
		ResourceUtil.showToast("就诊过程更新成功");
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Override
	public void finish(View v) {
		finish();
	}
}
