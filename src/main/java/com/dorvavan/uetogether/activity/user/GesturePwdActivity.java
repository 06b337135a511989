/*
 * Runs an unlock-pattern screen in one of three modes taken from the "mode" extra: 1 starts
 * setting a new pattern, 2 starts by asking for the old one, and any other value verifies. Each
 * GestureStage holds a top and a bottom hint with their colours. applyStage writes these to the
 * views, clears the drawn pattern and, if asked, records the stage as current. Drawing and clicks
 * go to PwdPatternListener and PwdClickListener, which are built with this activity. The static
 * access methods give such outside code the private fields and the stage, reset and clear
 * operations. The attempt count is static, so it is shared by every instance.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.widget.LockPatternView;

import unnamed.PwdClickListener;
import unnamed.PwdPatternListener;
import unnamed.ClearRunnable;
import unnamed.ResetRunnable;
import unnamed.AppConfig2;

public class GesturePwdActivity extends PatientBaseActivity
{
    public static enum GestureStage
    {
        /**
         * A null subMessage, used only here, makes applyStage leave the bottom hint as it was. An
         * empty string blanks it. A colour of -1 is opaque white, and Color.RED marks the error
         * stages.
         */
        LErr("请至少连接三个点", null, Color.RED, -1),

        AFirst("绘制解锁图案", "", -1, -1),

        ASecond("再次绘制解锁图案", "", -1, -1),

        ASBFErr("与上一次绘制不一致,请重新绘制", "", Color.RED, -1),

        ASuccess("设置成功", "", -1, -1),

        MFirst("请输入原手势密码", "", -1, -1),

        /**
         * applyStage replaces "errNumber" with remainingAttempts, so with 3 attempts left the hint
         * shows 3.
         */
        MErr("密码错误，还可再输入errNumber次", "", Color.RED, -1),

        Verify("请滑动输入密码", "管理手势密码", -1, -1),

        VerifyErr("密码错误，还可再输入errNumber 次", "管理手势密码", Color.RED, -1),

        VSuccess("验证成功", "", -1, -1);

        final String message;
        final String subMessage;
        final int messageColor;
        final int subMessageColor;

        private GestureStage(String message, String subMessage, int messageColor, int subMessageColor)
        {
            this.message = message;
            this.subMessage = subMessage;
            this.messageColor = messageColor;
            this.subMessageColor = subMessageColor;
        }
    }

    private TextView titleView;
    private TextView topHintView;

    /**
     * Changes only when applyStage runs with updateLock true. onDestroy checks it to decide
     * whether to reset the attempt count.
     */
    private GestureStage currentStage;
    private TextView bottomHintView;
    private LockPatternView lockPatternView;

    /**
     * This count is static, so it is shared by every instance and survives the activity being
     * recreated. onDestroy sets it back to 5 only after a pattern was verified or set, or after the
     * last attempt signed the user out.
     */
    private static int remainingAttempts = 5;
    private String password;
    private int mode;
    private boolean forceVerify = false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    private View.OnClickListener clickListener = new PwdClickListener(this);

    protected LockPatternView.OnPatternListener patternListener = new PwdPatternListener(this);

    /**
     * One shared instance lets postClearDelayed cancel an earlier post with removeCallbacks.
     */
    private Runnable clearRunnable = new ClearRunnable(this);

    public static LockPatternView getLockPatternView(GesturePwdActivity activity)
    {
        return activity.lockPatternView;
    }

    public static int getMode(GesturePwdActivity activity)
    {
        return activity.mode;
    }

    public static void setRemainingAttempts(int attempts)
    {
        remainingAttempts = attempts;
    }

    public static int getRemainingAttempts()
    {
        return remainingAttempts;
    }

    public static GestureStage getCurrentStage(GesturePwdActivity activity)
    {
        return activity.currentStage;
    }

    public static void setPassword(GesturePwdActivity activity, String password)
    {
        activity.password = password;
    }

    public static String getPassword(GesturePwdActivity activity)
    {
        return activity.password;
    }

    public static boolean isForceVerify(GesturePwdActivity activity)
    {
        return activity.forceVerify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_gesture_pwd);
        initViews();
    }

    private void initViews()
    {
        Intent intent = getIntent();
        // With no "mode" extra the screen starts in set-new-pattern mode.
        this.mode = intent.getIntExtra("mode", 1);
        this.forceVerify = intent.getBooleanExtra("forceVerify", false);

        this.titleView = ((TextView) findViewById(R.id.text_title));
        this.topHintView = ((TextView) findViewById(R.id.gp_top_hint_tv));
        this.bottomHintView = ((TextView) findViewById(R.id.gp_bottom_hint_tv));

        this.lockPatternView = ((LockPatternView) findViewById(R.id.gp_lock_pattern_view));
        this.lockPatternView.setOnPatternListener(this.patternListener);
        this.lockPatternView.setTactileFeedbackEnabled(true);

        if (this.mode == 1)
            setStage(GestureStage.AFirst);
        else if (this.mode == 2)
            setStage(GestureStage.MFirst);
        else {
            setStage(GestureStage.Verify);
        }
        findViewById(R.id.back_iv).setOnClickListener(this.clickListener);
        findViewById(R.id.gp_bottom_hint_tv).setOnClickListener(this.clickListener);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Applied on every start, so a showGestureLine change made while this screen was away
        // takes effect on return. Stealth mode hides the drawn line.
        if (this.lockPatternView != null)
            this.lockPatternView.setInStealthMode(!AppConfig2.showGestureLine);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean b;
        // Keycode 4 is BACK and action 0 is DOWN. Under forceVerify, back returns RESULT_OK with
        // isfinish true instead of a plain back, and UebabyDetailActivity closes itself and
        // UebabyActivity on that result. Returning true consumes the key.
        if ((this.forceVerify) && (keyCode == 4) && (event.getAction() == 0)) {
            Intent data = new Intent();
            data.putExtra("isfinish", true);
            setResult(-1, data);
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    public static void accessScheduleReset(GesturePwdActivity activity)
    {
        activity.scheduleReset();
    }

    private void scheduleReset()
    {
        // Each call posts a new ResetRunnable one second later. Unlike postClearDelayed, it does
        // not cancel an earlier pending one.
        this.handler.postDelayed(new ResetRunnable(this), 1000L);
    }

    public static void accessPostClearDelayed(GesturePwdActivity activity)
    {
        activity.postClearDelayed();
    }

    private void postClearDelayed()
    {
        // Removing before posting restarts the two-second timer, so the clear runs two seconds
        // after the latest call and never stacks.
        this.lockPatternView.removeCallbacks(this.clearRunnable);
        this.lockPatternView.postDelayed(this.clearRunnable, 2000L);
    }

    public static void accessApplyStage(GesturePwdActivity activity, GestureStage stage, boolean updateLock)
    {
        activity.applyStage(stage, updateLock);
    }

    private void applyStage(GestureStage stage, boolean updateLock)
    {
        // The count is read when the stage is shown, so a stage applied again after
        // remainingAttempts drops displays the new number.
        this.topHintView.setText(stage.message.replace("errNumber", remainingAttempts + ""));
        this.topHintView.setTextColor(stage.messageColor);

        // For LErr the bottom hint keeps the text and colour of the stage shown before it.
        if (stage.subMessage != null) {
            this.bottomHintView.setText(stage.subMessage);
            this.bottomHintView.setTextColor(stage.subMessageColor);
        }
        this.lockPatternView.clearPattern();
        // With updateLock false a message can be shown briefly, for example LErr, while
        // currentStage keeps the stage the flow is in.
        if (updateLock)
            this.currentStage = stage;
    }

    public static void accessSetStage(GesturePwdActivity activity, GestureStage stage)
    {
        activity.setStage(stage);
    }

    private void setStage(GestureStage stage)
    {
        applyStage(stage, true);
    }

    public static Runnable getClearRunnable(GesturePwdActivity activity)
    {
        return activity.clearRunnable;
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // The shared count goes back to 5 only after success or once it is used up. Leaving midway
        // keeps the reduced count for the next instance.
        if (this.currentStage == GestureStage.VSuccess || this.currentStage == GestureStage.ASuccess || remainingAttempts <= 0)
            remainingAttempts = 5;
    }
}
