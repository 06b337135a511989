/*
 * Receives Rong push broadcasts, copies their extras into a RongNotificationMessage and routes
 * valid messages by object name. VoIP types go to the parent receiver, status messages are dropped
 * and all others go to PushMessageDispatcher.
 */
package com.dorvavan.uetogether.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.rong.imlib.notification.RongNotificationMessage;
import io.rong.imlib.push.PushMessageReceiver;

import unnamed.PushMessageDispatcher;

/**
* <p>Description: 融云消息广播接收器</p>
 */

public class MPushMessageReceiver extends PushMessageReceiver {
	@Override
	public void onReceive(Context context, Intent data) {
		// Broadcasts with any other action are ignored.
		if (data.getAction().equals("io.rong.push.message")) {
			Bundle bundle = data.getExtras();
			RongNotificationMessage rm = new RongNotificationMessage.Builder()
					.setNotiMsgObjType(bundle.getString("objectName"))
					.setNotiMsgUserId(bundle.getString("fromUserId"))
					.setNotiMsgUserName(bundle.getString("fromUserName"))
					.setNotiMsgTitle(bundle.getString("title"))
					.setNotiMsgContent(bundle.getString("content"))
					.setNotiMsgChannelId(bundle.getString("channelId"))
					.setNotiMsgChannelName(bundle.getString("channelName"))
					.setNotiMsgChannelType(bundle.getString("channelType"))
					.build();

			// Validity is judged on the raw bundle, not on the built message.
			boolean isValid = isValidPushMsg(bundle);

			if (isValid) {
				//判断是否是VOIP
				if (rm.getObjName().indexOf("Voip") > 0) {
					super.onReceive(context, data);
				} else {
					if (!rm.getObjName().equals("RC:StatusMessage")) {
						PushMessageDispatcher.getInstance().dispatch(rm);
					}
				}
			}
		}
	}
}
