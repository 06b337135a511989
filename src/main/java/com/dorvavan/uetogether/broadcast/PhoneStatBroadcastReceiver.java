/*
 * Turns call activity into a two-valued state and rebroadcasts it with the
 * MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER action through
 * DorvavanPatientBroadcastReceiver.sendActionBroadcast. An outgoing call, ringing or off-hook
 * gives state 1, and idle gives state 2.
 */
package com.dorvavan.uetogether.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStatBroadcastReceiver extends BroadcastReceiver

{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("PhoneStatBroadcastReceiver", "已经进入监听");
		// 如果是拨打电话
		Bundle bundle = new Bundle();
		if (intent.getAction().equals(
				Intent.ACTION_NEW_OUTGOING_CALL)) {
			bundle.putInt("state", 1);
		} else if (intent.getAction().equals(
				TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

			// For phone-state changes, the state comes from the telephony service's current call
			// state, not from the intent extras.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				bundle.putInt("state", 1);
				Log.i("PhoneStatBroadcastReceiver", "响铃");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				 bundle.putInt("state", 1);
				 Log.i("PhoneStatBroadcastReceiver", "接听电话");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				bundle.putInt("state", 2);
				Log.i("PhoneStatBroadcastReceiver", "挂断电话");
				break;
			}

		}
		// Any other action, or an unmatched call state, leaves the bundle empty, so nothing is
		// rebroadcast.
		if(bundle.size()>0){
			DorvavanPatientBroadcastReceiver.sendActionBroadcast(context, "MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER", bundle);
		}
	}
}
