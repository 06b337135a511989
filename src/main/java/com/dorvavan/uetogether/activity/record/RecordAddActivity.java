/*
 * Form for creating or editing a medical record: title, patient details, department, visit date,
 * diagnosis and condition text, and photos. An "id" extra other than -1 selects edit mode, where
 * the "record" JSON extra prefills the form; otherwise the form starts from the logged-in user's
 * profile. Saving first uploads local photos one at a time through submitter, then sends either an
 * add or an update with the collected fields. Views are built in initViews, then the submitter,
 * then refresh, which relies on both.
 */
package com.dorvavan.uetogether.activity.record;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.common.module.activity.ProtocolViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BasePresenter;
import unnamed.DatePicker;
import unnamed.DateUtils;
import unnamed.DepartmentDialog;
import unnamed.DepartmentDialogClickListener;
import unnamed.LoadingHelper;
import unnamed.PicGridHelper;
import unnamed.RecordAddCallback;
import unnamed.RecordAddSubmitter;
import unnamed.SexOptionClickListener;
import unnamed.StringUtils;
import unnamed.ResourceUtil;
import unnamed.UserApi;
import unnamed.UserInfoHelper;

public class RecordAddActivity extends PatientBaseActivity implements View.OnClickListener {
    DatePicker pickerHelper;
    /**
     * -1 (no "id" extra) means a new record; any other value selects edit mode in refresh and in
     * the save path.
     */
    public int recordId;
    GridLayout picGrid;
    ScrollView scrollView;
    public PicGridHelper picHelper;
    int picWidth;
    /**
     * -1 means no department was chosen; the save path then leaves departmentId out of the
     * request.
     */
    public int departmentId = - 1;
    public EditText nameEdit, idCardEdit, titleEdit, diagnoseEdit, exhortEdit;
    EditText patientNoEdit;
    public TextView sexView, birthdayView, departmentView, visitView;
    TextView ageView;
    TextView switchView, agreementView;
    TextView saveView;
    public BasePresenter submitter;
    /**
     * Starts empty, so the department dialog cannot open until this array has entries.
     */
    public JSONArray departments = new JSONArray();
    /**
     * Pictures already uploaded for this save. Its length is also the index of the next local file
     * to upload, so uploads follow the order of picHelper's local files.
     */
    public JSONArray picList = new JSONArray();

    public static LoadingHelper getLoadingHelper(RecordAddActivity activity) {
        return activity.loadingHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_add);
        initViews();
        initSubmitter();
        refresh(true);
    }

    @Override
    protected void refresh(boolean showLoading) {
        super.refresh(showLoading);
        // Departments are loaded on every refresh, in both modes, and submitter handles the reply.
        UserApi.loadDepartments(this, submitter);
        String record = getIntent().getStringExtra("record");
        if (recordId != - 1) {
            try {
                // A malformed record string is only logged, leaving the form unfilled; the switch
                // row is hidden only when parsing succeeds.
                fillFromRecord(new JSONObject(record));
                findViewById(R.id.switch_ll).setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Map<String, String> user = UserInfoHelper.getUserInfo();
            String userName;
            // Falls back to the nickname when the profile has no real name.
            if (StringUtils.isEmpty(user.get("name"))) {
                userName = user.get("nickName");
            } else {
                userName = user.get("name");
            }
            nameEdit.setText(userName);
            nameEdit.setSelection(userName.length());
            // The stored birthday must be a numeric timestamp string, otherwise Long.parseLong
            // throws NumberFormatException. The age is then computed from the formatted date, read
            // back with the yyyy-MM-dd pattern.
            String birthday = DateUtils.formatTimestamp(Long.valueOf(Long.parseLong(user.get("birthday"))));
            birthdayView.setText(birthday);
            // Gender 0 shows 女 and any other value shows 男; the save path maps 男 back to 1 and
            // anything else to 0.
            sexView.setText(Integer.parseInt(user.get("gender")) == 0 ? "女" : "男");
            ageView.setText(DateUtils.getAge(birthday, "yyyy-MM-dd") + "岁");
        }
    }

    /**
     * Missing keys fall back to the opt defaults: gender 0 shows 女, a missing birthday or
     * handleDay formats timestamp 0, and a missing age shows 0岁. Unlike the new-record path, the
     * age comes from the record rather than being computed from the birthday.
     */
    private void fillFromRecord(JSONObject obj) {
        String title = obj.optString("title");
        String name = obj.optString("name");
        int gender = obj.optInt("gender");
        int age = obj.optInt("age");
        JSONObject department = obj.optJSONObject("department");
        String birthday = DateUtils.formatTimestamp(Long.valueOf(obj.optLong("birthday")));
        String visitDate = DateUtils.formatTimestamp(Long.valueOf(obj.optLong("handleDay")));
        String diagnose = obj.optString("diagnosisResults");
        String exhort = obj.optString("patientCondition");
        String idCard = obj.optString("idcard");
        JSONArray pics = obj.optJSONArray("picList");
        titleEdit.setText(title);
        nameEdit.setText(name);
        sexView.setText(gender == 0 ? "女" : "男");
        birthdayView.setText(birthday);
        ageView.setText(age + "岁");
        // Without a department object, departmentId stays -1 and the label keeps its layout text.
        if (department != null) {
            departmentId = department.optInt("id");
            departmentView.setText(department.optString("name"));
        }
        visitView.setText(visitDate);
        idCardEdit.setText(idCard);
        diagnoseEdit.setText(diagnose);
        exhortEdit.setText(exhort);
        picHelper.setPics(pics);
    }

    private void initSubmitter() {
        // The callback and the submitter both hold this activity; submitter is passed to every
        // UserApi call here and handles their replies.
        RecordAddCallback presenter = new RecordAddCallback(this);
        submitter = new RecordAddSubmitter(this, this, presenter);
    }

    private void initViews() {
        // Read here, before refresh runs, because refresh branches on it.
        recordId = getIntent().getIntExtra("id", - 1);
        pickerHelper = new DatePicker(this);
        picGrid = (GridLayout) findViewById(R.id.pic_gl);
        scrollView = (ScrollView) findViewById(R.id.main_sv);
        // Fits three pictures per row after 60dp of margins. At 1080px wide and density 3, (1080 -
        // 180) / 3 = 300px each; the int cast applies before the integer division.
        picWidth = (int) (DorvavanApp.displayMetrics.widthPixels - DorvavanApp.displayMetrics.density * 60) / 3;
        picHelper = new PicGridHelper(this, picGrid, picWidth, 6);
        nameEdit = (EditText) findViewById(R.id.name_et);
        idCardEdit = (EditText) findViewById(R.id.card_et);
        patientNoEdit = (EditText) findViewById(R.id.patient_no_et);
        titleEdit = (EditText) findViewById(R.id.title_et);
        sexView = (TextView) findViewById(R.id.sex_tv);
        sexView.setOnClickListener(this);
        ageView = (TextView) findViewById(R.id.age_tv);
        birthdayView = (TextView) findViewById(R.id.birthday_tv);
        birthdayView.setOnClickListener(this);
        departmentView = (TextView) findViewById(R.id.depart_tv);
        departmentView.setOnClickListener(this);
        visitView = (TextView) findViewById(R.id.visit_tv);
        visitView.setOnClickListener(this);
        // The visit date defaults to today; edit mode overwrites it with the record's handleDay.
        visitView.setText(DateUtils.formatDate(new Date()));
        switchView = (TextView) findViewById(R.id.switch_tv);
        switchView.setOnClickListener(this);
        agreementView = (TextView) findViewById(R.id.agreement_tv);
        agreementView.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.save_tv);
        saveView.setOnClickListener(this);
        diagnoseEdit = (EditText) findViewById(R.id.diagnose_et);
        exhortEdit = (EditText) findViewById(R.id.exhort_et);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.depart_tv) {
            if (departments != null && departments.length() > 0) {
                final DepartmentDialog dialog = new DepartmentDialog(this, R.style.mydialog, departments);
                dialog.show();
                // The OK listener is attached after show(), once the dialog's views exist for
                // findViewById.
                dialog.findViewById(R.id.ok_tv).setOnClickListener(new DepartmentDialogClickListener(this, dialog));
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 对话框宽度铺满屏幕
                lp.width = DorvavanApp.displayMetrics.widthPixels;
                dialogWindow.setAttributes(lp);
            }
        } else if (id == R.id.sex_tv) {
            Dialog dialog = new Dialog(this, R.style.mydialog);
            List<Map<String, Object>> lists = new ArrayList<>();
            Map<String, Object> maleMap = new HashMap<>();
            maleMap.put("icon", R.drawable.icon_male_big);
            maleMap.put("words", "男");
            maleMap.put("color", R.color._494949);
            maleMap.put("background", R.drawable.btn_background_top_corner);
            lists.add(maleMap);
            maleMap = new HashMap<>();
            maleMap.put("icon", R.drawable.icon_female_big);
            maleMap.put("words", "女");
            maleMap.put("color", R.color._494949);
            maleMap.put("background", R.drawable.btn_background_bottom_corner);
            lists.add(maleMap);
            Map<String, Button> buttons = pickerHelper.showOptionDialog(this, dialog, lists);
            // Each option button is keyed by a string, and its listener receives that key together
            // with the dialog.
            Object keys[] = buttons.keySet().toArray();
            for (Object key : keys) {
                buttons.get(key.toString()).setOnClickListener(new SexOptionClickListener(this, key, dialog));
            }
        } else if (id == R.id.birthday_tv) {
            pickerHelper.pickBirthday(birthdayView, ageView);
        } else if (id == R.id.visit_tv) {
            pickerHelper.pickDate(visitView);
        } else if (id == R.id.switch_tv) {
            // A null tag means the agreement switch is on. Turning it off disables and dims save,
            // and the tag "1" records the off state.
            if (switchView.getTag() == null) {
                switchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_switchoff, 0, 0, 0);
                switchView.setTextColor(ResourceUtil.getColor(R.color._a8a8a8));
                agreementView.setTextColor(ResourceUtil.getColor(R.color._a8a8a8));
                saveView.setEnabled(false);
                saveView.setAlpha(0.3f);
                switchView.setTag("1");
            } else {
                switchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_switchon, 0, 0, 0);
                switchView.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
                agreementView.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
                saveView.setEnabled(true);
                saveView.setAlpha(1f);
                switchView.setTag(null);
            }
        } else if (id == R.id.agreement_tv) {
            Intent intent = new Intent(this, ProtocolViewActivity.class);
            intent.putExtra("http_url", ApiUrls.recordAgreementUrl);
            intent.putExtra("title", "病历协议");
            intent.putExtra("full", true);
            startActivity(intent);
        } else if (id == R.id.save_tv) {
            // A failed check returns before the loading indicator is shown.
            if (! validateForm()) {
                return;
            }
            List<File> paths = picHelper.getLocalFiles();
            loadingHelper.show(this, false);
            // Submits only once every local file has a matching uploaded entry in picList;
            // otherwise this branch uploads a single file. Example: three local files and picList
            // holding one entry upload paths.get(1); with three entries, the form is sent.
            if (paths == null || paths.size() == 0 || picList.length() >= paths.size()) {
                // Optional text fields are left out of the request when empty. Title, gender,
                // birthday and handleDay are always sent, with the dates as the displayed strings.
                Map<String, Object> params = new HashMap<>();
                params.put("title", titleEdit.getText().toString());
                if (! StringUtils.isEmpty(nameEdit.getText().toString())) {
                    params.put("name", nameEdit.getText().toString());
                }
                params.put("gender", "男".equals(sexView.getText().toString()) ? 1 : 0);
                if (departmentId != - 1) {
                    params.put("departmentId", departmentId);
                }
                if (! StringUtils.isEmpty(idCardEdit.getText().toString())) {
                    params.put("idcard", idCardEdit.getText().toString());
                }
                params.put("birthday", birthdayView.getText().toString());
                params.put("handleDay", visitView.getText().toString());
                if (! StringUtils.isEmpty(diagnoseEdit.getText().toString())) {
                    params.put("diagnosisResults", diagnoseEdit.getText().toString());
                }
                if (! StringUtils.isEmpty(exhortEdit.getText().toString())) {
                    params.put("patientCondition", exhortEdit.getText().toString());
                }
                if (recordId != - 1) {
                    // In edit mode, the pictures picHelper reports as already uploaded are
                    // appended after the new uploads, and picList is sent only when non-empty. A
                    // new record always sends picList, even when it is empty.
                    List<JSONObject> jSONObjectList = picHelper.getUploadedPics();
                    if (jSONObjectList != null && jSONObjectList.size() > 0) {
                        for (JSONObject pic : jSONObjectList) {
                            picList.put(pic);
                        }
                    }
                    params.put("id", recordId);
                    if (picList != null && picList.length() > 0) {
                        params.put("picList", picList);
                    }
                    UserApi.updateRecord(this, params, submitter);
                } else {
                    params.put("picList", picList);
                    UserApi.addRecord(this, params, submitter);
                }
            } else {
                UserApi.uploadPic(this, paths.get(picList.length()), submitter);
            }
        }
    }

    /**
     * False when the title is empty, or when an ID card number is entered and fails isValidIdCard;
     * an empty ID card passes. Example: title "a" and an empty card give !(false || !true) = true.
     */
    private boolean validateForm() {
        return ! (StringUtils.isEmptyWithTip(titleEdit, "请输入标题")
                || ! (StringUtils.isEmpty(idCardEdit.getText().toString()) || StringUtils.isValidIdCard(idCardEdit, "请输入正确的身份证号"))
        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照
        if (resultCode == RESULT_OK) {
            // Request 2 is the camera. Without returned data, the photo is sent to cropping as
            // request 3; with data, the file is added uncropped. Both paths add the picture only
            // when the file exists.
            if (requestCode == 2) {
                if (data == null) {
                    picHelper.getPhotoHelper().startCrop(3);
                } else {
                    File f = picHelper.getPhotoHelper().getPhotoFile();
                    if (f.exists()) {
                        Uri url = Uri.fromFile(f);
                        if (! StringUtils.isEmpty(url.toString())) {
                            picHelper.addPic(url.toString());
                        }
                    }
                }
            } else if (requestCode == 3) {// 裁好的
                File f = picHelper.getPhotoHelper().getPhotoFile();
                if (f.exists()) {
                    Uri url = Uri.fromFile(f);
                    if (! StringUtils.isEmpty(url.toString())) {
                        picHelper.addPic(url.toString());
                    }
                }
            }
        }
        // Runs for every result, including cancelled ones, and scrolls to the bottom of the
        // picture grid.
        scrollView.smoothScrollTo(0, picHelper.getBottomPosition());
    }
}
