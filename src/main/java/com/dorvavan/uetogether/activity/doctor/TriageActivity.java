/*
 * Shows triage sections in a two-page ViewPager whose pages hold a card with a front and a back
 * image. onCreate reads gotoType, builds the pager and adapter, creates the TriageRequestCallback,
 * wires the views and then requests the section list. fillTriage takes the returned JSON, and the
 * instance groups each section's entries into SymptomItem lists for the adapter. Tapping the roll
 * icon spins it and starts a FlipAnimation on the current page's card; past the halfway point this
 * activity swaps which image is visible and records the new side in the adapter's side map. The
 * flipping flag is shared by the click handler and the flip listener, so a second tap cannot start
 * another flip midway.
 */
package com.dorvavan.uetogether.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.FlipAnimation;
import unnamed.ScrollTouchListener;
import unnamed.SymptomItem;
import unnamed.TriagePageListener;
import unnamed.TriagePagerAdapter;
import unnamed.TriageRequestCallback;
import unnamed.UserApi;

public class TriageActivity extends PatientBaseActivity implements View.OnClickListener, FlipAnimation.FlipListener {

    public float lastX = 0;
    public float lastY = 0;

    // 背景
    public FrameLayout container;

    ViewPager pager;
    TriagePagerAdapter pagerAdapter;

    BasePresenter callback;
    public ImageView genderView;
    ImageView frontView;
    ImageView backView;
    ImageView rollView;
    Animation rollAnimation;


    // 正反
    private boolean flipping;
    // 性别标志
    public boolean genderFlag = true;

    private int gotoType = 0;

    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_triage);

        Intent intent = getIntent();
        if(intent != null){
            // gotoType is read before initPager, which hands it to the adapter. Without an intent
            // it stays 0.
            gotoType = intent.getIntExtra("gotoType",0);
        }

        initPager();
        initCallback();
        initViews();
        refresh(true);
    }

    @Override
    protected void refresh(boolean showLoading) {
        loadingHelper.show(this);
        UserApi.getTriageList(this, callback);
    }

    private void initViews() {

        genderView = (ImageView) findViewById(R.id.gender_iv);
        genderView.setOnClickListener(this);
        rollView = (ImageView) findViewById(R.id.roll_iv);
        rollView.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.main_sv);
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        container = (FrameLayout) findViewById(R.id.main_fl);

        // A half turn about the icon's own centre over 500 ms, slowing towards the end. fillAfter
        // keeps the icon at its final angle instead of snapping back.
        rollAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rollAnimation.setDuration(500);
        rollAnimation.setStartOffset(0);
        rollAnimation.setInterpolator(new DecelerateInterpolator());
        rollAnimation.setFillAfter(true);
        rollView.setAnimation(rollAnimation);
    }

    private void initCallback() {
        callback = new TriageRequestCallback(this, this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.roll_iv:
                // The card is looked up as the pager child whose index equals the current page
                // number.
                LinearLayout rollLayout = (LinearLayout) (pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.roll_ll));
                rollView.startAnimation(rollAnimation);

                // While a flip is in progress, further taps only spin the icon. The flag is
                // cleared in onFlipProgress.
                if (!flipping) {

                    // Any view stacked above the frame's first child is removed before the flip
                    // starts.
                    if (container.getChildCount() > 1) {
                        container.removeViewAt(1);
                    }
                    flipping = true;
                    float centerX = v.getWidth() / 2.0f;
                    float centerY = v.getHeight() / 2.0f;
                    FlipAnimation rotation = null;
                    // The boolean given to FlipAnimation is the adapter's current side, true when
                    // the front is showing.
                    if (pagerAdapter.isFrontShowing()) {
                        rotation = new FlipAnimation(centerX, centerY, true);
                    } else {
                        rotation = new FlipAnimation(centerX, centerY, false);
                    }
                    if (rotation != null) {
                        rotation.setFlipListener(this);
                        rotation.setFillAfter(true);
                        rollLayout.startAnimation(rotation);
                    }
                }
                break;
            case R.id.gender_iv:
                // Switches pages by genderFlag: true moves to page 1, false to page 0.
                pager.setCurrentItem(genderFlag ? 1 : 0);
                break;
        }
    }

    @Override
    public void onFlipProgress(float interpolatedTime) {
        // Once past half the interpolated time, the side swap runs a single time. Clearing
        // flipping stops repeat swaps on later frames and lets the next tap start a new flip.
        if (flipping && interpolatedTime > 0.5f) {
            updateCardSide();
            flipping = false;
        }
    }

    public void updateCardSide() {
        frontView = (ImageView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.front_iv);
        backView = (ImageView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.back_iv);
        // Both images are hidden first, so only the one chosen below ends up visible.
        frontView.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);

        Map flipMap= pagerAdapter.getSideMap();
        // The side map is keyed by page index. With the front showing, the back is made visible
        // and the page is stored as false; otherwise the front is shown and the page is stored as
        // true.
        if (pagerAdapter.isFrontShowing()) {
            backView.setVisibility(View.VISIBLE);
            flipMap.put(pager.getCurrentItem(), false);
        } else {
            frontView.setVisibility(View.VISIBLE);
            flipMap.put(pager.getCurrentItem(), true);
        }

        pagerAdapter.setSideMap(flipMap);
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new TriagePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setGotoType(gotoType);

        // One starting side per page: page 0 starts true and page 1 starts false.
        List flipList= new ArrayList();
        flipList.add(true);
        flipList.add(false);

        pagerAdapter.setSideList(flipList);
        pagerAdapter.notifyDataSetChanged();
        pager.setOnPageChangeListener(new TriagePageListener(this));
    }

    public static void fillTriage(TriageActivity inst, final JSONArray list) {
        // Static entry point that lets code holding only an instance pass the section list to its
        // private builder.
        inst.addTriageSections(list);
    }

    /**
     * Builds a map from section position to that section's SymptomItem list. Each item carries the
     * entry's id and name, an icon, and the name of the section it belongs to.
     */
    private void addTriageSections(final JSONArray list) {
        try {

            Map dataMap= new HashMap();
            List subList= null;
            JSONObject listItem= null;
            String catname= null;
            String subname= null;
            int purchaseId= 0;
            JSONArray subJsonList= null;
            JSONObject subListItem= null;
            // Seven icons, handed out by position within a section. A section with more than seven
            // entries starts again from the first icon.
            int icons[]= {R.drawable.btn_fenzhen1,R.drawable.btn_fenzhen2,R.drawable.btn_fenzhen3,
                    R.drawable.btn_fenzhen4,R.drawable.btn_fenzhen5,R.drawable.btn_fenzhen7,R.drawable.btn_fenzhen8};
            for (int listIndex = 0; listIndex < list.length(); listIndex++) {
                listItem = list.optJSONObject(listIndex);
                // getJSONArray throws when a section has no subList. The catch below then prints
                // the stack trace, and no map reaches the adapter.
                subJsonList = listItem.getJSONArray("subList");
                purchaseId= listItem.optInt("id");
                subname= listItem.optString("name");

                // Sections with an empty subList get no key, so keys can skip numbers. For
                // example, with sections 0, 1 and 2 where section 1 is empty, only keys 0 and 2
                // are present.
                if(subJsonList != null && subJsonList.length() > 0){


                    subList= new ArrayList();
                    for(int subIndex= 0; subIndex < subJsonList.length(); subIndex++){

                        subListItem= subJsonList.optJSONObject(subIndex);
                        int subId = subListItem.optInt("id");
                        catname= subListItem.optString("name");

                        // For example, the entry at index 9 gets icons[9 % 7], which is icons[2].
                        subList.add(new SymptomItem(subId,catname,icons[subIndex % icons.length],subname));
                    }

                    // 存到数组下面
                    dataMap.put(listIndex,subList);
                }
            }

            pagerAdapter.setSectionMap(dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Unlike the symptom screen, a RESULT_OK from request 26 closes this screen without
            // setting a result of its own.
            if (requestCode == 26) {
                finish();
            }
        }
    }
}
