/*
 * Shows the assist panel layout and reads the tapped account's id from the extra userId; onClick
 * acts on no tap here, so a subclass has to override it to react to the rows.
 */
package com.dorvavan.common.module.activity.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorvavan.uetogether.R;

/**
 * Panel shown on tapping a chat head: rows tagged dossier, order, doctor and clinic, each tap
 * handed to onClick; userId is the IM account whose head was tapped.
 */
public class ImOnClickAssistActivity extends Activity implements View.OnClickListener {
	protected String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_im_onclick_assist);
		userId = getIntent().getStringExtra("userId");
	}

	@Override
	public void onClick(View v) {
	}
}
