/*
 * Hosts one search screen whose layout and fragment depend on the integer "model" extra from the
 * launching intent. onCreate reads that value, reuses any fragment the fragment manager restored
 * into the main container or creates a DefaultSearchFragment or InviteSearchFragment, and adds it
 * only if it is not already attached. It then attaches one shared click listener to the header and
 * sort views and an editor-action listener to the keyword box. The static accessors expose the
 * private fields, including the keyword text and the active fragment, to code that holds an
 * instance.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ResourceUtils;
import unnamed.SearchClickListener;
import unnamed.SearchConditionClickListener;
import unnamed.SearchEditorActionListener;
import unnamed.BaseSearchFragment;
import unnamed.DefaultSearchFragment;
import unnamed.InviteSearchFragment;

public class SearchActivity extends PatientBaseActivity {
    /**
     * Every id here gets the same clickListener in onCreate, so each must exist in
     * act_hospitalize_search or findViewById returns null and setOnClickListener throws.
     */
    private int[] clickIds = new int[]{
            R.id.back_iv,
            R.id.doctor_search_keyword_clear_iv,
            R.id.right_tv,
            R.id.search_sort_bg_v,
            R.id.search_sort_hospital_btn,
            R.id.search_sort_clinic_btn,
            R.id.search_sort_office_btn
    };
    /**
     * These condition rows get conditionListener only when model is -1; for any other model their
     * container is hidden instead.
     */
    private int[] conditionIds = new int[]{
            R.id.search_condition_clinic_ll,
            R.id.search_condition_doctor_ll,
            R.id.search_condition_service_ll
    };

    /**
     * Starts as an empty string rather than null and is read and written only through the static
     * accessors below.
     */
    private String keyword = "";
    private EditText keywordInput;
    private View keywordLayout;
    private View clearButton;
    private View conditionLayout;
    private TextView rightText;
    private View sortLayout;
    private TextView titleText;
    /**
     * -1 also means the intent carried no "model" extra; onCreate overwrites this value before any
     * branch reads it.
     */
    private int model = -1;

    private BaseSearchFragment activeFragment;

    //model == 4：批量邀请， == 7 : 我关注的诊所
    public static EditText getKeywordInput(SearchActivity instance) {
        return instance.keywordInput;
    }

    public static void setKeyword(SearchActivity instance, String keyword) {
        instance.keyword = keyword;
    }

    public static String getKeyword(SearchActivity instance) {
        return instance.keyword;
    }

    public static View getSortLayout(SearchActivity instance) {
        return instance.sortLayout;
    }

    public static TextView getRightText(SearchActivity instance) {
        return instance.rightText;
    }

    public static BaseSearchFragment getActiveFragment(SearchActivity instance) {
        return instance.activeFragment;
    }

    public static void setActiveFragment(SearchActivity instance, BaseSearchFragment activeFragment) {
        instance.activeFragment = activeFragment;
    }

    public static void setDefaultFragment(SearchActivity instance, BaseSearchFragment defaultFragment) {
        instance.defaultFragment = defaultFragment;
    }

    public static BaseSearchFragment getDefaultFragment(SearchActivity instance) {
        return instance.defaultFragment;
    }

    public static void setInviteFragment(SearchActivity instance, BaseSearchFragment inviteFragment) {
        instance.inviteFragment = inviteFragment;
    }

    public static BaseSearchFragment getInviteFragment(SearchActivity instance) {
        return instance.inviteFragment;
    }

    public static void setServiceFragment(SearchActivity instance, BaseSearchFragment serviceFragment) {
        instance.serviceFragment = serviceFragment;
    }

    public static BaseSearchFragment getServiceFragment(SearchActivity instance) {
        return instance.serviceFragment;
    }

    public static int getModel(SearchActivity instance) {
        return instance.model;
    }

    /**
     * Each slot holds at most one fragment of its kind, and activeFragment points at whichever one
     * is shown. serviceFragment is only ever set or read through its accessors here.
     */
    private BaseSearchFragment defaultFragment, inviteFragment, serviceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hospitalize_search);
        keywordInput = (EditText) findViewById(R.id.doctor_search_keyword_et);
        keywordInput.clearFocus();
        keywordLayout = findViewById(R.id.doctor_keyword_layout_rl);
        conditionLayout = findViewById(R.id.search_condition_ll);
        titleText = (TextView) findViewById(R.id.title_tv);
        clearButton = findViewById(R.id.doctor_search_keyword_clear_iv);
        rightText = (TextView) findViewById(R.id.right_tv);
        sortLayout = findViewById(R.id.search_sort_layout_rl);
        // After recreation the fragment manager has already put the old fragment back in the
        // container. Reusing it here stops a second copy from being stacked on top, and its
        // runtime type decides which slot it fills.
        if (getSupportFragmentManager().findFragmentById(R.id.search_main_layout_rl) instanceof BaseSearchFragment) {
            activeFragment = (BaseSearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_main_layout_rl);
            if (activeFragment instanceof InviteSearchFragment) {
                inviteFragment = activeFragment;
            } else {
                defaultFragment = activeFragment;
            }
        }
        model = getIntent().getIntExtra("model", -1);
        // Default mode: a DefaultSearchFragment is created only when none was restored, and the
        // condition rows become clickable.
        if (model == -1) {
            if (defaultFragment == null) {
                defaultFragment = new DefaultSearchFragment();
                activeFragment = defaultFragment;
            }
            for (int i = 0; i < conditionIds.length; i++) {
                findViewById(conditionIds[i]).setOnClickListener(conditionListener);
            }
        } else {
            // For other model values outside 4 to 8 no fragment is created, so activeFragment
            // stays as restored or null, which the check before the transaction allows.
            conditionLayout.setVisibility(View.GONE);
            if (model == 4 || model == 5) {
                if (inviteFragment == null) {
                    inviteFragment = new InviteSearchFragment();
                    activeFragment = inviteFragment;
                }
                if (model == 4) {
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText("批量邀请");
                    // Clearing all four compound drawables leaves only the text label on the
                    // right-hand view in this mode.
                    rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    keywordInput.setHint("搜索医院，科室，医生姓名");
                }
            } else if (model == 6 || model == 7 || model == 8) {
                if (defaultFragment == null) {
                    defaultFragment = new DefaultSearchFragment();
                    activeFragment = defaultFragment;
                }
                if (model == 7) {
                    keywordLayout.setVisibility(View.GONE);
                    titleText.setText("关注的诊所");
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        }
        // isAdded skips a fragment that was restored already attached; adding an attached fragment
        // again makes the transaction throw IllegalStateException.
        if (activeFragment != null && !activeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_main_layout_rl, activeFragment)
                    .commit();
        }
        for (int i = 0; i < clickIds.length; i++) {
            findViewById(clickIds[i]).setOnClickListener(clickListener);
        }
        keywordInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    /**
     * Field initializers run in the constructor, so this listener and conditionListener already
     * exist when onCreate wires them, even though they are declared below it.
     */
    private View.OnClickListener clickListener = new SearchClickListener(this);

    public static void highlightSortTab(SearchActivity instance, View v) {
        instance.highlightSortTab(v);
    }

    /**
     * The clicked view must sit directly in a LinearLayout, or the cast throws. Every LinearLayout
     * sibling, the clicked one included, is treated as a tab: its child 1 is the indicator and its
     * child 0 holds the title. For example, clicking the second of three tabs shows only that
     * tab's indicator and colours only its title with the selected colour. The other two tabs get
     * the other colour and an INVISIBLE indicator, which keeps its space. Children that are not
     * LinearLayouts are skipped.
     */
    private void highlightSortTab(View v) {
        int tabId = v.getId();
        LinearLayout parentLayout = (LinearLayout) v.getParent();
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View childView = parentLayout.getChildAt(i);
            if (childView instanceof LinearLayout) {
                LinearLayout childLayout = (LinearLayout) childView;
                childLayout.getChildAt(1).setVisibility(childView.getId() == tabId ? View.VISIBLE : View.INVISIBLE);
                View titleView = childLayout.getChildAt(0);
                // The title is either the first child of a RelativeLayout wrapper or child 0
                // itself; either way it must be a TextView or the cast fails.
                TextView titleText = titleView instanceof RelativeLayout ? (TextView) ((RelativeLayout) titleView).getChildAt(0) : (TextView) ((LinearLayout) childView).getChildAt(0);
                titleText.setTextColor(childView.getId() == tabId ? ResourceUtils.getColor(R.color._0ec5ba) : ResourceUtils.getColor(R.color._696969));
                childLayout.invalidate();
            }
        }
    }

    private View.OnClickListener conditionListener = new SearchConditionClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
