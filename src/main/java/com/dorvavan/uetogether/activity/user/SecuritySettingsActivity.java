/*
 * Shows the security settings screen and routes its three tappable views through one shared click
 * listener: the back icon closes the screen, and the password and hand-password rows open their
 * editing screens only when the login check passes. Every click must first pass the navigation
 * click guard; a rejected click does nothing.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;

import unnamed.ClickGuard;
import unnamed.LoginChecker;

public class SecuritySettingsActivity extends UePatientBaseActivity {
    /**
     * View ids that onCreate wires to onClickListener. Each one must exist in
     * act_security_settings, because a null from findViewById would throw when the listener is
     * set.
     */
    private int[] ids = new int[]{
            R.id.back_iv, R.id.ss_pwd_layout_rl, R.id.ss_hand_layout_rl
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The guard is checked before the switch, so it applies to the back icon as well as to
            // both rows.
            if (!ClickGuard.isNavClickAllowed()) return;
            switch (v.getId()) {
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.ss_pwd_layout_rl:
                    if (LoginChecker.isLoggedIn(SecuritySettingsActivity.this)) {
                        Intent intent = new Intent(SecuritySettingsActivity.this, ModifyPwdActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ss_hand_layout_rl:
                    if (LoginChecker.isLoggedIn(SecuritySettingsActivity.this)) {
                        Intent intent = new Intent(SecuritySettingsActivity.this, HandPwdManagerActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;

            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_security_settings);
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(onClickListener);
        }
    }


}
