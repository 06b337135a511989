/*
 * Builds a new case record from a form of patient details, then opens that record for symptom and
 * visit entry. saveCase sends the name, sex, birthday, visit date, hospital and department through
 * UserApi.saveCaseRecord. When the shared callback's onSuccessGet runs, it stores the returned id
 * in recordId, locks those fields and opens the symptom screen. A child screen returning RESULT_OK
 * triggers loadCaseData, whose reply fills the symptom text, audio, pictures and visit timeline.
 * recordId of -1 marks an unsaved case and picks the onClick branches, while saved and isPlayLine
 * decide what finish reports to the caller.
 */
package com.dorvavan.uetogether.activity.set;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionPresenter;
import unnamed.ApiHelper;
import unnamed.AudioPlayer;
import unnamed.BasePresenter;
import unnamed.DatePicker;
import unnamed.DateUtils;
import unnamed.LoadingHelper;
import unnamed.StringUtils;
import unnamed.UserApi;

/**
 * 添加病例/病例详情
 */

@Deprecated
public class CaseAddActivity extends PatientBaseActivity implements OnClickListener {
	
	/**
	 * Stays -1 until a save reply supplies an id; onClick and addVisitView read the field at click
	 * time, so screens opened after the save receive the real id.
	 */
	private Integer recordId = -1;
	private long orderId = -1;//加号时需要业务标识ID
	private ArrayList picList = new ArrayList();
	private ArrayList visitList = new ArrayList();
	
	private LinearLayout baseLayout;
	private EditText nameEdit;
	private View cancelView;
	private RelativeLayout sexRow;
	private TextView sexText;
	private RelativeLayout birthdayRow;
	private TextView birthdayText;
	private TextView ageText;
	private RelativeLayout visitTimeRow;
	private TextView visitTimeText;
	private RelativeLayout visitTypeRow;
	private EditText hospitalEdit;
	private EditText departmentEdit;
	private TextView saveText;
	private LinearLayout symptomRow;
	private TextView symptomText;
	private FrameLayout axisFrame;
	private LinearLayout axisLayout;
	private Button addVisitButton;
	
	private FrameLayout audioInfoFrame;
	private TextView timeText;
	private File audioFile;
	
	private HorizontalScrollView picScroll;
	private LinearLayout picLayout;
	private HorizontalScrollView handlePicScroll;
	private LinearLayout handlePicLayout;
	private TextView judgeText;
	private TextView handleText;
	private TextView handleTimeText;
	private FrameLayout handleAudioFrame;
	
	/**
	 * Also used by the sex row to show the option dialog through showOptionDialog, not only for
	 * picking dates.
	 */
	private DatePicker datePicker;
	
	private LinearLayout judgeLayout ;
	private LinearLayout handleLayout;
	
	private LoadingHelper loader;
	/**
	 * One presenter shared by saveCase and loadCaseData; the hook that runs decides whether the
	 * reply is treated as a new id, a finished action or full case data.
	 */
	private BasePresenter callback;
	
	private ApiHelper picView;
	
	/**
	 * Set only in the callback's onSuccessAction; finish reports recordId to the caller only when
	 * this and isPlayLine are both true.
	 */
	private boolean saved = false;
	/**
	 * 是否是::加号,让病例列表知道该病例是作为跳转打开的
	 */
	private boolean isPlayLine = false;
	
	/**
	 * Dimension values converted to pixels in bindViews, with the int cast dropping any fraction;
	 * addVisitView uses them for spacing.
	 */
	private int padding2Px;
	private int margin10Px;
	private int spacing15Px;
	private int padding25Px;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_case_add);
        
        // initCallbacks runs before bindViews even though its hooks use loader; this works because
        // the hooks run only after a request, and no request is sent before bindViews has
        // finished.
        initCallbacks();
        bindViews();
     }

    private void loadCaseData() {
    	// The loader is dismissed in the callback's onSuccessRead finally block, not here.
    	loader.show(this);
    	try {
    		Log.i("CaseAddActivity", "加载数据," +recordId);
    		// The cast is needed because readCaseRecord takes an ActionPresenter; initCallbacks
    		// always builds callback as one.
    		UserApi.readCaseRecord(this, recordId, (ActionPresenter) callback);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	private void bindViews() {
		orderId = getIntent().getLongExtra("orderid", -1);
		isPlayLine = getIntent().getBooleanExtra("isPlayLine", false);
		
		loader = new LoadingHelper();
		picView = new ApiHelper(this);
       
        baseLayout = (LinearLayout) findViewById(R.id.llytBase);
        nameEdit = (EditText) findViewById(R.id.edtName);
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        sexRow = (RelativeLayout) findViewById(R.id.rlytSex);
        sexText = (TextView) findViewById(R.id.txtSex);
        sexRow.setOnClickListener(this);
        
        birthdayRow = (RelativeLayout) findViewById(R.id.rlytBirthday);
        birthdayRow.setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.txtBirthday);
        // Default birthday; validateInput parses this text with yyyy-MM-dd and saveCase sends it
        // as is, so it must keep that form.
        birthdayText.setText("1980-01-01");
        ageText = (TextView) findViewById(R.id.txtAge);
      
        visitTimeRow = (RelativeLayout) findViewById(R.id.rlytVisitTime);
        visitTimeRow.setOnClickListener(this);
        visitTimeText = (TextView) findViewById(R.id.txtVisitTime);
        // Visit date defaults to today; validateInput parses it with yyyy-MM-dd, so the formatted
        // text has to match that pattern.
        visitTimeText.setText(DateUtils.formatCalendar(Calendar.getInstance()));
        
        visitTypeRow = (RelativeLayout) findViewById(R.id.rlytVisitType);
        visitTypeRow.setOnClickListener(this);
        symptomRow = (LinearLayout) findViewById(R.id.llytSymptom);
		symptomRow.setOnClickListener(this);
		symptomText = (TextView) findViewById(R.id.txtSymptom);
        hospitalEdit = (EditText) findViewById(R.id.edtHospital);
        departmentEdit = (EditText) findViewById(R.id.edtDepartment);
        datePicker = new DatePicker(this);
        saveText = (TextView) findViewById(R.id.txtSave);
        saveText.setOnClickListener(this);
        
        audioInfoFrame = (FrameLayout) findViewById(R.id.flytAudioInfo);
        audioInfoFrame.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.txtTime);
		picScroll = (HorizontalScrollView) findViewById(R.id.hsPicInfo);
		picLayout = (LinearLayout) findViewById(R.id.llytPicInfo);

		judgeLayout = (LinearLayout)findViewById(R.id.llytJudge);
		judgeText = (TextView)findViewById(R.id.txtJudge);
		judgeLayout.setOnClickListener(this);
		handleLayout = (LinearLayout)findViewById(R.id.llytHandle);
		handleLayout.setOnClickListener(this);
		handleText = (TextView)findViewById(R.id.txtHandle);
		handleTimeText = (TextView) findViewById(R.id.txtHandleTime);
		handlePicScroll = (HorizontalScrollView) findViewById(R.id.hsHandlePicInfo);
		handlePicLayout = (LinearLayout) findViewById(R.id.llytHandlePicInfo);
		handleAudioFrame = (FrameLayout) findViewById(R.id.flytHandleAudioInfo);

		addVisitButton = (Button)findViewById(R.id.btnAddVisit);
		addVisitButton.setOnClickListener(this);
		
		axisFrame = (FrameLayout) findViewById(R.id.flytAxis);
		axisLayout = (LinearLayout) findViewById(R.id.llytAxis);
		
		padding2Px = (int) getResources().getDimension(R.dimen.dp2);
		margin10Px = (int) getResources().getDimension(R.dimen.dp10);
		spacing15Px = (int) getResources().getDimension(R.dimen.dp15);
		padding25Px = (int) getResources().getDimension(R.dimen.dp25);
		
	}
    
    private void initCallbacks() {
        callback = new ActionPresenter(this) {
			@Override
			protected void onSuccessGet(JSONObject result) {
				try {
					// optInt gives 0 when id is absent, so recordId would then become 0 instead of
					// staying -1.
					int id = result.optInt("id");
					recordId = id;
					lockEditAndOpenSymptom();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					loader.dismiss();
				}
			}
			
			@Override
			protected void onSuccessAction(JSONObject result) {
				saved = true;
			}
			/**
			 * 填充数据
			 */
			@Override
			protected void onSuccessRead(JSONObject result) {
				try {
					//先加载基础信息
					String sex = result.optInt("patientGender") == 0 ? "女" : "男";
					// The birthday arrives as milliseconds and is shown as text; saveCase later
					// sends that text, not the millis.
					String birthday = DateUtils.formatMillis(result.optLong("patientBirthday"));
					// A missing gender reads as 0 and shows 女; saveCase maps the text back, 男 to 1
					// and any other text to 0.
					sexText.setText(sex);
					birthdayText.setText(birthday);
					
					//如果有病历信息才加载病历信息
					fillCaseFromJson(result);
					
					//添加就诊时间轴
					fillVisitList(result);
					
				} catch (Exception e) {
					e.printStackTrace();
				}  finally {
					// In finally so the spinner closes even when filling throws; the exception
					// itself is only printed.
					loader.dismiss();
				}
			}
			
			@Override
			protected boolean isStop() {
				return false;
			}
		};
    }

    
    /**
     * 保存
     */
    private void saveCase() {
		try {
			// Keys are the server field names, and onSuccessRead and fillCaseFromJson read the
			// same names back.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("patientName", nameEdit.getText().toString().trim());
			// Gender is encoded from the shown text: 男 gives 1, any other text, including 女, gives
			// 0.
			params.put("patientGender", sexText.getText().toString().equals("男") ? 1 : 0);
			params.put("patientBirthday", birthdayText.getText().toString());
			params.put("visitTime",  visitTimeText.getText().toString().trim());
			params.put("hospital", hospitalEdit.getText().toString().trim());
			params.put("department", departmentEdit.getText().toString().trim());
			params.put("patientCondition", symptomText.getText().toString().trim());
			loader.show(this);
			// recordId is passed as is; onClick reaches this only while it is still -1.
			UserApi.saveCaseRecord(this, recordId, params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * 填充病例
	 * @param result
	 */
	private void fillCaseFromJson(JSONObject result) {
		String symptom =  result.optString("patientCondition");
		JSONArray audioArray = result.optJSONArray("recordListOfVoice");
		JSONArray pictureArray = result.optJSONArray("recordListOfPicture");
		// Skips everything when there is no symptom, audio or picture; fillAudio and fillPictures
		// also guard their own empty input.
		if (StringUtils.isEmpty(symptom) 
				&& (audioArray == null || audioArray.length() <= 0 ) 
				&& (pictureArray == null ||  pictureArray.length() <= 0)) {
			return;
		}
		if (!StringUtils.isEmpty(symptom)) {
			// An empty symptom leaves whatever text the view already shows.
			symptomText.setText(symptom);
		}
		
		fillAudio(audioArray);
		
		fillPictures(pictureArray);
	}
	
	/**
	 * 填充就诊信息
	 * @param result
	 */
	private void fillVisitList(JSONObject result) {
		try {
			JSONArray treatmentArray = result.optJSONArray("visitList");
			
			// With a missing or empty list the old timeline rows are kept, because the clear below
			// is skipped.
			if (treatmentArray == null ||  treatmentArray.length() <= 0) {
				return;
			}
			// Cleared before re-adding so a reload does not duplicate rows.
			axisLayout.removeAllViews();
			for (int i = 0; i < treatmentArray.length(); i++) {
				// getJSONObject throws on a non-object element; the catch then leaves the rows
				// added up to that point.
				JSONObject treatment = treatmentArray.getJSONObject(i);
				int id = treatment.optInt("id");
				// visitTime arrives as milliseconds; the id is kept so the row can open that visit
				// later.
				String dateStr = DateUtils.formatMillis(treatment.optLong("visitTime"));
				addVisitView(id, dateStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * 填充图片
	 * @param pictureArray
	 */
	private void fillPictures(JSONArray pictureArray) {
		if (pictureArray == null ||  pictureArray.length() <= 0) {
			return;
		}
		List<ImageBean> imgList = new ArrayList<ImageBean>();
		for (int i = 0; i < pictureArray.length(); i++) {
			JSONObject picture = pictureArray.optJSONObject(i);
			int pictureId = picture.optInt("id");
			String url = picture.optString("link");
			String desc = picture.optString("title");
			// ImageBean takes the id, the title as description and the link as url, in that order.
			imgList.add(new ImageBean(pictureId, desc, url));
		}
		
		// Cleared first so a reload replaces the thumbnails instead of appending to them.
		picLayout.removeAllViews();
		picView.showImages(picLayout, imgList, false);
	}
	
	/**
	 * 填充录音
	 * 
	 * @param audioArray
	 */
	private void fillAudio(JSONArray audioArray) {
		try {
			if (audioArray == null || audioArray.length() <= 0) {
				return;
			}
			AudioPlayer helper = new AudioPlayer(this);
			// Only the first recording is shown; any further entries are ignored.
			JSONObject audio = (JSONObject) audioArray.get(0);
			String url = audio.optString("link");
			// Takes the text between the last slash and the last dot; for example, a link ending
			// in /files/rec42.amr gives rec42.
			String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
			// This local id belongs to the audio item and hides the recordId field inside this
			// method.
			Integer recordId = audio.optInt("id");
			AudioPlayer.AudioInfo bean = new AudioPlayer.AudioInfo(recordId, fileName, url);
			helper.bindAudio(audioInfoFrame, timeText, bean, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    
    /**
     * Returns true when input is invalid, so callers go on only on false. Checks stop at the first
     * failure: empty name, then visit date before birthday (equal dates pass), then, only if
     * needValidate2 is true, an empty symptom.
     */
    private boolean validateInput(boolean needValidate2) {
        boolean retval = false;
        String name = nameEdit.getText().toString().trim();
		String symptom = symptomText.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            nameEdit.setError(getResources().getString(R.string.v_name_null));
            retval = true;
        } else {
        	String birthday = birthdayText.getText().toString().trim();
    		String visitTime = visitTimeText.getText().toString().trim();
        	// Both texts are parsed with yyyy-MM-dd, the same form as the defaults set in
        	// bindViews.
        	Date birthdayDate = DateUtils.parseDate(birthday, "yyyy-MM-dd");
        	Date visitTimeDate = DateUtils.parseDate(visitTime, "yyyy-MM-dd");
            if (visitTimeDate.getTime() < birthdayDate.getTime()) {
            	Toast.makeText(this, "就诊日期必须大于出生日期", Toast.LENGTH_SHORT).show();
            	retval = true;
            } else if (needValidate2 && StringUtils.isEmpty(symptom)) {
            	Toast.makeText(this, "症状描述不能为空", Toast.LENGTH_SHORT).show();
            	retval = true;
            }
        }
		
		return retval;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any child returning RESULT_OK causes a full reload, whether it is the symptom screen
    	// (request 11) or the visit screen (request 16); request codes are not checked.
    	if (resultCode == RESULT_OK) {
    		loadCaseData();
    	}
    }
	
    private void addVisitView(final int id, String date) {
		// The timeline frame is shown when a row is added and is not hidden again here.
		axisFrame.setVisibility(View.VISIBLE);
		// Each row is a circle icon followed by a boxed title and date, appended in list order.
		LinearLayout itemLayout = new LinearLayout(this);
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		itemLayout.setLayoutParams(layoutParams);
		itemLayout.setPadding(0, spacing15Px, 0, 0);
		axisLayout.addView(itemLayout);
		ImageView circleImage = new ImageView(this);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		circleImage.setLayoutParams(imageParams);
		circleImage.setImageResource(R.drawable.tip_circle2);
		itemLayout.addView(circleImage);
		LinearLayout statusLayout = new LinearLayout(this);
		statusLayout.setOrientation(LinearLayout.VERTICAL);
		statusLayout.setPadding(padding25Px, 0, margin10Px, 0);
		statusLayout.setBackgroundResource(R.drawable.bg_white2);
		LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusParams.setMargins(margin10Px, 0, 0, 0);
		statusParams.gravity = Gravity.CENTER_VERTICAL;
		statusLayout.setLayoutParams(statusParams);
		itemLayout.addView(statusLayout);
		TextView statusTextView = new TextView(this);
		statusTextView.setTextColor(getResources().getColor(R.color._494949));
		statusTextView.setTextSize(16);
		statusTextView.setText("就诊记录");
		statusTextView.setPadding(0, padding2Px, 0, 0);
		statusLayout.addView(statusTextView);
		TextView timeTextView = new TextView(this);
		timeTextView.setText(date);
		timeTextView.setTextColor(getResources().getColor(R.color._a8a8a8));
		statusLayout.addView(timeTextView);
		itemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started without a result, so coming back from an existing visit does not reload
				// this screen.
				Intent intent = new Intent(CaseAddActivity.this, VisitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("recordid", recordId);
				bundle.putInt("visitid", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void finish(View view) {
		finish();
	}
    
	/**
	 * Time of the last accepted click, shared by every view handled in onClick.
	 */
	long lastClickTime = 0;
	@Override
	public void onClick(View v) {
		// Drops clicks within 500 ms of the last accepted one: if t=1000 is accepted, t=1400 is
		// dropped (400 ≤ 500), and t=1600 is accepted and becomes the new reference.
		if (System.currentTimeMillis() - lastClickTime  <= 500) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		
		int id = v.getId();
		if (id == R.id.llytSymptom) {//症状描述
			// Before the case exists, tapping the symptom row saves the basic info without a
			// symptom check instead of opening the editor; the symptom screen then opens from
			// lockEditAndOpenSymptom.
			if (recordId == -1) {
				if (!validateInput(false)) {
					saveCase();
				}
			} else {
				// Request 11; a RESULT_OK return reloads the case in onActivityResult.
				Intent intent = new Intent(CaseAddActivity.this, SymptomActivity.class);
				intent.putExtra("recordid", recordId);
				startActivityForResult(intent, 11);
			}
		} else if (id == R.id.btnAddVisit) {
			// Also requires a symptom; while recordId is still -1 a click that passes validation
			// does nothing.
			if (!validateInput(true)) {
				if (recordId != -1) {
					Intent intent = new Intent(this, VisitActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("recordid", recordId);
					bundle.putString("birthday", birthdayText.getText().toString().trim());
					intent.putExtras(bundle);
					startActivityForResult(intent, 16);
				}
			}
		} else if (id == R.id.rlytVisitTime) {
			datePicker.pickDate(visitTimeText, birthdayText);
		} else if (id == R.id.rlytBirthday) {
			datePicker.pickDate(birthdayText, ageText);
		} else if (id == R.id.rlytSex) {
			final Dialog dialog = new Dialog(this, R.style.mydialog);
			List<Map<String, Object>> apendix = new ArrayList<Map<String,Object>>();
			Map<String, Object> malePair = new HashMap<String, Object>();
			malePair.put("icon", R.drawable.icon_male_big);
			malePair.put("words", "男");
			malePair.put("color", R.color._494949);
			malePair.put("background", R.drawable.btn_background_top_corner);
			apendix.add(malePair);
			Map<String, Object> femalePair = new HashMap<String, Object>();
			femalePair.put("icon", R.drawable.icon_female_big);
			femalePair.put("words", "女");
			femalePair.put("color", R.color._494949);
			femalePair.put("background", R.drawable.btn_background_bottom_corner);
			apendix.add(femalePair);
			// showOptionDialog returns buttons keyed by strings, and each key is written into
			// sexText as is, so saveCase sends 1 only when that key equals 男.
			Map<String, Button> result = datePicker.showOptionDialog(this, dialog, apendix);
			for (final Object key : result.keySet().toArray()) {
				result.get(key.toString()).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sexText.setText(key.toString());
						dialog.dismiss();
					}
				});
			}
		} else if (id == R.id.flytAudioInfo) {
			if (audioFile == null) {
				return;
			}
			new AudioPlayer(this).playFile(audioFile, audioInfoFrame, false);
		}
		
	}

	@Override
	public void finish() {
		// Sends result code 11 with the record id only for a case opened from the list's add
		// button and saved; otherwise any earlier setResult, such as RESULT_OK from
		// lockEditAndOpenSymptom, stays in effect.
		if (isPlayLine && saved) {
			Intent intent = new Intent();
			intent.putExtra("recordId", recordId);
			setResult(11, intent);
		}
		super.finish();
	}

	/**
	 * Runs once a save reply gives an id. It marks the result RESULT_OK so the list can refresh
	 * and opens the symptom screen with request 11. It then disables the basic fields by turning
	 * off edits and removing row listeners; the symptom row and add-visit button stay active.
	 */
	private void lockEditAndOpenSymptom() {
		setResult(RESULT_OK);
		Intent intent = new Intent(this, SymptomActivity.class);
		intent.putExtra("recordid", recordId);
		startActivityForResult(intent, 11);
		//不允许编辑基本信息
		nameEdit.setEnabled(false);
		sexRow.setOnClickListener(null);
		birthdayRow.setOnClickListener(null);
		visitTimeRow.setOnClickListener(null);
		//就诊信息
		hospitalEdit.setEnabled(false);
		departmentEdit.setEnabled(false);
	}
	
}
