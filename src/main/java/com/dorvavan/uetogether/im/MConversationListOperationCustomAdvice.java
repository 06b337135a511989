/*
 * Overrides taps in the IM conversation list. When the tapped contact's user id equals
 * AppConstants.systemUserId, it opens PatientSystemConversationActivity with that id and marks the
 * conversation read; otherwise it opens a normal chat through ImChatManager.openChat. Both paths
 * return true.
 */
package com.dorvavan.uetogether.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;

import unnamed.AppConstants;
import unnamed.ConversationWrapper;
import unnamed.ImChatManager;
import unnamed.StringUtil;
import unnamed.ge;

public class MConversationListOperationCustomAdvice extends IMConversationListOperation {

    public MConversationListOperationCustomAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean onItemClick(Fragment fragment, ge conversation) {
        String targetId = ((ConversationWrapper) conversation.h()).getContact().getUserId();

        if (StringUtil.isEqual(AppConstants.systemUserId, targetId)) {
            // 系统消息
            Intent intent = new Intent(fragment.getActivity(), PatientSystemConversationActivity.class);
            intent.putExtra("targetId", targetId);
            fragment.getActivity().startActivity(intent);

            // Marked read here because the system screen is opened directly rather than through
            // the normal chat.
            ImChatManager.imKit.getConversationService().markReaded(conversation);
            return true;
        }
        ImChatManager.openChat((Context) fragment.getActivity(), targetId);
        return true;
    }

}
