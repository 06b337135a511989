/*
 * Only the reason extra "homekey" sets the static AppConfig2.needVerify flag. Other reasons or a
 * missing extra leave it as it was, and nothing here clears it.
 */
package com.dorvavan.uetogether.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppConfig2;

/**
 * The Home key pressed (the system dialogs closed for "homekey"): the income screens ask for the
 * gesture password when they come back.
 */
public class HomeKeyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			AppConfig2.needVerify = true;
		}
	}
}
