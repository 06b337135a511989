/*
 * Runs at application start in each process. After the base setup it sets APP_PLATFORM to 0, binds
 * three advice classes to their Pointcut points and stores two activity classes in static
 * ImChatManager fields.
 */
package com.dorvavan.uetogether;

import com.alibaba.mobileim.aop.Pointcut;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.im.MConversationListOperationCustomAdvice;
import com.dorvavan.uetogether.im.MNotificationCustomAdvice;
import com.dorvavan.uetogether.im.PatientImOnClickAssistActivity;
import com.dorvavan.uetogether.im.PatientImOnClickRightAssistActivity;
import com.dorvavan.uetogether.im.PatientMCustomChattingOperationAdvice;

import unnamed.ImChatManager;

/**
 * The patient app's application class: binds the app's IM hooks and the screens a chat head
 * opens.
 */
public class PatientApp extends DorvavanApp {

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned after the base setup, so the base onCreate still sees the earlier value.
		APP_PLATFORM = 0;
		Pointcut.bindAdvice(Pointcut.NOTIFICATION, MNotificationCustomAdvice.class);
		Pointcut.bindAdvice(Pointcut.CONVERSATION_LIST_OPERATION, MConversationListOperationCustomAdvice.class);
		Pointcut.bindAdvice(Pointcut.CHATTING_OPERATION, PatientMCustomChattingOperationAdvice.class);
		// Static fields, so one assignment serves the whole process until something reassigns
		// them.
		ImChatManager.profileActivityClass = PatientImOnClickAssistActivity.class;
		ImChatManager.chatActivityClass = PatientImOnClickRightAssistActivity.class;
	}
}
