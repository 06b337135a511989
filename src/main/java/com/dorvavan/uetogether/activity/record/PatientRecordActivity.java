/*
 * Shows a two-tab record screen whose area record_main_rl holds either a dynamic fragment or a
 * history fragment for the current user. onCreate places the dynamic fragment first. Later tab
 * changes come through the static showTab, which adds each fragment the first time it is needed
 * and afterwards only shows and hides it, so both keep their state. The static accessors let the
 * outside click listener and history callback read the current fragment, the buttons and the
 * authorization flag stored here. Activity results go to whichever fragment is current.
 */
package com.dorvavan.uetogether.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.PatientRecordClickListener;
import unnamed.RecordBaseFragment;
import unnamed.RecordDynamicFragment;
import unnamed.RecordHistoryCallback;
import unnamed.RecordHistoryFragment;
import unnamed.ResourceUtil;
import unnamed.UserApi;

public class PatientRecordActivity extends PatientBaseActivity {
    private int[] clickIds=new int[]{R.id.back_iv,R.id.right_iv,R.id.record_dynamic_btn, R.id.record_history_btn,R
            .id.more_rl,R.id.record_authorization_btn};
    private View.OnClickListener clickListener = new PatientRecordClickListener(this);
    private Button dynamicButton,historyButton,authorizationButton;
    private View moreView;
    /**
     * 0 means the dynamic tab and 1 the history tab; only updateTabStyle changes this value.
     */
    private volatile int currentTab = 0;
    /**
     * currentFragment is the one visible in record_main_rl; the other two stay null until first
     * created and are then reused.
     */
    private RecordBaseFragment currentFragment = null, dynamicFragment = null, historyFragment = null;
    private boolean authorized = false;

    public static void setAuthorized(PatientRecordActivity activity, boolean authorized) {
        activity.authorized = authorized;
    }

    public static boolean isAuthorized(PatientRecordActivity activity) {
        return activity.authorized;
    }

    public static RecordBaseFragment getCurrentFragment(PatientRecordActivity activity) {
        return activity.currentFragment;
    }

    public static Button getAuthorizationButton(PatientRecordActivity activity) {
        return activity.authorizationButton;
    }

    public static View getMoreView(PatientRecordActivity activity) {
        return activity.moreView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_patient_record_index);
        dynamicButton = (Button) findViewById(R.id.record_dynamic_btn);
        historyButton = (Button) findViewById(R.id.record_history_btn);
        authorizationButton = (Button) findViewById(R.id.record_authorization_btn);
        moreView = findViewById(R.id.more_rl);
        for (int i = 0; i < clickIds.length; i++) {
            findViewById(clickIds[i]).setOnClickListener(clickListener);
        }
        // Uses replace so any fragment already in the container is swapped out, and makes the
        // dynamic tab the starting one, which matches currentTab's starting value of 0.
        if (findViewById(R.id.record_main_rl)!= null && currentFragment == null) {
            dynamicFragment = new RecordDynamicFragment(0);
            getSupportFragmentManager().beginTransaction().replace(R.id.record_main_rl,dynamicFragment).commit();
            currentFragment = dynamicFragment;
        }
    }

    /**
     * A static wrapper, so callers that hold the activity can reach the private switchTab.
     */
    public static void showTab(PatientRecordActivity activity,int index) {
        activity.switchTab(index);
    }

    private void switchTab(int index) {
        // Choosing the tab that is already current does nothing, and indices other than 0 and 1
        // are ignored. For example, going from tab 0 to index 1 restyles the buttons and adds or
        // shows the history fragment. It then hides the dynamic fragment and makes the history
        // fragment current.
        if(index == 0 && currentTab != 0) {
            updateTabStyle(0,true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(!(currentFragment instanceof RecordDynamicFragment))
            {
                if(dynamicFragment == null) {
                    dynamicFragment = new RecordDynamicFragment(0);
                    transaction.add(R.id.record_main_rl,dynamicFragment);
                }
                else
                    transaction.show(dynamicFragment);
                // Hiding rather than removing keeps the old fragment attached, so going back to it
                // needs only show.
                transaction.hide(currentFragment).commit();
                currentFragment = dynamicFragment;
            }
        }
        else if(index == 1 && currentTab != 1) {
            updateTabStyle(1,true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(!(currentFragment instanceof RecordHistoryFragment))
            {
                if(historyFragment == null) {
                    // Built once with the user id from UserApi; its callback receives this
                    // activity.
                    historyFragment = new RecordHistoryFragment(0,UserApi.userId, 0,0L);
                    transaction.add(R.id.record_main_rl, historyFragment);
                    ((RecordHistoryFragment)historyFragment).setCallback(new RecordHistoryCallback(this));
                } else {
                    transaction.show(historyFragment);
                }
                transaction.hide(currentFragment).commit();
                currentFragment = historyFragment;
            }
        }
    }

    /**
     * Swaps the text colors and corner drawables so the chosen button looks selected and the other
     * does not.
     */
    private synchronized void updateTabStyle(int newTab,boolean changeTab) {
        if(newTab == 1) {
            currentTab = newTab;
            dynamicButton.setTextColor(ResourceUtil.getColor(R.color._FFFFFF));
            dynamicButton.setBackgroundResource(R.drawable.btn_find_left_unselect_corner);
            historyButton.setBackgroundResource(R.drawable.btn_find_right_select_corner);
            historyButton.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
        }
        else if(newTab == 0) {
            currentTab = newTab;
            dynamicButton.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
            dynamicButton.setBackgroundResource(R.drawable.btn_find_left_select_corner);
            historyButton.setBackgroundResource(R.drawable.btn_find_right_unselect_corner);
            historyButton.setTextColor(ResourceUtil.getColor(R.color._FFFFFF));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the visible fragment gets the result; a hidden one does not.
        super.onActivityResult(requestCode,resultCode,data);
        if(currentFragment != null) {
            currentFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
