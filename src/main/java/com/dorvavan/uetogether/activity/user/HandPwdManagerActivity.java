/*
 * Runs the gesture-password settings screen, which has an on/off switch, a show-line switch, and a
 * set-or-modify entry. onCreate reflects AppConfig2 in the switch images, the label and the
 * visibility of the section that holds the other settings. The four clickable views share
 * HandPwdClickListener. onActivityResult handles results for request codes 1, 2 and 3, and
 * onVerifyResult turns the switch off in the UI and, on a forced close, sends the user to login.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.HandPwdCallback;
import unnamed.StringUtils;
import unnamed.HandPwdClickListener;
import unnamed.HandPwdResultCallback;
import unnamed.ApiRequest;
import unnamed.GesturePwdHelper;
import unnamed.IncomeCallbackHolder;
import unnamed.AppConfig2;

public class HandPwdManagerActivity extends PatientBaseActivity
{
    private ImageView openCloseView;
    private ImageView showLineView;
    private TextView addOrModifyText;
    private View otherLayout;
    /**
     * Each of these views gets the same clickListener in onCreate, so that listener must tell them
     * apart.
     */
    private int[] buttonIds = { R.id.back_iv, R.id.hpwd_open_or_close_iv, R.id.hpwd_show_line_iv, R.id.hpwd_add_or_modify_lr };
    private View.OnClickListener clickListener = new HandPwdClickListener(this);

    public static ImageView getOpenCloseView(HandPwdManagerActivity activity)
    {
        return activity.openCloseView;
    }

    public static ImageView getShowLineView(HandPwdManagerActivity activity)
    {
        return activity.showLineView;
    }

    public static View getOtherLayout(HandPwdManagerActivity activity)
    {
        return activity.otherLayout;
    }

    public static TextView getAddOrModifyText(HandPwdManagerActivity activity)
    {
        return activity.addOrModifyText;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hand_pwd_manager);

        this.openCloseView = ((ImageView)findViewById(R.id.hpwd_open_or_close_iv));
        this.showLineView = ((ImageView)findViewById(R.id.hpwd_show_line_iv));
        this.showLineView.setTag(Boolean.valueOf(true));
        this.addOrModifyText = ((TextView)findViewById(R.id.hpwd_add_or_modify_tv));
        this.otherLayout = findViewById(R.id.hpwd_other_layout_ll);

        for (int i = 0; i < this.buttonIds.length; ++i) {
            findViewById(this.buttonIds[i]).setOnClickListener(this.clickListener);
        }

        // An empty stored pattern offers "set", and an existing one offers "modify".
        if (StringUtils.isEmpty(AppConfig2.gesturePwd))
            this.addOrModifyText.setText("设置手势密码");
        else
            this.addOrModifyText.setText("修改手势密码");

        // The section with the other settings is visible only while gestures are enabled.
        if (AppConfig2.gestureEnabled) {
            this.openCloseView.setImageResource(R.drawable.btn_switchon);
            this.otherLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            this.openCloseView.setImageResource(R.drawable.btn_switchoff);
            this.otherLayout.setVisibility(View.GONE);
        }

        if (AppConfig2.showGestureLine)
            this.showLineView.setImageResource(R.drawable.btn_switchon);
        else
            this.showLineView.setImageResource(R.drawable.btn_switchoff);
    }

    public static void accessToggleGesture(HandPwdManagerActivity activity)
    {
        activity.toggleGesture();
    }

    private void toggleGesture()
    {
        // Sends the current show-line setting as 1 or 0. When no pattern is stored, nothing is
        // sent.
        if (!StringUtils.isEmpty(AppConfig2.gesturePwd))
            ApiRequest.updateGestureLineSetting((Context) this, AppConfig2.showGestureLine ? 1 : 0, (HandPwdCallback) new IncomeCallbackHolder(this));
    }

    /**
     * Always shows the switch as off and hides the other settings. A forced close also resets the
     * label to "set" and opens login with the same noBack and sessionOut extras that
     * UebabyDetailActivity uses.
     */
    public void onVerifyResult(boolean isForceClose)
    {
        if (isForceClose) {
            this.addOrModifyText.setText("设置手势密码");
            Intent intent = new Intent(this, LoginNewActivity.class);
            intent.putExtra("noBack", true);
            intent.putExtra("sessionOut", true);
            startActivity(intent);
        }
        this.openCloseView.setImageResource(R.drawable.btn_switchoff);
        this.otherLayout.setVisibility(View.GONE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK (-1) results are handled, and data may be null, in which case
        // isForceClose stays false.
        if (resultCode == -1) {
            boolean isForceClose = false;

            if (data == null)
                isForceClose = false;
            else
                isForceClose = data.getBooleanExtra("isForceClose", false);

            // Request 1 means a pattern was set, so the entry now offers "modify".
            if (requestCode == 1) {
                this.addOrModifyText.setText("修改手势密码");
            } else if (requestCode == 2) {
                if (isForceClose)
                    onVerifyResult(isForceClose);
            }
            else if (requestCode == 3) {
                // Request 3 turns gestures off locally first. Unless the close was forced, it then
                // calls updateGesturePwd with 1 and an empty pattern. The UI is updated in both
                // cases.
                AppConfig2.gestureEnabled = false;

                if (!isForceClose)
                    GesturePwdHelper.updateGesturePwd(this, 1, "", new HandPwdResultCallback(this));

                onVerifyResult(isForceClose);
            }
        }
    }
}
