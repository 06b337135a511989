/*
 * Routes a click on the chat partner's panel by the clicked view's String tag. "dossier" and
 * "order" open the patient's record and order lists, "doctor" opens DoctorInfoActivity for the
 * inherited userId, and "clinic" opens either a clinic or a clinic list. The activity always
 * finishes after handling the click, whether or not it started anything.
 */
package com.dorvavan.uetogether.im;

import android.content.Intent;
import android.view.View;

import com.dorvavan.common.module.activity.im.ImOnClickAssistActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;

import org.json.JSONArray;

import unnamed.ImChatManager;
import unnamed.StringUtil;

/**
 * 对方用户面板点击回调
 *
 */
public class PatientImOnClickAssistActivity extends ImOnClickAssistActivity {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every clicked view needs a String tag; any tag value other than the four below starts
        // nothing.
        String tags = (String) v.getTag();
        if (tags.equals("dossier")) {
            Intent intent = new Intent(PatientImOnClickAssistActivity.this, PatientRecordListActivity.class);
            startActivity(intent);
        } else if (tags.equals("order")) {
            Intent intent = new Intent(PatientImOnClickAssistActivity.this, PatientOrdersListActivity.class);
            startActivity(intent);
        } else if (tags.equals("doctor")) {
            if (!StringUtil.isEmpty(userId)) {
                Intent intent = new Intent(this, DoctorInfoActivity.class);
                // userId must hold a decimal integer string for Integer.valueOf to accept it.
                intent.putExtra("doctorId", Integer.valueOf(userId));
                startActivity(intent);
            }
        } else if (tags.equals("clinic")) {
            // The assistant's clinic list is preferred; the doctor's list is used only when the
            // assistant key is absent.
            JSONArray clinicList = ImChatManager.patientInfo.optJSONArray("assistantClinicList");// 助手的
            if (clinicList == null) {
                clinicList = ImChatManager.patientInfo.optJSONArray("doctorClinicList");// 教授的
            }
            if (clinicList != null) {
                // Exactly one clinic opens that clinic directly. Zero or several clinics go to the
                // clinic list screen, which also needs a non-empty userId.
                if (clinicList.length() == 1) {
                    // 直接打开诊所频道
                    Intent intent = new Intent(this, ClinicActivity.class);
                    intent.putExtra("clinicid", clinicList.optJSONObject(0).optInt("id"));
                    startActivity(intent);
                } else if (!StringUtil.isEmpty(userId)) {
                    Intent intent = new Intent(this, PatientImUserClinicListActivity.class);
                    intent.putExtra("userId", Integer.valueOf(userId));
                    startActivity(intent);
                }
            }
        }

        finish();
    }
}
