/*
 * Shows one user's published shares in a pull-to-refresh list, with a two-page header pager above
 * it: user info first, QR code second. onCreate inflates the layout and runs initViews. initViews
 * reads the user from the intent, decides whether the page is the viewer's own, builds the header,
 * and calls refresh(true) to request the first page of shares. Separate callback and listener
 * classes are built with this activity and reach its private state through the static accessors.
 * Those callbacks feed user JSON into bindUserData. onActivityResult either inserts a newly
 * created share or handles avatar capture, crop and upload.
 */
package com.dorvavan.uetogether.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;
import com.dorvavan.uetogether.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityResultHelper;
import unnamed.ApiHelper;
import unnamed.AvatarClickListener;
import unnamed.AvatarUploader;
import unnamed.CommentChangeReceiver;
import unnamed.DatePicker;
import unnamed.GeneralClickListener;
import unnamed.HeadPagerAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageOptionsFactory;
import unnamed.JsonListAdapter;
import unnamed.KeepFollowClickListener;
import unnamed.ListItemCallback;
import unnamed.ListLoadCallback;
import unnamed.ListScrollListener;
import unnamed.LoadingHelper;
import unnamed.PageChangeListener;
import unnamed.PullRefreshListener;
import unnamed.ResourceUtil;
import unnamed.ShareListAdapter;
import unnamed.UploadCallback;
import unnamed.UnfollowClickListener;
import unnamed.UserApi;
import unnamed.UserInfoLoadCallback;

public class UserShareListActivity extends PatientBaseActivity {

    /** 图片加载器 */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options are built in initViews before any image is loaded; the avatar options round
     * the image to the dp80 size and use the empty-photo placeholder.
     */
    protected ImageOptions avatarOptions;
    protected ImageOptions qrcodeOptions;
    public ImageOptions coverOptions;

    /** 自定义activity返回结果模式 */
    private boolean customResultMode;
    /**
     * Receives activity results only in custom result mode, and only when the result code is not
     * 9.
     */
    private ActivityResultHelper activityResultHelper;
    /** 获取系统图相帮助类,设置头像的时候用到 */
    private ApiHelper photoHelper;

    /** 添加 */
    private View addButton;
    /** 标题 */
    private TextView titleText;
    /** 标题区域 */
    private View titleLayout;

    private PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Stays null until the first refresh call creates it; bindUserData and onActivityResult use it
     * without a null check, so they depend on that first refresh having run.
     */
    private JsonListAdapter listAdapter = null;

    /** 页码 */
    private int pageNo = 1;

    /** head */
    private View headView;
    /** head的ViewPager */
    private ViewPager headPager;
    /** viewPager适配器 */
    private HeadPagerAdapter headAdapter;

    /** 顶部布局 */
    private View userInfoHead;
    /** 二维码页 */
    private View qrcodeView;

    /** 医生背景图片 */
    private ImageView coverImage;
    private ImageView attentionButton;
    private ImageView avatarImage;

    /**
     * Decided in initViews before the header is built. It controls whether photoHelper exists, the
     * extra avatar click listeners, the follow button's visibility, the title text, and whether
     * list items get an item callback.
     */
    private boolean isSelf = false;
    /** 用户id */
    private int userId;
    /** 诊所id */
    private int clinicId;
    /**
     * Like clinicId, this is filled from the user JSON in bindUserData and stays 0 until that data
     * arrives or when the field is missing.
     */
    private long doctorId;

    /**
     * Registered in onCreate and unregistered in onDestroy, which then nulls the field.
     */
    DorvavanPatientBroadcastReceiver commentChangeReceiver = new CommentChangeReceiver(this);
    private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
    private View.OnClickListener clickListener = new GeneralClickListener(this);

    // 供外部回调类访问的方法
    public static void setLoading(UserShareListActivity activity, boolean loading) {
        // Static accessors like this one let the callback and listener classes built with this
        // activity read and write its private state; they do no checks of their own.
        activity.isLoading = loading;
    }

    /**
     * loadingHelper and isLoading are not declared here, so they come from the inherited base
     * activity.
     */
    public static LoadingHelper getLoadingHelper(UserShareListActivity activity) {
        return activity.loadingHelper;
    }

    public static JsonListAdapter getListAdapter(UserShareListActivity activity) {
        return activity.listAdapter;
    }

    public static PullToRefreshListView getPullListView(UserShareListActivity activity) {
        return activity.pullListView;
    }

    public static void setPageNo(UserShareListActivity activity, int pageNo) {
        activity.pageNo = pageNo;
    }

    public static int getPageNo(UserShareListActivity activity) {
        return activity.pageNo;
    }

    public static int getUserId(UserShareListActivity activity) {
        return activity.userId;
    }

    public static boolean isSelfPage(UserShareListActivity activity) {
        return activity.isSelf;
    }

    public static View getTitleLayout(UserShareListActivity activity) {
        return activity.titleLayout;
    }

    public static View getHeadView(UserShareListActivity activity) {
        return activity.headView;
    }

    public static int getClinicId(UserShareListActivity activity) {
        return activity.clinicId;
    }

    public static long getDoctorId(UserShareListActivity activity) {
        return activity.doctorId;
    }

    public static ApiHelper getPhotoHelper(UserShareListActivity activity) {
        return activity.photoHelper;
    }

    public static ImageView getCoverImage(UserShareListActivity activity) {
        return activity.coverImage;
    }

    public static void setCustomResultMode(UserShareListActivity activity, boolean customResultMode) {
        activity.customResultMode = customResultMode;
    }

    public static View getUserInfoHead(UserShareListActivity activity) {
        return activity.userInfoHead;
    }

    /**
     * Only stores the value; the button image changes only through refreshFollowButton or
     * bindUserData.
     */
    public static void setFollowStatus(UserShareListActivity activity, int status) {
        activity.followStatus = status;
    }

    public static int getFollowStatus(UserShareListActivity activity) {
        return activity.followStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_share);

        // initViews already sets the adapter and starts the first request, so the receiver is
        // registered after loading has begun.
        initViews();

        IntentFilter phoneStateIntentFilter;
        // The action string must match the one used by whatever sends the comment-change
        // broadcast, or the receiver never fires.
        phoneStateIntentFilter = new IntentFilter("COMMENT_CHANGE_BROADCAST_BROADCASTRECEIVER");
        registerReceiver(commentChangeReceiver, phoneStateIntentFilter);


    }

    private void initViews() {
        // Created before anything else in the view setup so it exists for any later result
        // delivered in custom mode.
        activityResultHelper = new ActivityResultHelper(this);

        avatarOptions = ImageOptionsFactory.createRounded(R.drawable.bg_photo_empty, ResourceUtil.getDimensionPixelSize(R.dimen.dp80));
        coverOptions = ImageOptionsFactory.create(R.drawable.bg_wodefaxian);
        qrcodeOptions = ImageOptionsFactory.create(1);

        // u stays null when there is no intent or no userInfo extra, and userId then keeps its
        // default of 0.
        UserInfo u = null;
        Intent i = getIntent();
        if (i != null) {
            u = i.getParcelableExtra("userInfo");
            if (u != null)
                userId = u.getUserId();
        }
        // A missing or non-positive id is treated as the viewer's own page. For example, userId 0
        // sets isSelf to true, and a userId equal to UserApi.currentUserId also does; any other
        // positive id sets it to false.
        if (userId > 0) {
            if (userId == UserApi.currentUserId)
                isSelf = true;
            else
                isSelf = false;
        } else {
            isSelf = true;
        }
        // 返回
        findViewById(R.id.back_iv).setOnClickListener(clickListener);
        // 添加
        addButton = findViewById(R.id.find_goto_add_btn);
        addButton.setOnClickListener(clickListener);

        titleLayout = findViewById(R.id.title_layout_rl);
        titleText = (TextView) findViewById(R.id.text_title);

        pullListView = (PullToRefreshListView) findViewById(R.id.user_share_pull_list_lv);
        // Only pull-down refresh is enabled; later pages come from refresh(false), which
        // increments pageNo.
        pullListView.setScrollLoadEnabled(false);// 禁止上拉加载
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(true);// 允许下拉刷新
        pullListView.setOnRefreshListener(new PullRefreshListener(this));
        listView = pullListView.getRefreshableView();

        // A transparent cache hint and divider leave dp5 of empty space between items instead of a
        // visible line.
        listView.setCacheColorHint(0x00000000);
        listView.setDivider(new ColorDrawable(0x00000000));
        listView.setDividerHeight(ResourceUtil.getDimensionPixelSize(R.dimen.dp5));

        // 顶部头部用的view
        headView = getLayoutInflater().inflate(R.layout.find_user_head_layout, null);
        headPager = (ViewPager) headView.findViewById(R.id.user_share_head_vp);
        // 记载head的相关view
        initHeaderViews(u);

        // The header and the dp5 footer spacer are added with isSelectable false, so they do not
        // act as clickable list items.
        listView.addHeaderView(headView, null, false);
        listView.addFooterView(createSpacerView(ResourceUtil.getDimensionPixelSize(R.dimen.dp5)), null, false);

        // 标题背景色
        titleLayout.setBackgroundColor(makeTitleColor(0));

        // refresh must run after the header, footer and listeners are attached, because on first
        // use it sets the adapter on this listView.
        listView.setOnScrollListener(new ListScrollListener(this));

        refresh(true);
    }

    public static int getTitleColor(UserShareListActivity activity, int alpha) {
        return activity.makeTitleColor(alpha);
    }

    private int makeTitleColor(int alpha) {
        // Keeps the same fixed RGB and varies only alpha: 0 gives a fully transparent title bar,
        // which is the initial state, and 255 gives an opaque one.
        return Color.argb(alpha, 0x0E, 0xC5, 0xBA);
    }

    /**
     * 创建底部填充view
     */
    private View createSpacerView(int height) {
        View spacerView = new View(this);
        // ListView.LayoutParams is used because the view is added to a ListView as a footer; it
        // fills the width at the given pixel height.
        spacerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height));
        return spacerView;
    }

    public void finishLoading() {
        // Ends both the pull-down and pull-up indicators, so it can be called whichever kind of
        // load just finished.
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
    }

    /**
     * 记载head的相关view
     */
    private void initHeaderViews(UserInfo u) {
        // View
        headAdapter = new HeadPagerAdapter(this);
        // Holds the pager pages in order: the user-info page at position 0 and the QR-code page at
        // position 1.
        ArrayList<View> list = new ArrayList<>();

        // 医生信息
        userInfoHead = getLayoutInflater().inflate(R.layout.find_user_head_layout_userinfo, null);
        // 二维码
        qrcodeView = getLayoutInflater().inflate(R.layout.viewpager_set_qrcode, null);
        //背景图片
        qrcodeView.findViewById(R.id.qrcode_info_top_bg_v).setVisibility(View.GONE);
        //跳转诊所
        userInfoHead.findViewById(R.id.user_clinic_iv).setOnClickListener(clickListener);
        //个人主页
        userInfoHead.findViewById(R.id.user_doctor_info_iv).setOnClickListener(clickListener);

        // The cover image and follow button sit in headView itself, not inside the pager pages.
        coverImage = (ImageView) headView.findViewById(R.id.user_info_top_bg_v);

        // 关注按钮
        attentionButton = (ImageView) headView.findViewById(R.id.attention_iv);
        attentionButton.setOnClickListener(clickListener);
        avatarImage = (ImageView) userInfoHead.findViewById(R.id.user_avatar_iv);

        // photoHelper exists only on the viewer's own page. The non-custom branch of
        // onActivityResult dereferences it, so that path assumes an own page.
        if (isSelf) {// 是自己
            // 设置photoHelper
            photoHelper = new ApiHelper(this);

            userInfoHead.setOnClickListener(avatarClickListener);
            qrcodeView.setOnClickListener(avatarClickListener);
        }
        // Name and avatar come from the intent first, so something shows before the server data
        // arrives; bindUserData overwrites them later.
        avatarImage.setOnClickListener(clickListener);
        if (u != null) {
            avatarImage.setTag(u.getAvatarUrl());
            ((TextView) userInfoHead.findViewById(R.id.user_name_tv)).setText(u.getName());
            imageLoader.displayImage(u.getAvatarUrl(), avatarImage, avatarOptions);
            if (!isSelf) {
                titleText.setText(u.getName() + "的发布");
            }
        }

        // 数量部分布局
        headView.findViewById(R.id.collect_num_ll).setOnClickListener(clickListener);
        headView.findViewById(R.id.follow_num_ll).setOnClickListener(clickListener);
        headView.findViewById(R.id.fans_num_ll).setOnClickListener(clickListener);
        list.add(userInfoHead);
        list.add(qrcodeView);
        // The adapter is attached before its view list is filled, and the following
        // notifyDataSetChanged makes the pager pick up both pages.
        headPager.setAdapter(headAdapter);
        headAdapter.setViews(list);
        headAdapter.notifyDataSetChanged();
        headPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private int followStatus;

    public static void loadUserInfo(UserShareListActivity activity) {
        activity.requestUserInfo();
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // The activity is passed twice, once as the request context and once as the target whose
        // state the callback updates.
        UserApi.getUserInfo(this, userId,
                new UserInfoLoadCallback(this, this));
    }

    public static void openUnfollowDialog(UserShareListActivity activity) {
        activity.showUnfollowDialog();
    }

    /**
     * 显示取消关注对话框
     */
    private void showUnfollowDialog() {
        // The returned dialog is expected to contain title_tv, first_btn and second_btn. Its
        // listeners get the dialog so they can act on it after a choice.
        final Dialog dialog = DatePicker.createConfirmDialog(this);
        ((TextView) dialog.findViewById(R.id.title_tv)).setText("是否取消关注？");
        Button firstBtn = (Button) dialog.findViewById(R.id.first_btn);
        firstBtn.setText("取消关注");
        Button cancelBtn = (Button) dialog.findViewById(R.id.second_btn);
        cancelBtn.setText("保持关注");

        firstBtn.setOnClickListener(new UnfollowClickListener(this, dialog));
        cancelBtn.setOnClickListener(new KeepFollowClickListener(this, dialog));
    }

    public static void refreshFollowButton(UserShareListActivity activity, int status) {
        activity.updateFollowButton(status);
    }

    /**
     * Status 1 and 2 choose the followed and mutual-follow images, and anything else keeps the
     * follow image. The button is visible only when this is not the user's own page.
     */
    private void updateFollowButton(int status) {
        int res = R.drawable.btn_guanzhu_white;
        if (status == 1)
            res = R.drawable.btn_yiguanzhu;
        else if (status == 2)
            res = R.drawable.btn_huxiangguanzhu;
        attentionButton.setImageResource(res);
        attentionButton.setBackgroundResource(R.drawable.background_black_visible_30_corner);
        // The button is hidden first and then shown only for another user's page, so it stays
        // hidden on the viewer's own page.
        attentionButton.setVisibility(View.GONE);
        if (!isSelf) {
            attentionButton.setVisibility(View.VISIBLE);
            return;
        }
    }

    public static void showUserData(UserShareListActivity activity, JSONObject data) {
        activity.bindUserData(data);
    }

    /**
     * 绑定数据
     */
    @SuppressWarnings("deprecation")
    private void bindUserData(final JSONObject data) {
        // A null payload leaves every header field as it was.
        if (data == null)
            return;
        TextView tvFansNum = (TextView) headView.findViewById(R.id.fans_num_tv);
        TextView tvFollowNum = (TextView) headView.findViewById(R.id.follow_num_tv);
        TextView tvCollectNum = (TextView) headView.findViewById(R.id.collect_num_tv);
        TextView userNameTV = (TextView) userInfoHead.findViewById(R.id.user_name_tv);
        TextView positionTV = (TextView) userInfoHead.findViewById(R.id.user_position_tv);
        TextView departmentTV = (TextView) userInfoHead.findViewById(R.id.user_department_tv);
        TextView hospitalTV = (TextView) userInfoHead.findViewById(R.id.user_hospital_tv);
        ImageView qrcodeIV = (ImageView) qrcodeView.findViewById(R.id.qrcode_iv);
        // 跳转诊所
        View clinicIV = userInfoHead.findViewById(R.id.user_clinic_iv);
        // 个人主页
        View doctorIV = userInfoHead.findViewById(R.id.user_doctor_info_iv);
        // optInt and optLong return 0 for missing keys, so a missing clinicId leaves the clinic
        // icon as laid out.
        clinicId = data.optInt("clinicId");
        doctorId = data.optLong("doctorId");
        int status = data.optInt("status");
        if(clinicId > 0)
            clinicIV.setVisibility(View.VISIBLE);
        // Doctor details appear only when doctorId is positive and status is 3. Otherwise the
        // department and hospital text views are reused for gender and age: gender 0 shows 女, any
        // other value shows 男, and a missing age gives an empty string before 岁.
        if(doctorId > 0 && status == 3){
            doctorIV.setVisibility(View.VISIBLE);
            // 职位
            positionTV.setText(data.optString("jobTitle"));
            // 科室
            departmentTV.setText(data.optString("departmentName"));
            // 医院
            hospitalTV.setText(data.optString("hospitalName"));
        }else{
            // 性别
            departmentTV.setText(data.optInt("gender") == 0 ? "女" : "男");
            // 年龄
            hospitalTV.setText(data.optString("age") + "岁");
        }
        // Stored so the static getter reflects the server value, then passed to updateFollowButton
        // below.
        followStatus = data.optInt("followStatus");
        // 粉丝数
        tvFansNum.setText("" + data.optInt("followCount"));
        // 关注数
        tvFollowNum.setText("" + data.optInt("listenCount"));
        // 收藏数
        tvCollectNum.setText("" + data.optInt("storeCount"));
        // 关注按钮
        updateFollowButton(data.optInt("followStatus"));
        // 用户名
        userNameTV.setText(data.optString("doctorName"));
        // 标题
        if (!isSelf) {
            titleText.setText(data.optString("doctorName") + "的发布");
        }
        // 头像
        avatarImage.setTag(data.optString("logoLink"));
        // The tag keeps the current avatar URL on the view, matching what initHeaderViews set from
        // the intent.
        imageLoader.displayImage(data.optString("logoLink"), avatarImage, avatarOptions);
        // 背景
        imageLoader.displayImage(data.optString("showCoverPicLink"), coverImage, coverOptions);
        // 二维码
        imageLoader.displayImage(data.optString("qrcodeLink"), qrcodeIV, qrcodeOptions);

        // The empty-data hint reflects the list at the moment the user info arrives. The add
        // button is shown only on an empty own page whose user has a clinic or is a doctor with
        // status 3.
        if (listAdapter.getCount() > 0) {// 有数据隐藏
            findViewById(R.id.find_not_data_ll).setVisibility(View.GONE);
        } else {// 无数据提示信息
            findViewById(R.id.find_not_data_ll).setVisibility(View.VISIBLE);
            if (isSelf && (clinicId > 0 || (doctorId > 0 && status == 3) )) {
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void refresh(boolean loading) {
        // The adapter is created lazily on the first call only; later calls reuse it. isSelf is
        // fixed by then, so the item callback is attached only for an own page.
        if (listAdapter == null) {
            ListItemCallback listener = null;
            if (isSelf)
                listener = new ListItemCallback(this);
            listAdapter = new ShareListAdapter(this, isSelf, 1, listener);
            listView.setAdapter(listAdapter);
        }
        // A full refresh shows loading and restarts at page 1; otherwise the next page is
        // requested. For example, after pages 1 and 2 have loaded, refresh(false) asks for page 3
        // with a page size of 10.
        if (loading) {
            loadingHelper.show(this);
            pageNo = 1;
        } else {
            pageNo++;
        }
        UserApi.getShareList(this, 10, pageNo, userId, new ListLoadCallback(this, this, loading));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // In custom mode, result code 9 carries a new share as a JSON string in the data extra,
        // and it is inserted at the top of the list. Unparsable JSON is silently ignored, and any
        // other result code goes to activityResultHelper.
        if (customResultMode) {
            if (resultCode == 9) {
                if (data != null) {
                    String s = data.getStringExtra("data");
                    try {
                        JSONObject j = new JSONObject(s);
                        listAdapter.insert(0, j);
                        if (listAdapter.getCount() > 0) {// 有数据隐藏
                            findViewById(R.id.find_not_data_ll).setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                    }

                }
            } else {
                activityResultHelper.handleResult(requestCode, resultCode, data);
            }

        } else {
            // Without custom mode, only RESULT_OK results are handled. Request 2 with no data
            // starts a crop as request 3; request 2 with data, or request 3, uploads photoHelper's
            // file. The upload happens only if that file exists.
            if (resultCode == RESULT_OK) {
                if (requestCode == 2) {
                    if (data == null) {
                        this.photoHelper.startCrop(3);
                    } else {
                        File file = photoHelper.getPhotoFile();
                        if (file != null && file.exists())
                            uploadAvatar(file);
                    }
                } else if (requestCode == 3) {
                    // 获取图片地址
                    File file = photoHelper.getPhotoFile();
                    if (file != null && file.exists())
                        uploadAvatar(file);
                }
            }
        }
        // The superclass receives every result after this handling, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(File file) {
        // The upload callback is bound to this activity so it can update the page once the server
        // responds.
        AvatarUploader.upload(this, file, new UploadCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second call from unregistering twice.
        if (commentChangeReceiver != null) // 注销评论增加广播
            unregisterReceiver(commentChangeReceiver);
        commentChangeReceiver = null;
    }


}
