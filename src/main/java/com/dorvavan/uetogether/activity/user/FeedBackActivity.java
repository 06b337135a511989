/*
 * Lets the user type feedback and send it with DoctorApi.submitFeedback. An empty entry shows a
 * tip and sends nothing. A successful reply shows a toast and closes the screen. The loading
 * dialog shown before the request is closed in onFinish.
 */
package com.dorvavan.uetogether.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Response;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import org.json.JSONObject;

import unnamed.DoctorApi;
import unnamed.JsonResponseCallback;
import unnamed.StringUtil;
import unnamed.UiUtil;

/**
 * 反馈信息
 */
public class FeedBackActivity extends UePatientBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        init();
    }

    private void init() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.back_iv).setOnClickListener(clickListener);

        final EditText contentEt = (EditText) findViewById(R.id.content_et);
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field shows the tip and stops here, so no request or dialog is started.
                if (StringUtil.isEmptyWithTip(contentEt, "请输入反馈内容")) {
                    return;
                }
                loading.show(FeedBackActivity.this);
                // The text is sent as typed, without trimming.
                DoctorApi.submitFeedback(FeedBackActivity.this, contentEt.getText().toString(),
                        new JsonResponseCallback(FeedBackActivity.this) {

                            @Override
                            public void onResponse(Response response, JSONObject obj) {
                                int resCode = obj.optInt("resCode");
                                // Only a resCode of 0 closes the screen; other codes go to
                                // onFailure with resMsg, so the user's text stays in the field.
                                if (resCode == 0) {
                                    UiUtil.showToast("提交成功！");
                                    finish();
                                } else {
                                    onFailure(resCode, obj.optString("resMsg"));
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Runs whether the request ends in success or failure, so the
                                // dialog from the click handler is always closed.
                                if (loading != null) {
                                    loading.dismiss();
                                }
                            }

                        });
            }
        });
    }

}
