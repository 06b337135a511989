/*
 * Shows a confirm layout as a screen that asks whether to dial the number taken from the extras.
 * Either button closes the screen, and only the call button opens the dialer first.
 */
package com.dorvavan.common.module.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.uetogether.R;

/**
 * 拨打电话: asks whether to call the number given as the extra "number"; "呼叫" opens the dialer
 * with it, "取消" closes.
 */
public class TelephoneActivity extends BaseActivity implements View.OnClickListener {
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		number = getIntent().getStringExtra("number");
		((TextView) findViewById(R.id.title_tv)).setText("拨打电话：" + number);
		TextView callBtn = (TextView) findViewById(R.id.first_btn);
		callBtn.setText("呼叫");
		callBtn.setOnClickListener(this);
		TextView cancelBtn = (TextView) findViewById(R.id.second_btn);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.first_btn) {
			// ACTION_DIAL only fills in the number in the dialer, so the user still has to press
			// call there.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}
		// Runs after any tap, so the screen closes whether the dialer was opened or the user
		// cancelled.
		finish();
	}
}
