// Stand-in for the OpenIM SDK: advice on the chat screen: told when a custom message is tapped.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMChattingPageOperateion {

	public IMChattingPageOperateion(Pointcut pointcut) {
	}

	public void onCustomMessageClick(Fragment fragment, YWMessage message) {
	}
}
