/*
 * Shows sign-in statistics in a week view and a month view, switching between them during a flip
 * animation. onCreate sets up the header for week mode, shows only the week container, loads the
 * week panel for the current week's date, creates the month panel without loading it, wires the
 * shared click listener and registers a user-change receiver that onDestroy releases. A switch is
 * requested by setting pendingSwitch; onFlipProgress then calls toggleMode once the flip passes
 * halfway, and toggleMode reloads month data each time month mode is entered.
 */
package com.dorvavan.uetogether.activity.today;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import java.util.Date;

import unnamed.SignInUserChangeReceiver;
import unnamed.SignInStatClickListener;
import unnamed.FlipAnimation;
import unnamed.SignInStatPanel;
import unnamed.DateUtils;

/**
 * 签到统计
 *
 */
public class TodaySignInStatActivity extends PatientBaseActivity implements FlipAnimation.FlipListener {

    /** 当前是否是周视图 */
    private volatile boolean isWeekMode = true;

    /** 是否需要切换视图 */
    private boolean pendingSwitch;

    /** 标题 */
    private TextView titleView;

    /** 右侧按钮 */
    private TextView rightTextView;

    /** 主视图 */
    private View mainView;

    /** 包含week统计的对象 */
    private RelativeLayout weekContainer;

    /** 包含month统计的对象 */
    private RelativeLayout monthContainer;

    /** week统计视图 */
    private View weekView;

    /** month统计视图 */
    private View monthView;

    /** 周统计 */
    private SignInStatPanel weekStat;

    /** 月统计 */
    private SignInStatPanel monthStat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_today_sign_in_stat);

        findViewById(R.id.head_left_iv).setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.head_title_tv);
        // Header labels start in week mode to match isWeekMode being true; toggleMode swaps them.
        titleView.setText(R.string.str_stat_week_title);
        rightTextView = (TextView) findViewById(R.id.head_right_tv);
        rightTextView.setText(R.string.str_stat_month);
        rightTextView.setOnClickListener(clickListener);
        rightTextView.setVisibility(View.VISIBLE);

        mainView = findViewById(R.id.si_stat_main_view_rl);

        weekContainer = (RelativeLayout) findViewById(R.id.si_stat_week_container_view);
        weekContainer.setVisibility(View.VISIBLE);
        weekView = findViewById(R.id.si_stat_week_view);

        monthContainer = (RelativeLayout) findViewById(R.id.si_stat_month_container_view);
        monthContainer.setVisibility(View.GONE);
        monthView = findViewById(R.id.si_stat_month_view);

        // 创建周统计
        weekStat = new SignInStatPanel(this, weekView, true);
        // 显示统计数据
        weekStat.load(true, DateUtils.format(DateUtils.getWeekDate(new Date())));

        // 创建月统计
        monthStat = new SignInStatPanel(this, monthView, false);

        // 分享
        findViewById(R.id.si_stat_share_dcbtn).setOnClickListener(clickListener);
        // Registration pairs with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter("DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER");
        registerReceiver(userChangeReceiver, intentFilter);
    }

    /**
     * Initialized at construction, so it exists before onCreate registers it.
     */
    DorvavanPatientBroadcastReceiver userChangeReceiver = new SignInUserChangeReceiver(this);

    /**
     * Static so outside code can arm the next switch, which onFlipProgress then performs.
     */
    public static void setPendingSwitch(TodaySignInStatActivity activity, boolean pendingSwitch) {
        activity.pendingSwitch = pendingSwitch;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userChangeReceiver != null) {
            unregisterReceiver(userChangeReceiver);
        }
        userChangeReceiver = null;
    }

    private View.OnClickListener clickListener= new SignInStatClickListener(this);

    /**
     * 进度超过一半时切换显示内容
     */
    @Override
    public void onFlipProgress(float time) {
        // At progress 0.4 nothing happens; at 0.6 the mode toggles and the flag is cleared, so
        // later callbacks at 0.7 or 0.9 do not toggle back.
        if (pendingSwitch && time > 0.5f) {
            toggleMode();
            pendingSwitch = false;
        }
    }

    /**
     * 在周 / 月模式间切换
     */
    public void toggleMode() {
        // Both containers are hidden first so exactly one is visible when the method returns.
        weekContainer.setVisibility(View.GONE);
        monthContainer.setVisibility(View.GONE);

        if (isWeekMode) {
            isWeekMode = false;

            titleView.setText(R.string.str_stat_month_title);
            rightTextView.setText(R.string.str_stat_week);

            monthContainer.setVisibility(View.VISIBLE);

            // Month data is reloaded on every entry into month mode, while the week panel keeps
            // the data loaded in onCreate.
            monthStat.load(true, DateUtils.format(DateUtils.getMonthDate(0)));
        }
        else {
            isWeekMode = true;

            titleView.setText(R.string.str_stat_week_title);
            rightTextView.setText(R.string.str_stat_month);

            weekContainer.setVisibility(View.VISIBLE);
        }
    }
}
