/*
 * Shows one system-type conversation, choosing its page by target id: "5" and "6" get their own
 * fragments and any other id gets SystemMessageFragment. The conversation comes from a "rong"
 * link, parsed by parseConversationIntent, or from the "extra_conversation" parcelable. Opening
 * clears the conversation's unread count and broadcasts it, and the current target id is set in
 * RCloudContext on create and on each resume. When a link with appId arrives while disconnected
 * and a token is stored, it connects, shows a loading dialog until connected, then clears unread
 * again and refreshes. Incoming messages for this conversation are routed to the shown fragment.
 */
package com.dorvavan.uetogether.activity.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.common.RongConst;
import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.Util;
import io.rong.imkit.view.ActionBar;
import io.rong.imlib.RongIMClient;

import unnamed.EditorChoiceFragment;
import unnamed.FollowDynamicFragment;
import unnamed.ImConnection;
import unnamed.RongIMConnectionListener;
import unnamed.SaveUserInfoUtil;
import unnamed.SystemMessageFragment;

public class SystemConversationActivity extends PatientBaseActivity {
    
    private ActionBar actionBar;

    /**
     * 会话消息实体
     */
    private UIConversation conversation;

    // 系统会话
    private SystemMessageFragment systemFragment;
    // 编辑精选会话
    private EditorChoiceFragment dynamicFragment;
    // 关注会话
    private FollowDynamicFragment attentionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_system_message);

        Util.initBroadcastPackage(getPackageName());

        actionBar = (ActionBar) findViewById(R.id.rc_actionbar);
        actionBar.setOnBackClick(new ActionBar.OnBackClick() {
            @Override
            public void onBackClick() {
                finish();
            }

        });

        // 接收会话
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getData() != null && intent.getData().getScheme().equals("rong")) {

                if (intent.getExtras() != null && intent.getExtras().get("appId") != null) {

                    SharedPreferences sharedPrefs = getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
                    String token_value = sharedPrefs.getString("token_value", null);

                    boolean isConnect = ImConnection.isConnected();
                    
                    if (!isConnect && token_value != null) {
                    	// Dismissed only in onConnected.
                    	loadingHelper.show(this);
                        ImConnection.connect(token_value, new RongIMConnectionListener() {

                            @Override
                            public void onConnected(String s) {
                            	loadingHelper.dismiss();
                            	
                                SaveUserInfoUtil.setUserInfo();
                                RCloudContext.getInstance().ConnectSuccess();
                                clearUnreadAndBroadcast();
                                refresh(true);
                            }

                        });
                    }
                }
                // Parsed right after connect is started, so conversation is already set when
                // onConnected clears unread and refreshes.
                parseConversationIntent(intent);

            } else {
                conversation = (UIConversation) intent.getParcelableExtra("extra_conversation");
            }
        }

        // Does nothing when there is no conversation or its target id is empty.
        clearUnreadAndBroadcast();

        // With no conversation or an empty target id, no fragment is added and the title is left
        // unchanged.
        if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId())) {
            RCloudContext.getInstance().setCurrentTargetId(conversation.getTargetId());

            String actionbarTitle = "系统消息";
            String targetid = conversation.getTargetId();
            if ("5".equals(targetid)) {
                //编辑精选
            	actionbarTitle = "编辑精选";
            	actionBar.getTitleTextView().setText("");
                dynamicFragment = new EditorChoiceFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.mes_content_layout_rl, dynamicFragment).commit();
            } else if ("6".equals(targetid)) {
                //关注动态
            	actionbarTitle = "关注动态";
                attentionFragment = new FollowDynamicFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.mes_content_layout_rl, attentionFragment).commit();
            } else {
                systemFragment = new SystemMessageFragment(conversation);
                getSupportFragmentManager().beginTransaction().replace(R.id.mes_content_layout_rl, systemFragment).commit();
            }
            // Example: target id "6" gives the title 关注动态, "5" gives 编辑精选, and any other id keeps
            // 系统消息.
            actionBar.getTitleTextView().setText(actionbarTitle);
        }

        // Removed again in onDestroy.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().setReceiveMessageListener(messageListener);

        refresh(true);
    }

    private void clearUnreadAndBroadcast() {
        if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId())) {
            // The broadcast carries the conversation after its unread messages are cleared in the
            // database.
            Intent intent = new Intent(RongConst.BROADCAST.ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION);
            DBHelper.getInstance().clearUnReadMessage(conversation.getConversationType(), conversation.getTargetId());
            intent.putExtra("extra_conversation", conversation);
            sendBroadcast(intent);
        }
    }

    private final void parseConversationIntent(Intent intent) {
        conversation = new UIConversation();
        String targetId = intent.getData().getQueryParameter("targetId");
        String targetIds = intent.getData().getQueryParameter("targetIds");
        String delimiter = intent.getData().getQueryParameter("delimiter");

        conversation.setConversationTitle(intent.getData().getQueryParameter("title"));

        // The last path segment, upper-cased, must equal a ConversationType constant name, or
        // valueOf throws IllegalArgumentException.
        RongIMClient.ConversationType conversationType = RongIMClient.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase());

        conversation.setConversationType(conversationType);

        // When targetId is empty the target id stays unset; the targetIds branch sets nothing, so
        // onCreate then adds no fragment.
        if (!TextUtils.isEmpty(targetId)) {
            conversation.setTargetId(targetId);
        } else if (!TextUtils.isEmpty(targetIds) && !TextUtils.isEmpty(delimiter) && conversationType != RongIMClient.ConversationType.DISCUSSION) {
            //多人聊天会话
        }
    }

    private RongIM.OnReceiveMessageListener messageListener = new RongIM.OnReceiveMessageListener() {
        // Returns true only for messages whose target id and conversation type both match the
        // current conversation; others return false.
        @Override
        public boolean onReceived(RongIMClient.Message message, int i) {
            // The page shown (system messages, editor picks or followed updates) receives it.
            if (!TextUtils.isEmpty(conversation.getTargetId()) && conversation.getTargetId().equals(message.getTargetId())
                    && conversation.getConversationType() == message.getConversationType()) {

                ((SystemMessageFragment) getSupportFragmentManager().findFragmentById(R.id.mes_content_layout_rl)).getMessage(message);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only replaces what getIntent() returns; the conversation is not parsed again.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        if (RCloudContext.getInstance() != null) {
            RCloudContext.getInstance().getRongIMClient();
            // Each resume clears notifications and resets the new-message count and notified user
            // list.
            RongIMClient.clearNotifications();

            RCloudContext.getInstance().setNotificationNewMessageCount(0);
            RCloudContext.getInstance().clearNotificationUserIdList();
        }

        // Set again because another conversation may have become current while this page was in
        // the background.
        if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId())) {
            RCloudContext.getInstance().setCurrentTargetId(conversation.getTargetId());
        }
        // super.onResume is called only after the IM state above is updated.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        actionBar.recycle();
        // The listener is removed before the field is cleared, so the library keeps no reference
        // to this activity.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().setReceiveMessageListener(null);
        messageListener = null;
    }
}
