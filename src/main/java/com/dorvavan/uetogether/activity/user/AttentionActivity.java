/*
 * Shows the user's followed doctors and followed clinics as two tabs that share the container
 * attention_main_fl. Each tab's fragment is created the first time it is needed. Later switches
 * hide one fragment and show the other rather than replacing it, so each list keeps its state.
 * newFragment always points at the visible fragment, and tabChange styles the two buttons to match
 * it. On a rebuild from saved state, the fragments are found again by their tags "doctor" and
 * "clinic" instead of being created anew.
 */
package com.dorvavan.uetogether.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;
import com.dorvavan.uetogether.fragment.AttentionClinicFragment;
import com.dorvavan.uetogether.fragment.AttentionDoctorFragment;

import unnamed.ClickGuard;
import unnamed.UiUtil;

/**
 * @description: 我的关注
 */

public class AttentionActivity extends UePatientBaseActivity {

    /**
     * The doctor tab button on the left and the clinic tab button on the right.
     */
    private Button leftBtn, rightBtn;
    /**
     * newFragment is the fragment now shown. doctorFragment and clinicFragment cache the two tabs
     * and stay null until that tab is first shown, so each tab is added at most once.
     */
    private PullViewBaseFragment newFragment, doctorFragment, clinicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_attention);

        leftBtn = (Button) findViewById(R.id.attention_doctor_btn);
        rightBtn = (Button) findViewById(R.id.attention_clinic_btn);

        findViewById(R.id.back_iv).setOnClickListener(clickListener);
        leftBtn.setOnClickListener(clickListener);
        rightBtn.setOnClickListener(clickListener);

        // Picks the first tab for a fresh start; without the extra, the doctor tab opens.
        boolean attentionDoctor = getIntent().getBooleanExtra("attentionDoctor", true);
        // When rebuilt from saved state, the FragmentManager has already restored the added
        // fragments, so adding new ones here would stack duplicates in the container.
        if (savedInstanceState != null) {
            doctorFragment = (PullViewBaseFragment) getSupportFragmentManager().findFragmentByTag("doctor");
            clinicFragment = (PullViewBaseFragment) getSupportFragmentManager().findFragmentByTag("clinic");
            // The doctor fragment counts as visible only if it exists and is not hidden; otherwise
            // the clinic fragment is taken. For example, if the user had switched to clinics,
            // doctor is hidden, so clinic becomes newFragment.
            newFragment = doctorFragment != null && !doctorFragment.isHidden() ? doctorFragment : clinicFragment;
        } else if (attentionDoctor) {
            doctorFragment = new AttentionDoctorFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.attention_main_fl, doctorFragment, "doctor").commit();
            newFragment = doctorFragment;

        } else {
            clinicFragment = new AttentionClinicFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.attention_main_fl, clinicFragment, "clinic").commit();
            newFragment = clinicFragment;
        }

        // Styles the buttons to match whichever fragment is shown first.
        tabChange(newFragment);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickGuard.checkClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.attention_doctor_btn://医生
                    // Tapping the tab that is already shown does nothing, so no transaction is
                    // run.
                    if (newFragment instanceof AttentionDoctorFragment) {
                        return;
                    }
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // The first visit adds the fragment with its tag, so a later restore can find
                    // it; later visits only show the cached one.
                    if (doctorFragment == null) {
                        doctorFragment = new AttentionDoctorFragment();
                        ft.add(R.id.attention_main_fl, doctorFragment, "doctor");
                    } else {
                        ft.show(doctorFragment);
                    }
                    // Hiding the old fragment in the same transaction keeps exactly one fragment
                    // visible after the commit.
                    ft.hide(newFragment).commit();
                    // newFragment must be updated before tabChange, which reads its type to style
                    // the buttons.
                    newFragment = doctorFragment;
                    tabChange(newFragment);
                    break;
                case R.id.attention_clinic_btn://诊所
                    if (newFragment instanceof AttentionClinicFragment) {
                        return;
                    }
                    ft = getSupportFragmentManager().beginTransaction();
                    if (clinicFragment == null) {
                        clinicFragment = new AttentionClinicFragment();
                        ft.add(R.id.attention_main_fl, clinicFragment, "clinic");
                    } else {
                        ft.show(clinicFragment);
                    }
                    ft.hide(newFragment).commit();
                    newFragment = clinicFragment;
                    tabChange(newFragment);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * A doctor fragment marks the left button as selected (white text on the selected drawable)
     * and the right as unselected (teal text). Any other value, including a clinic fragment or
     * null, does the reverse.
     */
    private synchronized void tabChange(Fragment fragment) {
        if (fragment instanceof AttentionDoctorFragment) {// 医生
            leftBtn.setTextColor(UiUtil.getColor(R.color._FFFFFF));
            leftBtn.setBackgroundResource(R.drawable.btn_left_select_corner);

            rightBtn.setBackgroundResource(R.drawable.btn_right_unselect_corner);
            rightBtn.setTextColor(UiUtil.getColor(R.color._0ec5ba));
        } else {
            leftBtn.setTextColor(UiUtil.getColor(R.color._0ec5ba));
            leftBtn.setBackgroundResource(R.drawable.btn_left_unselect_corner);

            rightBtn.setBackgroundResource(R.drawable.btn_right_select_corner);
            rightBtn.setTextColor(UiUtil.getColor(R.color._FFFFFF));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The call to super lets the support FragmentActivity pass results on to the fragments
        // that started a request.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("");
    }
}
