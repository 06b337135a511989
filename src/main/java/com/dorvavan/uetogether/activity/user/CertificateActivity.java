/*
 * Gathers a professional credential form made of eight text fields and a grid of picked photos,
 * then sends it to the server. On save or OK, the form is validated first. If photos are present,
 * ImageUploader uploads them and its onUploadResult callback then calls submit with the upload
 * results. Without photos, submit is called directly with null. submit merges the photo JSON with
 * the trimmed text fields and calls DoctorApi.submitCertificate. On success it returns RESULT_OK
 * and closes. The base class's loading dialog stays up across both the upload step and the submit
 * step, and it is closed on upload failure or when the request finishes.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;

import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DoctorApi;
import unnamed.ImagePickerHelper;
import unnamed.ImageUploader;
import unnamed.JsonResponseCallback;
import unnamed.StringUtil;
import unnamed.UiUtil;

/**
 * 专业资质认证 暂无用
 */
@Deprecated
public class CertificateActivity extends UePatientBaseActivity implements View.OnClickListener {
    /**
     * The eight form inputs; all are sent by submit, but validate checks only name, hospital,
     * department and phone.
     */
    private EditText name_et, hospital_et, department_et, cellphone_et, position_et, cartno_et, idea_et, skill_et;
    private ImagePickerHelper imageUtil;
    private ImageUploader upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_certificate);
        init();
    }

    private void init() {
        name_et = (EditText) findViewById(R.id.name_et);
        hospital_et = (EditText) findViewById(R.id.hospital_et);
        department_et = (EditText) findViewById(R.id.department_et);
        cellphone_et = (EditText) findViewById(R.id.cellphone_et);
        position_et = (EditText) findViewById(R.id.position_et);
        cartno_et = (EditText) findViewById(R.id.cartno_et);
        idea_et = (EditText) findViewById(R.id.idea_et);
        skill_et = (EditText) findViewById(R.id.skill_et);
        // The anonymous subclass links the upload step to submit, so submit runs only after the
        // upload reports back.
        upload = new ImageUploader(this) {

            @Override
            protected void onUploadResult(int result, HashMap<String, HashMap<String, String>> mapResult) {
                // A result of 1 goes on to submit with the per-path upload map; any other value
                // closes the loading dialog and asks the user to retry.
                if (result == 1) {
                    submit(mapResult);
                } else {
                    if (loading != null) {
                        loading.hide();
                    }
                    UiUtil.showToast("图片上传失败,请重试");
                }
            }

        };
        findViewById(R.id.save_dcb).setOnClickListener(this);
        findViewById(R.id.ok_tv).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);

        // The cast applies before the division, and the division is integer division. For example,
        // a 1080 px wide screen with density 3 gives (int)(1080 - 180) / 3 = 300 px per image.
        int imageWidth = (int) (DorvavanApp.dm.widthPixels - DorvavanApp.dm.density * 60) / 3;
        imageUtil = new ImagePickerHelper(this, this, (GridLayout) findViewById(R.id.verify_certificate_gl), imageWidth, 4);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:// 选择图片返回
                    // Handles only a result without an "imageList" extra; a result that carries
                    // that extra adds nothing here.
                    if (data == null || !data.hasExtra("imageList")) {
                        Uri uri;
                        // Prefers the Uri returned in the result data and falls back to the
                        // helper's photoUri when data or its Uri is null. If both are null, no
                        // image is added.
                        if (data != null && data.getData() != null) {
                            uri = data.getData();
                        } else {
                            uri = imageUtil.photoUri;
                        }
                        if (uri != null) {
                            String path = imageUtil.getImagePath(uri);
                            imageUtil.addImage(path);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The save and OK views run the same submission.
            case R.id.save_dcb:
            case R.id.ok_tv:
                if (validate()) {
                    List<File> imageFiles = imageUtil.getImageFiles();
                    if (imageFiles != null && imageFiles.size() > 0) {
                        // The dialog is not closed here on the upload path, because onUploadResult
                        // continues on to submit.
                        loading.show(this, false);
                        upload.upload(imageFiles);// 上传图片
                    } else {
                        loading.show(this);
                        submit(null);// 直接提交
                    }
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void submit(HashMap<String, HashMap<String, String>> mapResult) {
        // Starts from the helper's own JSON array; uploaded entries are appended to it.
        JSONArray array = imageUtil.getImageJsonArray();
        if (mapResult != null) {
            List<String> imagePaths = imageUtil.getImagePaths();
            // Walks the helper's paths in order, so the appended entries follow the grid order. A
            // path with no upload result is skipped. JSON that fails to parse is printed and
            // skipped, so the submit still goes ahead.
            for (int i = 0; i < imagePaths.size(); i++) {
                HashMap<String, String> hashMap = mapResult.get(imagePaths.get(i));
                if (hashMap != null) {
                    String json = hashMap.get("json");
                    try {
                        array.put(new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Fields are trimmed. Position, card number, idea and skill are sent even when empty,
        // since validate does not check them.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name_et.getText().toString().trim());
        params.put("hospital", hospital_et.getText().toString().trim());
        params.put("department", department_et.getText().toString().trim());
        params.put("cellphone", cellphone_et.getText().toString().trim());
        params.put("position", position_et.getText().toString().trim());
        params.put("cartno", cartno_et.getText().toString().trim());
        params.put("idea", idea_et.getText().toString().trim());
        params.put("skill", skill_et.getText().toString().trim());
        DoctorApi.submitCertificate(this, params, array, new JsonResponseCallback(this) {

            @Override
            public void onResponse(Response response, JSONObject obj) {
                int resCode = obj.optInt("resCode");
                // A resCode of 0 means success; any other code is passed to onFailure with the
                // server's resMsg.
                if (resCode == 0) {
                    UiUtil.showToast("提交成功，我们将一个工作生日内审核您的资料！");
                    // RESULT_OK tells the calling screen that the submission was accepted.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onFailure(resCode, obj.optString("resMsg"));
                }
            }

            @Override
            public void onFinish() {
                // onFinish closes the loading dialog opened in onClick, whichever way the request
                // ends.
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, so the user sees only one tip. The
     * photo requirement is checked only after all text checks pass. The method returns true only
     * when the text checks pass and at least one image file is present.
     */
    private boolean validate() {
        boolean err = false;
        if (StringUtil.isEmptyWithTip(name_et, "请输入姓名")) {
            err = true;
        } else if (StringUtil.isEmptyWithTip(hospital_et, "请输入医院名称")) {
            err = true;
        } else if (StringUtil.isEmptyWithTip(department_et, "请输入科室名称")) {
            err = true;
        } else if (!StringUtil.checkPhone(cellphone_et, "请输入手机号码")) {
            err = true;
        }
        if (!err) {
            if (imageUtil.getImageFiles().size() == 0) {
                UiUtil.showToast("请上传证件照片");
                return false;
            }
        }
        return !err;
    }
}
