/*
 * Opens PatientHomeActivity and finishes at once, so Back from the home screen does not come back
 * here.
 */
package com.dorvavan.uetogether.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：应用由 PatientApp 启动，这里直接打开患者首页
 */
public class StartAppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, PatientHomeActivity.class));
		finish();
	}
}
