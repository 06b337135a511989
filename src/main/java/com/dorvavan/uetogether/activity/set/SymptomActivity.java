/*
 * Shows and edits the symptom text of one record, picked by the "recordid" intent extra, together
 * with an optional recorded audio clip and attached pictures. onCreate builds a RecordPresenter
 * around a RecordCallback that holds this activity, binds the views, then requests the record's
 * details when an id was given. The static accessors and the onDataLoaded and onUpdateSuccess
 * hooks let code outside the class read the text box, audio state, picture lists, presenter and
 * dialog, and feed results back into the screen. Saving copies the current picture lists from the
 * ApiHelper, then sends the trimmed text through UserApi.updateSymptom. A successful update closes
 * the screen with RESULT_OK.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.common.widget.DrawableCenterButton;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RecordCallback;
import unnamed.RecordPresenter;
import unnamed.UserApi;
import unnamed.BasePresenter;
import unnamed.ActionPresenter;
import unnamed.AudioPlayer;
import unnamed.LoadingDialog;
import unnamed.ApiHelper;
import unnamed.StringUtils;

public class SymptomActivity extends PatientBaseActivity implements OnClickListener {

	/**
	 * Holds the loading dialog of the latest request. It is replaced on each request, can be read
	 * or swapped through the static accessors, and no code in this class dismisses it.
	 */
	private LoadingDialog progressDialog;
	private AudioPlayer audioPlayer;
	private BasePresenter presenter;

	private TextView saveTextView;
	private Button saveButton;
	private EditText symptomEdit;
	private DrawableCenterButton addAudioButton, addPicButton;
	private LinearLayout addAudioLayout, addPicLayout;
	private HorizontalScrollView picScrollView;
	private LinearLayout picInfoLayout;
	private LinearLayout audioInfoLayout;
	private TextView timeText;
	private FrameLayout audioInfoFrame;
	private Button deleteButton;
	/**
	 * Set to true once the user removes the audio clip and never reset here, so isAudioDeleted
	 * reports whether a removal happened at any point on this screen.
	 */
	private boolean deleted;
	private String audioPath;
	private File audioFile;
	private String audioTime;
	/**
	 * -1 means no record id was passed. loadData then skips the detail request, while saveSymptom
	 * still sends -1.
	 */
	private int recordId = -1;
	private int state = 0;

	private ApiHelper pictureManager;
	private ImageView addPicImage;
	
	/**
	 * Both lists start empty and are replaced by the ApiHelper's lists only on a save tap, so
	 * getPictureList and getPictureItems return empty lists before that.
	 */
	private ArrayList pictureList = new ArrayList();
	private List pictureItems = new ArrayList();

	private int pendingCount = 0;
	
	// 以下静态方法供回调类访问界面状态
	public static int getRecordId(SymptomActivity symptomActivity) {
		return symptomActivity.recordId;
	}
	
	public static EditText getSymptomEdit(SymptomActivity symptomActivity) {
		return symptomActivity.symptomEdit;
	}

	public static int getState(SymptomActivity symptomActivity) {
		return symptomActivity.state;
	}
	
	public static boolean isAudioDeleted(SymptomActivity symptomActivity) {
		return symptomActivity.deleted;
	}
	
	public static File getAudioFile(SymptomActivity symptomActivity) {
		return symptomActivity.audioFile;
	}

	public static ArrayList getPictureList(SymptomActivity symptomActivity) {
		return symptomActivity.pictureList;
	}
	
	public static List getPictureItems(SymptomActivity symptomActivity) {
		return symptomActivity.pictureItems;
	}
	
	public static void setProgressDialog(SymptomActivity symptomActivity, LoadingDialog progressDialog) {
		symptomActivity.progressDialog = progressDialog;
	}
	
	public static LoadingDialog getProgressDialog(SymptomActivity symptomActivity) {
		return symptomActivity.progressDialog;
	}
	
	public static BasePresenter getPresenter(SymptomActivity symptomActivity) {
		return symptomActivity.presenter;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_symptom);
		// initPresenter and initViews must both run before loadData, which needs the presenter and
		// the recordId that initViews reads from the intent.
		initPresenter(); // 初始化presenter
		initViews(); // 获取所有控件
		loadData(true); // 加载数据
	}
	
	@Override
	protected void loadData(boolean reload) {
		if (recordId != -1) {
			try {
				// The dialog is shown before the request. If the call throws, including a failed
				// cast of presenter to ActionPresenter, the exception is only printed and nothing
				// here dismisses the dialog.
				progressDialog = new LoadingDialog(this, "数据加载中……");
				progressDialog.show();
				UserApi.getRecordDetail(this, recordId, (ActionPresenter) presenter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initPresenter() {
		RecordCallback recordCallback = new RecordCallback(this);
    	presenter = new RecordPresenter(this, this, recordCallback);
	}
	
	private void initViews() {
		recordId = this.getIntent().getIntExtra("recordid", -1);
		
		pictureManager = new ApiHelper(this);
		audioPlayer = new AudioPlayer(this);
		symptomEdit = (EditText) this.findViewById(R.id.edtSymptom);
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
		timeText = (TextView) this.findViewById(R.id.txtTime);
		addPicImage = (ImageView) this.findViewById(R.id.iviAddPic);
		addPicImage.setOnClickListener(this);
		deleteButton = (Button) this.findViewById(R.id.btnDel);
		deleteButton.setOnClickListener(this);
		

		if (!StringUtils.isEmpty(audioPath)) {
			addAudioLayout.setVisibility(View.GONE);
			audioInfoLayout.setVisibility(View.VISIBLE);
			timeText.setText(audioTime);
		}

		if (pictureList != null && pictureList.size() > 0) {
			picScrollView.setVisibility(View.VISIBLE);
			addPicLayout.setVisibility(View.GONE);
			pictureManager.loadPictures(picInfoLayout, pictureList);
		}
	}
	
	/**
	 * Only the picture list of the loaded detail is used inside this class; the symptom text box
	 * is not filled here.
	 */
	public static void onDataLoaded(SymptomActivity symptomActivity, JSONObject result) {
		symptomActivity.showPictures(result);
	}
	
	private void showPictures(JSONObject result) {
		try {
			JSONArray jsonArray = null;
			// A missing or empty "recordListOfPicture" array leaves the add-picture prompt showing
			// and the picture strip hidden.
			if (result.has("recordListOfPicture")) {
				jsonArray = result.getJSONArray("recordListOfPicture");
			}
			if (null != jsonArray && jsonArray.length() > 0) {
				JSONObject item;
				List<ImageBean> list = new ArrayList<ImageBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					item = jsonArray.optJSONObject(i);
					int id = item.optInt("id");
					String path = item.optString("link");
					String name = item.optString("title");
					// ImageBean takes (id, name, path), so "title" becomes the name and "link" the
					// path. For example, {"id":3,"link":"u","title":"t"} gives ImageBean(3, "t",
					// "u").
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
		int vId = v.getId();
		if (vId == R.id.txtSave || vId == R.id.btnSave) {
			// Copies the ApiHelper's current selections into the fields that the static getters
			// expose, before the save request starts.
			pictureList = pictureManager.getPictureList();
			pictureItems = pictureManager.getPictureItems();
			saveSymptom();
		} else if (vId == R.id.btnAddAudio) {
			// Request code 12 opens the recorder. onActivityResult recognises its reply by result
			// code 12, not by this request code.
			startActivityForResult(new Intent(this, RecordActivity.class), 12);
		} else if (vId == R.id.btnDel) {
			// Clearing the path and file and setting the flag make the removal visible through
			// getAudioFile and isAudioDeleted. The screen then falls back to the add-audio prompt.
			audioPath = "";
			audioFile = null;
			deleted = true;
			addAudioLayout.setVisibility(View.VISIBLE);
			audioInfoLayout.setVisibility(View.GONE);
		} else if (vId == R.id.flytAudioInfo) {
			// audioFile is null before any recording and after a removal, so playback is skipped
			// in those cases.
			if (audioFile != null)
				audioPlayer.play(audioFile, v, true);
		} else if (vId == R.id.btnAddPic || vId == R.id.iviAddPic) {
			// 13 is the picture request code; onActivityResult acts on it only together with
			// RESULT_OK.
			pictureManager.choosePicture(13);
		}
	}
	
	private void saveSymptom() {
		progressDialog = new LoadingDialog(this, "更新症状描述……");
		progressDialog.show();

		// Text is trimmed, so whitespace-only input goes out as an empty string; nothing checks
		// for empty text before the request.
		String symptom = symptomEdit.getText().toString().trim();
		try {
			UserApi.updateSymptom(this, recordId, symptom, presenter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on result code 12, not on the request code. It expects non-null data whose
		// extras hold "audio", the file path, and "time", the text shown as the clip length.
		if (resultCode == 12) {
			Bundle bundle = data.getExtras();
			audioPath = bundle.getString("audio");
			audioFile = new File(audioPath);

			// The audio frame gets its click listener only here, so it plays nothing until a
			// recording has come back.
			audioInfoFrame.setOnClickListener(this);
			audioTime = bundle.getString("time");
			addAudioLayout.setVisibility(View.GONE);
			audioInfoLayout.setVisibility(View.VISIBLE);
			timeText.setText(audioTime);
		} else {
			// Any other reply, such as a cancelled recorder or a cancelled picture pick, leaves
			// the screen unchanged.
			if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
				pictureManager.addSelectedPicture(picInfoLayout);
				addPicLayout.setVisibility(View.GONE);
				picScrollView.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void onUpdateSuccess(SymptomActivity symptomActivity) {
		symptomActivity.finishWithSuccess();
	}
	
	private void finishWithSuccess() {
		// RESULT_OK is set before finish so the calling screen sees success. Leaving through
		// finish(View) keeps Android's default cancelled result.
		setResult(Activity.RESULT_OK);
		Toast.makeText(this, "症状描述更新成功", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void finish(View v) {
		finish();
	}
}
