// Stand-in for the OpenIM SDK: advice on the conversation list; true from onItemClick means the tap was handled and the SDK opens nothing.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;

import unnamed.ge;

public class IMConversationListOperation {

	public IMConversationListOperation(Pointcut pointcut) {
	}

	public boolean onItemClick(Fragment fragment, ge conversation) {
		return false;
	}
}
