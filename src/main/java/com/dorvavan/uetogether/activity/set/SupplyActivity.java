/*
 * Shows the text from the "content" extra in an editable field with the cursor at its start, and
 * passes that field to SupplyBackClickListener on the back button so the listener can reach the
 * edited text.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.SupplyBackClickListener;

public class SupplyActivity extends PatientBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_supply);
		initViews();
	}

	private void initViews() {
		String content = getIntent().getStringExtra("content");

		EditText selectEt = (EditText) findViewById(R.id.content_et);
		selectEt.setText(content);
		selectEt.setSelection(0);
		
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(new SupplyBackClickListener(this, selectEt));

	}

}
