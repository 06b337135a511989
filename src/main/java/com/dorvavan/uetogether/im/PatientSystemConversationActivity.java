/*
 * Supplies the patient versions of the three system-message tabs to the base conversation screen.
 * Each getter builds a new fragment on every call, and only the normal-message tab receives the
 * inherited targetId, which it passes to its base constructor.
 */
package com.dorvavan.uetogether.im;

import com.dorvavan.common.module.activity.im.SystemConversationActivity;
import com.dorvavan.common.module.fragment.im.SystemMsgDynamicFragment;
import com.dorvavan.common.module.fragment.im.SystemMsgNewsFragment;
import com.dorvavan.common.module.fragment.im.SystemMsgNormalFragment;

public class PatientSystemConversationActivity extends SystemConversationActivity {

    // 系统消息 动态
    @Override
    public SystemMsgDynamicFragment getSystemMsgDynamicFragment() {
        return new PatientSystemMsgDynamicFragment();
    }

    // 系统消息 资讯
    @Override
    public SystemMsgNewsFragment getSystemMsgNewsFragment() {
        return new PatientSystemMsgNewsFragment();
    }

    // 普通系统消息
    @Override
    public SystemMsgNormalFragment getSystemMsgNormalFragment() {
        return new PatientSystemMsgNormalFragment(targetId);
    }
}
