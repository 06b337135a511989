/*
 * Shows the IM conversation list under an action bar titled "消息". When opened through a "rong"
 * scheme link with an appId extra, it connects with the token stored in the RONG_SDK preferences
 * if there is no connection, and shows the list once connected; in every other case it shows the
 * list directly on first creation. showConversationFragment puts a single reused fragment into
 * rc_content.
 */
package com.dorvavan.uetogether.activity.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvavan.uetogether.R;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongSingleActivity;
import io.rong.imkit.view.ActionBar;

import unnamed.ConversationListFragment;
import unnamed.ImConnection;
import unnamed.RongIMConnectionListener;
import unnamed.SaveUserInfoUtil;

public class ConversationListActivity extends RongSingleActivity {
    ActionBar actionBar;

    ConversationListFragment conversationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_m_conversation_list);
        actionBar = (ActionBar) findViewById(android.R.id.custom);
        actionBar.setOnBackClick(new ActionBar.OnBackClick() {
            @Override
            public void onBackClick() {
                finish();
            }

        });
        actionBar.getTitleTextView().setText("消息");

        Intent intent = getIntent();

        // Only links with the rong scheme can take the connect path; other intents fall to the
        // last branch.
        if (intent.getData() != null && intent.getData().getScheme().equals("rong")) {

            if (intent.getExtras() != null && intent.getExtras().get("appId") != null) {

                SharedPreferences sharedPrefs = getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
                String token_value = sharedPrefs.getString("token_value", null);

                boolean isConnect = ImConnection.isConnected();

                // When already connected or no token is stored, the list is shown directly
                // without connecting.
                if (!isConnect && token_value != null) {
                    // The list appears only after onConnected, and only if rc_content is still
                    // empty, so a fragment already restored there is not replaced.
                    ImConnection.connect(token_value, new RongIMConnectionListener() {
                        @Override
                        public void onConnected(String s) {
                            SaveUserInfoUtil.setUserInfo();
                            RCloudContext.getInstance().ConnectSuccess();
                            if (getSupportFragmentManager() != null) {
                                if (getSupportFragmentManager().findFragmentById(R.id.rc_content) == null) {
                                    showConversationFragment();
                                }
                            }
                        }
                    });
                } else if (savedInstanceState == null) {
                    // savedInstanceState == null keeps a recreated activity from adding a second
                    // fragment over the one the fragment manager restores.
                    showConversationFragment();
                }

            } else if (intent != null && savedInstanceState == null) {
                showConversationFragment();
            }

        } else if (intent != null && savedInstanceState == null) {
            showConversationFragment();
        }

    }

    private void showConversationFragment() {
        // The fragment is created once and reused if the method runs again.
        if (conversationFragment == null) {
            conversationFragment =new ConversationListFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rc_content, conversationFragment);
        // Allowing state loss lets this run from the connect callback even after the activity
        // state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The action bar is recycled once the activity is destroyed.
        actionBar.recycle();
    }

}
