/*
 * Shows the order-payment prompt with the mDialog style and dialog_pay_layout, three quarters of
 * the screen width wide; the height is returned as 0, and BaseDialog decides what that means.
 */
package com.dorvavan.uetogether.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.dialog.BaseDialog;
import com.dorvavan.uetogether.R;

/**
 * 订单支付提示框 
 * 
 *
 */
public class OrderPayDialog extends BaseDialog {

	public OrderPayDialog(Context context) {
		super(context, R.style.mDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_layout);
	}

	@Override
	protected int mWidth() {
		return (int) (DorvavanApp.dm.widthPixels * 0.75);
	}

	@Override
	protected int mHeight() {
		return 0;
	}
}
