/*
 * Shows a swipeable gallery of images passed in the launching Intent, with a "current/total"
 * counter in the header, a title, the first image's description, an optional clinic or doctor link
 * and a comment button labelled with a passed-in count. onCreate inflates the layout and initViews
 * reads every extra, wires the pager, the header icons and buttons to one shared click listener,
 * then registers a comment-change receiver that onDestroy unregisters. The page-change listener is
 * given this activity, and setCurrentPosition is the path by which the shown index and counter are
 * updated from outside the class.
 */
package com.dorvavan.uetogether.activity.today;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;

import java.util.ArrayList;

import unnamed.GalleryCommentChangeReceiver;
import unnamed.GalleryClickListener;
import unnamed.GalleryPageChangeListener;
import unnamed.GalleryPagerAdapter;

public class TodayPhotoGalleryActivity extends PatientBaseActivity {

    public Button commentButton;

    public View moreLayout;

    public View shadowLayout;

    private ViewPager imageViewPager;

    private GalleryPagerAdapter pagerAdapter;

    /**
     * Filled from the "imglist" parcelable extra and null when that extra is missing; elements are
     * read as ImageBean.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList imageList;

    private TextView titleView;

    private TextView headTitleView;

    private ScrollView descScrollView;

    private TextView descView;

    Button shareButton;

    private TextView gotoView;

    private int clinicId;

    private int doctorId;

    /**
     * Zero-based index of the shown page; the header counter displays it plus one.
     */
    private int currentPosition;

    ImageView rightImageView;

    private boolean rightHidden;

    /**
     * Stays -1 when the Intent carries no "itemCode".
     */
    private int itemCode;

    /**
     * Created at construction with a reference to this activity, so it exists before initViews
     * registers it; onDestroy unregisters it and nulls the field.
     */
    DorvavanPatientBroadcastReceiver commentChangeReceiver = new GalleryCommentChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_today_photo_gallery);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();

        itemCode = intent.getIntExtra("itemCode", -1);
        String title = intent.getStringExtra("title");
        imageList = intent.getParcelableArrayListExtra("imglist");

        // Both ids default to 0, which means there is no link target; only positive values enable
        // the link below.
        clinicId = intent.getIntExtra("clinicId", 0);

        doctorId = intent.getIntExtra("doctorId", 0);
        String clinicTitle = intent.getStringExtra("clinicTitle");
        String doctorTitle = intent.getStringExtra("doctorTitle");
        // Page to open on, applied only at the end of initViews, after the pager listener is
        // attached, so that move is reported to the listener.
        int index = intent.getIntExtra("index", 0);

        rightHidden = intent.getBooleanExtra("rightHide", false);

        headTitleView = (TextView) findViewById(R.id.head_title_tv);
        imageViewPager = (ViewPager) findViewById(R.id.img_content_cvp);
        // The adapter is attached before its data is set, and the counter is drawn right away
        // while currentPosition is still 0, so five images read "1/5" before any swipe.
        pagerAdapter = new GalleryPagerAdapter(this);
        imageViewPager.setAdapter(pagerAdapter);
        pagerAdapter.setData(imageList);
        updateCounter();
        imageViewPager.setOnPageChangeListener(new GalleryPageChangeListener(this));
        titleView = (TextView) findViewById(R.id.img_title_tv);
        titleView.setText(title);
        descView = (TextView) findViewById(R.id.img_desc_tv);
        // Guards against a missing or empty list; only the first image's description is set here.
        if (imageList != null && imageList.size() > 0) {
            descView.setText(((ImageBean) imageList.get(0)).getDescription());
        }

        descScrollView = (ScrollView) findViewById(R.id.img_desc_parent_sv);
        findViewById(R.id.down_iv).setOnClickListener(clickListener);
        findViewById(R.id.share_iv).setOnClickListener(clickListener);
        findViewById(R.id.back_iv).setOnClickListener(clickListener);
        rightImageView = (ImageView) findViewById(R.id.right_iv);
        gotoView = (TextView) findViewById(R.id.goto_tv);


        // When both ids are positive the clinic wins: clinicId 3 with doctorId 7 shows the clinic
        // title and clinic icon; the link gets its click listener only in this branch.
        if (clinicId > 0 || doctorId > 0) {
            gotoView.setVisibility(View.VISIBLE);
            if (clinicId > 0) {
                gotoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qianyuezhensuo, 0, 0, 0);
                gotoView.setText(clinicTitle);
            }
            else if (doctorId > 0) {
                gotoView.setText(doctorTitle);
                gotoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_renzhengyisheng, 0, 0, 0);
            }
            gotoView.setOnClickListener(clickListener);
        }

        // With "rightHide" true the right icon is removed from layout and never receives a click
        // listener.
        if (rightHidden) {
            rightImageView.setVisibility(View.GONE);
        }
        else {
            rightImageView.setOnClickListener(clickListener);
        }

        shadowLayout = findViewById(R.id.shadow_ll);
        shadowLayout.setOnClickListener(clickListener);

        moreLayout = findViewById(R.id.more_ll);
        commentButton = (Button) findViewById(R.id.comment_btn);
        // Count defaults to 0, so the label reads 评论(0); a count of 12 gives 评论(12).
        int commentCount = getIntent().getIntExtra("count", 0);
        commentButton.setText("评论(" + commentCount + ")");
        commentButton.setOnClickListener(clickListener);
        shareButton = (Button) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(clickListener);

        imageViewPager.setCurrentItem(index);

        // The action string must match the one broadcast elsewhere for comment changes to reach
        // this receiver.
        IntentFilter commentChangeIntentFilter = new IntentFilter("COMMENT_CHANGE_BROADCAST_BROADCASTRECEIVER");
        registerReceiver(commentChangeReceiver, commentChangeIntentFilter);
    }

    /**
     * Field initializers run at construction, so this listener is already non-null when onCreate
     * calls initViews, even though it is declared below it.
     */
    private View.OnClickListener clickListener = new GalleryClickListener(this);

    /**
     * Static so code outside the class can set the private index; the counter is redrawn
     * immediately.
     */
    public static void setCurrentPosition(TodayPhotoGalleryActivity activity, int position) {
        activity.currentPosition = position;
        activity.updateCounter();
    }

    private void updateCounter() {
        // Skips drawing before initViews has found the header or when no list was passed;
        // currentPosition 2 with five images gives "3/5".
        if(headTitleView != null && imageList != null) {
            headTitleView.setText(new StringBuilder(String.valueOf(currentPosition + 1)).append("/")
                    .append(imageList.size()).toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and then nulling the field pairs with the single registration in
        // initViews.
        if (commentChangeReceiver != null) {
            unregisterReceiver(commentChangeReceiver);
        }
        commentChangeReceiver = null;
    }

}
