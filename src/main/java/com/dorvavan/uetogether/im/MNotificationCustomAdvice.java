/*
 * Chooses the screen that a chat notification opens. When the app is on top, messages from the
 * system user go to PatientSystemConversationActivity and all other messages go to
 * PatientHomeActivity, both carrying the sender's targetId. When the app is not on top, the
 * notification only starts StartAppActivity, with no conversation data. Sound and vibration
 * decisions are left to the base class.
 */
package com.dorvavan.uetogether.im;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.PatientApp;
import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.StartAppActivity;

import unnamed.AppConstants;
import unnamed.AppUtil;
import unnamed.ConversationWrapper;
import unnamed.StringUtil;
import unnamed.ge;

public class MNotificationCustomAdvice extends IMNotification {

    public MNotificationCustomAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean needSound(ge conversation, YWMessage message) {
        return super.needSound(conversation, message);
    }

    @Override
    public boolean needVibrator(ge conversation, YWMessage message) {
        return super.needVibrator(conversation, message);
    }

    @Override
    public Intent getCustomNotificationIntent(ge conversation, YWMessage message,
                                              int notificationSum) {
        // Checks against this app's own package name, so a notification tapped while another app
        // is in front takes the StartAppActivity path.
        boolean appRunning = AppUtil.isAppOnTop(PatientApp.APP_CONTEXT, PatientApp.APP_CONTEXT.getPackageName());
        Intent intent = null;
        if (appRunning) {
            String targetId = ((ConversationWrapper) conversation.h()).getContact().getUserId();

            if (StringUtil.isEqual(AppConstants.systemUserId, targetId) && appRunning) {
                // 系统消息
                intent = new Intent(DorvavanApp.APP_CONTEXT, PatientSystemConversationActivity.class);
                intent.putExtra("targetId", targetId);
            } else {
                intent = new Intent(DorvavanApp.APP_CONTEXT, PatientHomeActivity.class);
                // Unlike the system branch, this intent also sets imNotification to true alongside
                // the targetId.
                intent.putExtra("imNotification", true);
                intent.putExtra("targetId", targetId);
            }
        } else {
            intent = new Intent(DorvavanApp.APP_CONTEXT, StartAppActivity.class);
        }
        return intent;
    }
}
