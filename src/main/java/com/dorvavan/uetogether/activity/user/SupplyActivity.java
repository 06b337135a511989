/*
 * Lets the user edit a piece of text passed in as the "content" extra, and returns the edited text
 * to the caller as the result when the back icon is tapped.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

public class SupplyActivity extends UePatientBaseActivity{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supply);
        initControls();
    }

    private void initControls() {

        final String content = getIntent().getStringExtra("content");
        final EditText contentEditText = (EditText) findViewById(R.id.content_et);
        
        contentEditText.setText(content);
        // Puts the cursor at the start of the text. A missing extra gives null, which shows as an
        // empty field.
        contentEditText.setSelection(0);
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The result always carries RESULT_OK and the current text, even when nothing was
        		// changed.
        		Intent intent=new Intent();
        		intent.putExtra("content", contentEditText.getText().toString());
        		SupplyActivity.this.setResult(RESULT_OK, intent);
        		finish();
        	}
		});
    }
}
