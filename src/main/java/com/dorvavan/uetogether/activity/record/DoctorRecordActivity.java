/*
 * Shows one record fragment, built from the integer "mode" in the launching intent, inside
 * doctor_record_main and forwards activity results to it. If the intent has no "mode", the value 1
 * is used. The back button gets its click handler from a listener that receives this activity.
 */
package com.dorvavan.uetogether.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.DoctorRecordClickListener;
import unnamed.RecordDynamicFragment;

public class DoctorRecordActivity extends PatientBaseActivity {
	private int clickIds[] = { R.id.back_iv};

	private View.OnClickListener clickListener = new DoctorRecordClickListener(this);
	private RecordDynamicFragment recordFragment;//病历主界面

	private int mode;//病历模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_docotr_record);
		initViews();

		mode = getIntent().getIntExtra("mode",1);

		recordFragment = new RecordDynamicFragment(mode);
		getSupportFragmentManager().beginTransaction().replace(R.id.doctor_record_main,recordFragment).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != recordFragment) {
			// Results reach the fragment only after onCreate has created it; any that arrive
			// earlier are dropped.
			recordFragment.onActivityResult(requestCode,resultCode,data);
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("病历");
		for (int i = 0; i < clickIds.length; i++) {
			findViewById(clickIds[i]).setOnClickListener(clickListener);
		}
	}
}
