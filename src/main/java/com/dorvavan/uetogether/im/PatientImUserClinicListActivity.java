/*
 * Clinic list for an IM user. Tapping a row opens ClinicActivity for that row's id and then closes
 * the list, so Back skips it.
 */
package com.dorvavan.uetogether.im;

import android.content.Intent;
import android.view.View;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.activity.im.ImUserClinicListActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;

import org.json.JSONObject;

public class PatientImUserClinicListActivity extends ImUserClinicListActivity {

    @Override
    protected void initDone() {
        super.initDone();

        // Set after super.initDone() so that mAdapter, which it uses, is already available; a row
        // without an id passes 0.
        mAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JSONObject o = (JSONObject) mAdapter.getItem(position);
                Intent intent = new Intent(PatientImUserClinicListActivity.this, ClinicActivity.class);
                intent.putExtra("clinicid", o.optInt("id"));
                startActivity(intent);

                finish();
            }
        });
    }
}
