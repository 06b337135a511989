/*
 * Payment choice screen with two rows, each given its own click listener. When a child activity
 * returns RESULT_OK for request code 25, this screen reports RESULT_OK to its own caller and
 * closes.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.os.Bundle;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.AlipayClickListener;
import unnamed.CartNoClickListener;

/** payment page with alipay and cartno options */
public class PaymentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment);
		
		initListeners();
	}

	private void initListeners() {
		findViewById(R.id.alipay_rl).setOnClickListener(new AlipayClickListener(this));
		findViewById(R.id.cartno_rl).setOnClickListener(new CartNoClickListener(this));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both conditions must hold; any other result or request code leaves the screen open.
		if (resultCode == RESULT_OK && requestCode == 25) {
			
			setResult(RESULT_OK);
			finish();
		}
	}
}
