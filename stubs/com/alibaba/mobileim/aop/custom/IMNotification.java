// Stand-in for the OpenIM SDK: advice on message notifications: sound, vibration, and the screen a tap opens (null: the chat).
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;

import unnamed.ge;

public class IMNotification {

	public IMNotification(Pointcut pointcut) {
	}

	public boolean needSound(ge conversation, YWMessage message) {
		return true;
	}

	public boolean needVibrator(ge conversation, YWMessage message) {
		return true;
	}

	public Intent getCustomNotificationIntent(ge conversation, YWMessage message, int notificationSum) {
		return null;
	}
}
