/*
 * Builds the personal-settings screen: a one-page pager with the user header, a pull-to-refresh
 * scroll area holding three management sections switched by tabs, and many buttons that open other
 * screens. onCreate wires the login callback, then the views, then calls refreshUserState.
 * refreshUserState either resets the screen to a logged-out state or starts loading user info
 * through the callback holder. The static methods that take a MyselfActivity let other classes
 * reach this activity's private members and methods. onResume copies counters kept in AppConfig2
 * into badge views, and onActivityResult either finishes a gesture-password check or refreshes the
 * user state.
 */
package com.dorvavan.uetogether.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.module.activity.TelephoneActivity;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.doctor.SignDoctorListActivity;
import com.dorvavan.uetogether.activity.find.FindListActivity;
import com.dorvavan.uetogether.activity.hospitalize.NoticeActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;
import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;
import com.dorvavan.uetogether.activity.record.DoctorRecordActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordActivity;
import com.dorvavan.uetogether.activity.record.RecordQuickReplyListActivity;
import com.dorvavan.uetogether.activity.set.AboutUsActivity;
import com.dorvavan.uetogether.activity.set.AccountActivity;
import com.dorvavan.uetogether.activity.set.AttentionActivity;
import com.dorvavan.uetogether.activity.set.CertificateActivity;
import com.dorvavan.uetogether.activity.set.ClinicActivity;
import com.dorvavan.uetogether.activity.set.DoctorData;
import com.dorvavan.uetogether.activity.set.FeedbackActivity;
import com.dorvavan.uetogether.activity.set.PaymentActivity;
import com.dorvavan.uetogether.activity.set.PersonEditActivity;
import com.dorvavan.uetogether.activity.set.UebabyActivity;
import com.dorvavan.uetogether.activity.today.SignInActivity;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;
import com.dorvavan.uetogether.entity.UserInfo;
import com.dorvavan.uetogether.widget.PinScrollView;
import com.dorvavan.uetogether.widget.PullToRefreshScrollViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ConfirmDialogs;
import unnamed.ImageOptionsFactory;
import unnamed.ApiClient;
import unnamed.NetworkUtil;
import unnamed.StringUtils;
import unnamed.ResourceUtils;
import unnamed.ScrollNavigator;
import unnamed.ViewPagerAdapter;
import unnamed.UserChangeListener;
import unnamed.UserChangeReceiver;
import unnamed.UserInfoChangeReceiver;
import unnamed.RefreshListener;
import unnamed.LoginStateCallback;
import unnamed.LogoutClickListener;
import unnamed.ApiRequest;
import unnamed.VersionChecker;
import unnamed.UpdateDialog;
import unnamed.IncomeCallbackHolder;
import unnamed.AppConfig2;
import unnamed.AccessChecker;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;
import unnamed.OnUserChangedListener;

public class MyselfActivity extends PatientBaseActivity implements View.OnClickListener {

	private static final String TAG = "MyselfFragment";

	/**
	 * Action strings for the two receivers registered in initViews; a broadcast with either action
	 * reaches its receiver until onDestroy unregisters it.
	 */
	private final static String BROADCAST_ACTION_NAME = "DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER";
	private final static String BROADCAST_USER_INFO_ACTION_NAME = "DORVAVAN_PATIENT_USER_INFO_CHANGE_BROADCASTRECEIVER";
	public int pageIndex = 1;
	/* 用户信息 */
	public UserInfo userInfo = new UserInfo();
	/* 用户类型 */
	public int accountType = 1;
	/* 诊所标识 */
	public int clinicId = -1;
	/* 医生标识 */
	public int doctorId = -1;
	/* 用户状态变化监听器 */
	public IncomeCallbackHolder userStateListener;

	/* 备用变量 */
	public int spareCountA = 0;
	public int spareCountB = 0;

	public int spareCountC = 0;
	public int spareCountD = 0;
	PullToRefreshScrollViewEx pullRefreshView;
	LinearLayout mainLayout;
	LinearLayout findLayout;
	
	/* 顶部标签 */
	TextView clinicManageText, doctorManageText, patientManageText;
	TextView doctorManageCutText, clinicManageCutText, patientManageCutText;
	/* 标签布局 */
	int[] sectionLayoutIds = { R.id.clinic_ll, R.id.doc_set_ll,
			R.id.patient_ll };
	/**
	 * This array and the two beside it are parallel with sectionManageIds: index 0 is the clinic
	 * entry, 1 the doctor entry and 2 the patient entry, by resource id. selectManageTab,
	 * hideManageSection and refreshUserState all index them with the same number, so their order
	 * must stay matched.
	 */
	int[] sectionCutTextIds = { R.id.clinic_manage_cut_tv,
			R.id.doctor_manage_cut_tv, R.id.patient_manage_cut_tv };
	int[] sectionTextIds = { R.id.clinic_manage_tv, R.id.doctor_manage_tv,
			R.id.patient_manage_tv };
	/**
	 * Containers that refreshUserState resizes to columnWidth and hideManageSection hides;
	 * selectManageTab makes the one at the chosen index visible again.
	 */
	public int[] sectionManageIds = { R.id.clinic_manage_ll,
			R.id.doctor_manage_ll, R.id.patient_manage_ll };
	
	/**
	 * Set in initViews from the screen width with integer division: on a 1080-pixel-wide screen
	 * columnWidth is 360 and halfWidth is 540.
	 */
	public int columnWidth;
	public int halfWidth;
	/* 滚动导航条 */
	private ScrollNavigator scrollNavigator;

	PinScrollView pinScrollView;
	ViewPager mainPager;
	public ViewPagerAdapter pagerAdapter;
	public TextView caseNumberText;
	public TextView doctorRecordNumberText;
	public TextView clinicRecordNumberText;
	public TextView doctorNewNumberText;
	/*  个人相关 */
	Button indexButton;
	Button caseButton;
	Button replyButton;
	Button clinicRecordButton;
	Button doctorRecordButton;
	Button certificateButton;
	Button uebabyButton;
	Button doctorUebabyButton;
	Button docDataButton;
	Button accountButton;
	public Button clinicViewButton;
	Button inviteReceiveButton,inviteSendButton;
	Button signInButton;
	
	public TextView orderMineText;
	public TextView inviteReceiveText, clinicReceiveText;
	public TextView inviteClinicText;
	public TextView taskCountText, collectNumText, followNumText, fansNumText;
	/* 用户信息 */
	public TextView userNameText, userPositionText, userDepartmentText,
			userHospitalText;
	public ImageView avatarImage;
	/* 标题 */
	View titleLayout;
	/**
	 * The certificate click reads these two together: when doctorStatus is 1 and certificateStatus
	 * is 3 the click does nothing.
	 */
	public int doctorStatus;
	public int certificateStatus;
	public String clinicName, clinicCoverLink;
	public ImageLoader imageLoader;
	public DisplayOptions defaultAvatarOptions;
	/* 用户切换监听器 */
	private OnUserChangedListener userChangeListener = new UserChangeListener(
			this);
	/* 用户广播接收者 */
	private DorvavanPatientBroadcastReceiver userChangeReceiver = new UserChangeReceiver(
			this);
	/**
	 * Both receivers are built around this activity, registered in initViews, and unregistered and
	 * nulled in onDestroy.
	 */
	private DorvavanPatientBroadcastReceiver userInfoChangeReceiver = new UserInfoChangeReceiver(
			this);

	/**
	 * Static accessors so classes holding this activity can read its session and scroll navigator,
	 * which are not otherwise reachable from outside.
	 */
	public static ApiClient getSession(MyselfActivity myselfFragment) {
		return myselfFragment.session;
	}
	public static ScrollNavigator getScrollNavigator(
			MyselfActivity myselfFragment) {
		return myselfFragment.scrollNavigator;
	}

	 /**
	  * The order matters: refreshUserState reads views found in initViews and passes the listener
	  * made in initCallbacks, so both must run before it.
	  */
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.fram_set);
	    initCallbacks();
	    initViews();
	    this.refreshUserState();
	  }
	 /**
	   * 初始化回调事件
	   */
	  private void initCallbacks() {
	    // This one holder is passed to ApiRequest.loadUserInfo on every logged-in refresh, so the
	    // loaded user data is handled through it.
	    this.userStateListener = new LoginStateCallback(this, this);
	  }
	  private void initViews() {
	    this.imageLoader = ImageLoader.getInstance();
	    this.defaultAvatarOptions = this.createDefaultAvatarOptions();
	    this.initPager();

	    // Page 0 exists only because initPager ran just above. The name, avatar, position,
	    // department and hospital views are looked up inside this page, not in the activity
	    // layout, so their ids must live in viewpager_set_user.
	    View view = this.pagerAdapter.getViews().get(0);
	    this.indexButton = (Button) this.findViewById(R.id.index_btn);
	    this.indexButton.setOnClickListener(this);
	    this.caseButton = (Button) this.findViewById(R.id.case_btn);
	    this.caseButton.setOnClickListener(this);
	    this.uebabyButton = (Button)this.findViewById(R.id.uebaby_btn);
	    this.uebabyButton.setOnClickListener(this);
	    this.doctorUebabyButton = (Button)this.findViewById(R.id.doctor_uebaby_btn);
	    this.doctorUebabyButton.setOnClickListener(this);
	    this.replyButton = (Button) this.findViewById(R.id.reply_btn);
	    this.replyButton.setOnClickListener(this);
	    this.clinicRecordButton = (Button) this.findViewById(R.id.clinic_record_btn);
	    this.clinicRecordButton.setOnClickListener(this);
	    this.doctorRecordButton = (Button) this.findViewById(R.id.doctor_record_btn);
	    this.doctorRecordButton.setOnClickListener(this);
	    this.orderMineText = (TextView) this.findViewById(R.id.order_mine_tv);
	    this.clinicViewButton = (Button) this.findViewById(R.id.clinic_view_btn);
	    this.clinicViewButton.setOnClickListener(this);
	    this.taskCountText = (TextView) this.findViewById(R.id.task_count_tv);
	    this.inviteClinicText = (TextView) this.findViewById(R.id.invite_clinic_tv);
	    this.inviteReceiveButton = (Button) this.findViewById(R.id.invite_receive_btn);
	    this.inviteReceiveButton.setOnClickListener(this);
	    this.inviteSendButton = (Button) this.findViewById(R.id.invite_send_btn);
	    this.inviteSendButton.setOnClickListener(this);
	    this.inviteReceiveText = (TextView) this.findViewById(R.id.invite_receive_tv);
	    this.clinicReceiveText = (TextView) this.findViewById(R.id.clinic_receive_tv);
	    this.collectNumText = (TextView) this.findViewById(R.id.collect_num_tv);
	    this.followNumText = (TextView) this.findViewById(R.id.follow_num_tv);
	    this.fansNumText = (TextView) this.findViewById(R.id.fans_num_tv);
	    this.docDataButton = (Button) this.findViewById(R.id.doc_data_btn);
	    this.docDataButton.setOnClickListener(this);
	    this.certificateButton = (Button) this.findViewById(R.id.certificate_btn);
	    this.certificateButton.setOnClickListener(this);
	    this.signInButton = (Button) this.findViewById(R.id.signin_btn);
	    this.signInButton.setOnClickListener(this);
	    this.findLayout = (LinearLayout) this.findViewById(R.id.find_ll);
	    this.findLayout.setOnClickListener(this);
	    this.accountButton = (Button) this.findViewById(R.id.account_btn);
	    this.accountButton.setOnClickListener(this);
	    // 用户信息
	    this.userNameText = (TextView) view.findViewById(R.id.user_name_tv);
	    this.titleLayout = this.findViewById(R.id.title_layout_rl);
	    this.avatarImage = (ImageView) view.findViewById(R.id.user_avatar_iv);
	    this.avatarImage.setOnClickListener(this);
	    this.userPositionText = (TextView) view.findViewById(R.id.user_position_tv);
	    this.userDepartmentText = (TextView) view.findViewById(R.id.user_department_tv);
	    this.userHospitalText = (TextView) view.findViewById(R.id.user_hospital_tv);
	    // 主滚动布局
	    this.mainLayout = (LinearLayout) this.findViewById(R.id.main_ll);
	    this.clinicManageText = (TextView) this.findViewById(R.id.clinic_manage_tv);
	    this.clinicManageText.setOnClickListener(this);
	    this.doctorManageText = (TextView) this.findViewById(R.id.doctor_manage_tv);
	    this.doctorManageText.setOnClickListener(this);
	    this.patientManageText = (TextView) this.findViewById(R.id.patient_manage_tv);
	    this.patientManageText.setOnClickListener(this);
	    this.clinicManageCutText = (TextView) this.findViewById(R.id.clinic_manage_cut_tv);
	    this.doctorManageCutText = (TextView) this.findViewById(R.id.doctor_manage_cut_tv);
	    this.patientManageCutText = (TextView) this.findViewById(R.id.patient_manage_cut_tv);
	    // 小红点
	    this.clinicRecordNumberText = (TextView) this.findViewById(R.id.clinic_record_number_tv);
	    this.doctorRecordNumberText = (TextView) this.findViewById(R.id.doctor_record_number_tv);
	    this.caseNumberText = (TextView) this.findViewById(R.id.case_number_tv);
	    this.doctorNewNumberText = (TextView) this.findViewById(R.id.doctor_new_number_tv);
	    // 订单
	    this.findViewById(R.id.order_mine_btn).setOnClickListener(this);
	    this.findViewById(R.id.order_clinic_btn).setOnClickListener(this);
	    this.findViewById(R.id.task_btn).setOnClickListener(this);
	    this.findViewById(R.id.doctor_btn).setOnClickListener(this);
	    this.findViewById(R.id.collect_num_ll).setOnClickListener(this);
	    this.findViewById(R.id.follow_num_ll).setOnClickListener(this);
	    this.findViewById(R.id.fans_num_ll).setOnClickListener(this);

	    // Registered here rather than in onResume, so the receivers stay active while the activity
	    // is in the background and are released only in onDestroy.
	    IntentFilter userChangeFilter = new IntentFilter(BROADCAST_ACTION_NAME);
	    IntentFilter userInfoChangeFilter = new IntentFilter(
	        BROADCAST_USER_INFO_ACTION_NAME);
	    this.registerReceiver(this.userChangeReceiver, userChangeFilter);
	    this.registerReceiver(this.userInfoChangeReceiver,
	        userInfoChangeFilter);

	    this.pullRefreshView = (PullToRefreshScrollViewEx) this
	        .findViewById(R.id.main_prsv);
	    this.pullRefreshView.setPullRefreshEnabled(true);
	    // Pulling down the scroll view calls the refresh listener built with this activity;
	    // stopRefreshing ends the spinner.
	    this.pullRefreshView.setOnRefreshListener(new RefreshListener(this));

	    this.pinScrollView = (PinScrollView) this.pullRefreshView.getRefreshableView();
	    // A view can have only one parent and addView throws if the child already has one, so
	    // mainLayout is detached from its FrameLayout before being moved into the pinned scroll
	    // view.
	    if (this.mainLayout.getParent() instanceof FrameLayout) {
	      FrameLayout parent = (FrameLayout) this.findViewById(R.id.main_fl);
	      parent.removeView(this.mainLayout);
	    }
	    this.pinScrollView.addView(this.mainLayout);
	    this.columnWidth = DorvavanApp.displayMetrics.widthPixels / 3;
	    this.halfWidth = DorvavanApp.displayMetrics.widthPixels / 2;
	    this.scrollNavigator = new ScrollNavigator(this,
	        (LinearLayout) this.findViewById(R.id.scroll_ll));
	  }

	  /**
	   * Builds the pager with a single inflated page; initViews reads that page at index 0, so
	   * this must run first.
	   */
	  private void initPager() {
	    this.mainPager = (ViewPager) this.findViewById(R.id.main_vp);
	    this.pagerAdapter = new ViewPagerAdapter(this);
	    this.mainPager.setAdapter(this.pagerAdapter);

	    List<View> views = new ArrayList<View>();
	    views.add(LayoutInflater.from(this).inflate(
	        R.layout.viewpager_set_user, null));

	    // The adapter is attached before it has views, so notifyDataSetChanged is needed for the
	    // pager to pick up the page.
	    this.pagerAdapter.setViews(views);
	    this.pagerAdapter.notifyDataSetChanged();
	  }

	  /**
	   * Static entry points like this one let other classes call the private update, tab and
	   * refresh methods on a given activity.
	   */
	  public static void setCertificateStatus(MyselfActivity myselfFragment,
	      int status) {
	    myselfFragment.updateCertificateButton(status);
	  }

	  /**
	   * 0 or 2 show the unverified label and keep whatever listener is set; 1 (in progress) and 3
	   * (verified) change the label and remove the click listener; any other value leaves the
	   * button untouched. Only the logged-out branch of refreshUserState attaches the listener
	   * again.
	   */
	  private void updateCertificateButton(int status) {
	    if (status == 0
	        || status == 2) {
	      this.certificateButton.setText("医生认证");
	    } else if (status == 1) {
	      this.certificateButton.setText("认证中");
	      this.certificateButton.setOnClickListener(null);
	    } else if (status == 3) {
	      this.certificateButton.setText("已认证");
	      this.certificateButton.setOnClickListener(null);
	    }
	  }

	  public static void refreshUser(MyselfActivity myselfFragment) {
	    myselfFragment.refreshUserState();
	  }
	  /**
	   * 刷新用户状态
	   */
	  private void refreshUserState() {
	    // Without a login the screen is reset in place and the refresh spinner stopped; with one,
	    // the session is set up and the user info load starts with userStateListener, so the
	    // screen is filled in later rather than here.
	    boolean hasLogined = ApiRequest.isLogined(this);
	    Log.i(TAG, "是否已经登录" + hasLogined);
	    if (hasLogined == false) {
	      this.stopRefreshing();
	      this.userNameText.setText("未登录");
	      this.avatarImage.setImageResource(R.drawable.bg_photo_empty);
	      this.userPositionText.setText("");
	      this.userDepartmentText.setText("");
	      this.userHospitalText.setText("");
	      this.collectNumText.setText("0");
	      this.followNumText.setText("0");
	      this.fansNumText.setText("0");
	      this.orderMineText.setVisibility(View.GONE);
	      this.certificateButton.setText("医生认证");
	      this.certificateButton.setOnClickListener(this);
	      // Each of the three containers is set to a third of the screen width; with 1080 pixels
	      // each is 360 wide.
	      for (int i = 0; i < 3; i++) {
	        View view = this.findViewById(this.sectionManageIds[i]);
	        view.getLayoutParams().width = this.columnWidth;
	      }
	      // Logged-out users see only index 2: sections 0 and 1 are hidden and tab 2 is selected,
	      // which also makes its container visible.
	      this.hideManageSection(0);
	      this.hideManageSection(1);
	      this.selectManageTab(2);
	    } else {
	      session.init(this);
	      ApiRequest.loadUserInfo(this, this.userStateListener);
	    }
	  }

	  /**
	   * Default image options for the avatar, using the empty-photo drawable sized from the dp80
	   * dimension.
	   */
	  protected DisplayOptions createDefaultAvatarOptions() {
	    return ImageOptionsFactory.create(
	        R.drawable.bg_photo_empty,
	        ResourceUtils.getDimension(R.dimen.dp80));
	  }

	  public static void selectManageTabOf(MyselfActivity myselfFragment,
	      int type) {
	    myselfFragment.selectManageTab(type);
	  }

	  /**
	   * Shows the section layout and underline of the chosen index, hides the other two, and gives
	   * the chosen label a different colour from the rest; then the chosen container is made
	   * visible, undoing any earlier hideManageSection on it. Example: type 1 shows doc_set_ll and
	   * doctor_manage_cut_tv and hides the clinic and patient ones. The type must be 0, 1 or 2 to
	   * stay inside the arrays.
	   */
	  private void selectManageTab(int type) {
	    for (int i = 0; i < 3; i++) {
	      View view = this.findViewById(this.sectionLayoutIds[i]);
	      view.setVisibility(i == type ? View.VISIBLE : View.GONE);
	      view = this.findViewById(this.sectionCutTextIds[i]);
	      view.setVisibility(i == type ? View.VISIBLE : View.GONE);
	      TextView tView = (TextView) this.findViewById(this.sectionTextIds[i]);
	      tView.setTextColor(i == type ? ResourceUtils
	          .getColor(R.color._0ec5ba) : ResourceUtils.getColor(R.color._787878));
	    }
	    View view = this.findViewById(this.sectionManageIds[type]);
	    view.setVisibility(View.VISIBLE);
	  }

	  public static void hideManageTabOf(MyselfActivity myselfFragment,
	      int index) {
	    myselfFragment.hideManageSection(index);
	  }

	  /**
	   * Hides both the container and the section layout of one index; only a later selectManageTab
	   * on that same index shows them again.
	   */
	  private void hideManageSection(int index) {
	    this.findViewById(this.sectionManageIds[index]).setVisibility(View.GONE);
	    this.findViewById(this.sectionLayoutIds[index]).setVisibility(View.GONE);
	  }

		@Override
		public void onClick(View v) {
			// While NetworkUtil reports no network every click is dropped, including tab switches
			// and screens that need no login.
			if (!NetworkUtil.isAvailable()) {
				return;
			}
			int id = v.getId();
			// upgradeType 0 shows an up-to-date toast; 1 and 2 open the update dialog, whose last
			// argument is false for 1 and true for 2; any other value does nothing.
			if(id == R.id.update_btn){
				//检查更新
				Map<String,Object> map = VersionChecker.getUpgradeInfo();
				int upgradeType =(Integer) map.get("upgradeType");
				if (upgradeType == 0) {
					ResourceUtils.showToast("已经是最新版本！");
				} else if (upgradeType == 1
						|| upgradeType == 2) {
						UpdateDialog.show(this,(String) map.get("latestVersion"), (String) map.get("versionSize"),(String) map.get("updateContent"),(String) map.get("downloadUrl"), (upgradeType == 1 ? false:true));
				}
			}else if(id == R.id.about_btn){
				Intent intent = new Intent(this, AboutUsActivity.class);
				startActivity(intent);
			}else if(id == R.id.tel_btn){
				Intent intent = new Intent(this, TelephoneActivity.class);
				intent.putExtra("number", AppConfig.phoneNumber);
				startActivity(intent);
			}else if(id == R.id.feedback_btn){
				Intent intent = new Intent(this, FeedbackActivity.class);
				startActivity(intent);
			}else if(id == R.id.exit_btn){
				// When ApiRequest.loggedIn is set the logout dialog opens at once; otherwise it
				// opens only if AccessChecker.checkBeforeExit returns true.
				if(ApiRequest.loggedIn){
					this.showLogoutDialog();
				}else{
					if(AccessChecker.checkBeforeExit(this)){
						this.showLogoutDialog();
					}
				}
			}else if (id == R.id.clinic_manage_tv) {
		      this.selectManageTab(0);
		    } else if (id == R.id.doctor_manage_tv) {
		      this.selectManageTab(1);
		    } else if (id == R.id.patient_manage_tv) {
		      this.selectManageTab(2);
		    } else if (id == R.id.find_ll) {
		      Intent intent = new Intent(this, FindListActivity.class);
		      startActivity(intent);

		    } else if (AccessChecker.checkLogin(this)) {
		      // Every branch from here on runs only when AccessChecker.checkLogin returns true; an
		      // id matched by no branch is ignored.
		      if (id == R.id.case_btn) {
		        Intent intent = new Intent(this, PatientRecordActivity.class);
		        startActivity(intent);
		      } else if (id == R.id.clinic_record_btn) {
		        Intent intent = new Intent(this, DoctorRecordActivity.class);
		        intent.putExtra("mode", 2);
		        startActivity(intent);
		      } else if (id == R.id.doctor_record_btn) {
		        Intent intent = new Intent(this, DoctorRecordActivity.class);
		        intent.putExtra("mode", 1);
		        startActivity(intent);
		      } else if (id == R.id.reply_btn) {
		        Intent intent = new Intent(this, RecordQuickReplyListActivity.class);
		        startActivity(intent);
		      } else if (id == R.id.account_btn) {
		        // accountType 1 opens the payment screen under request 25, 0 opens the account
		        // screen, and any other value does nothing; an OK result from 25 refreshes the
		        // user state in onActivityResult.
		        if (this.accountType == 1) {
		          Intent intent = new Intent(this, PaymentActivity.class);
		          startActivityForResult(intent, 25);
		        } else if (this.accountType == 0) {
		          Intent intent = new Intent(this, AccountActivity.class);
		          startActivity(intent);
		        }

		      } else if (id == R.id.clinic_view_btn) {
		        Intent intent = new Intent(this, ClinicActivity.class);
		        // clinicId and doctorId start at -1 and are passed as they are, so a screen opened
		        // before the user info has loaded receives -1.
		        intent.putExtra("clinicId", clinicId);
		        startActivity(intent);

		      } else if (id == R.id.doc_data_btn) {
		        Intent intent = new Intent(this, DoctorData.class);
		        startActivityForResult(intent, 24);

		      } else if (id == R.id.index_btn) {
		        Intent intent = new Intent(this, DoctorInfoActivity.class);
		        intent.putExtra("setFlag", true);
		        intent.putExtra("doctorId", doctorId);
		        startActivity(intent);

		      } else if (id == R.id.certificate_btn) {
		        // A verified doctor (doctorStatus 1, certificateStatus 3) gets no screen; any
		        // other pair opens certification under request 24, whose OK result triggers a
		        // refresh.
		        if (doctorStatus == 1
		            && certificateStatus == 3) {
		          return;
		        } else {
		          Intent intent = new Intent(this,
		              CertificateActivity.class);
		          startActivityForResult(intent, 24);
		        }

		      } else if (id == R.id.user_avatar_iv
		          || id == R.id.account_btn) {
		        Intent intent = new Intent(this, PersonEditActivity.class);
		        intent.putExtra("userinfo", userInfo);
		        startActivityForResult(intent, 24);
		      } else if (id == R.id.order_mine_btn) {
		        // The three order branches share OrdersActivity and differ by otype: 1 with
		        // patientId, 3 with clinicId, 2 with doctorId, where the patient and doctor ids
		        // both come from ApiRequest.userId.
		        Intent intent = new Intent(this, OrdersActivity.class);
		        intent.putExtra("otype", 1);
		        intent.putExtra("patientId", ApiRequest.userId);
		        startActivity(intent);
		      } else if (id == R.id.order_clinic_btn) {
		        Intent intent = new Intent(this, OrdersActivity.class);
		        intent.putExtra("otype", 3);
		        intent.putExtra("clinicId", clinicId);
		        startActivity(intent);
		      } else if (id == R.id.task_btn) {
		        Intent intent = new Intent(this, OrdersActivity.class);
		        intent.putExtra("otype", 2);
		        intent.putExtra("doctorId", ApiRequest.userId);
		        startActivity(intent);
		      } else if (id == R.id.doctor_btn) { // 医生管理
		        Intent intent = new Intent(this, SignDoctorListActivity.class);
		        intent.putExtra("clinicId", clinicId);
		        intent.putExtra("clinicName", clinicName);
		        intent.putExtra("clinicCoverPicLink", clinicCoverLink);
		        startActivity(intent);
		      } else if (id == R.id.invite_receive_btn) {
		        Intent intent = new Intent(this, NoticeActivity.class);
		        intent.putExtra("outCount", AppConfig2.doctorInviteOutCount);
		        intent.putExtra("inCount", AppConfig2.doctorInviteInCount);
		        intent.putExtra("doctorId", doctorId);
		        startActivity(intent);
		      } else if (id == R.id.invite_send_btn) {
		        Intent intent = new Intent(this, NoticeActivity.class);
		        intent.putExtra("outCount", AppConfig2.clinicInviteOutCount);
		        intent.putExtra("inCount", AppConfig2.clinicInviteInCount);
		        intent.putExtra("clinicId", clinicId);
		        startActivity(intent);
		      } else if (id == R.id.follow_num_ll) {
		        Intent intent = new Intent(this, AttentionActivity.class);
		        intent.putExtra("type", 1);
		        startActivity(intent);
		      } else if (id == R.id.fans_num_ll) {
		        Intent intent = new Intent(this, AttentionActivity.class);
		        intent.putExtra("type", 2);
		        startActivity(intent);
		      } else if (id == R.id.collect_num_ll) {
		        Intent intent = new Intent(this, SearchActivity.class);
		        intent.putExtra("model", 7);
		        intent.putExtra("storeUserId", ApiRequest.userId);
		        startActivity(intent);
		      } else if (id == R.id.signin_btn) {
		        Intent intent = new Intent(this, SignInActivity.class);
		        startActivity(intent);
		      } else if (id == R.id.uebaby_btn) {
		    	  // 已设置手势密码时先验证
		    	  if (AppConfig2.gestureEnabled && !StringUtils.isEmpty(AppConfig2.gesturePwd)) {
		    			// With the gesture lock on and a stored password, the password screen
		    			// opens in mode 3 under request 5, and onActivityResult opens
		    			// UebabyActivity with clinicId after it succeeds; otherwise UebabyActivity
		    			// opens directly.
		    			Intent intent = new Intent(this, GesturePwdActivity.class);
		    			intent.putExtra("mode", 3);
		    			startActivityForResult(intent, 5);
		    			
		    		}else{
		    			Intent intent = new Intent(this, UebabyActivity.class);
		    			intent.putExtra("clinicId", clinicId);
		    	    startActivity(intent);
		    		}
		      } else if (id == R.id.doctor_uebaby_btn) {
		    	  // Same gate as the branch above but under request 6, so onActivityResult passes
		    	  // doctorId from ApiRequest.userId instead of clinicId.
		    	  if (AppConfig2.gestureEnabled && !StringUtils.isEmpty(AppConfig2.gesturePwd)) {
		    			Intent intent = new Intent(this, GesturePwdActivity.class);
		    			intent.putExtra("mode", 3);
		    			startActivityForResult(intent, 6);
		    			
		    		}else{
		    			Intent intent = new Intent(this, UebabyActivity.class);
		    			intent.putExtra("doctorId", ApiRequest.userId);
		    	    startActivity(intent);
		    		}
	      }
		}

	}

	/**
	 * 退出系统
	 */

	public void showLogoutDialog() {
		// The confirm dialog's OK button gets a listener that holds both this activity and the
		// dialog, so the logout step can use the activity and close the dialog.
		Dialog dialog = ConfirmDialogs.show(this,
				"确定退出登录吗？");
		Button button = (Button) dialog.findViewById(R.id.ok_btn);
		button.setOnClickListener(new LogoutClickListener(this, dialog));
	}

	/**
	 * Ends the pull-to-refresh animation; refreshUserState calls it in the logged-out branch,
	 * where no load follows.
	 */
	public void stopRefreshing() {
		this.pullRefreshView.finishRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled gesture check or edit screen changes nothing
		// and triggers no refresh.
		if (resultCode == Activity.RESULT_OK) {
			// 手势密码验证返回
			if(requestCode == 5||requestCode == 6){
		    	 // A gesture check that returns isForceClose sends the user to the login screen
		    	 // with noBack and sessionOut instead of opening the target screen.
		    	 if (data != null && data.getBooleanExtra("isForceClose", false)) {
		    			Intent intent = new Intent(this, LoginNewActivity.class);
		    			intent.putExtra("noBack", true);
		  				intent.putExtra("sessionOut", true);
		    			this.startActivity(intent);
		    		} else {
		    			if(requestCode == 5){
		    				Intent intent = new Intent(this, UebabyActivity.class);
		    				intent.putExtra("clinicId", clinicId);
		    		    startActivity(intent);
		    			}else{
		    				Intent intent = new Intent(this, UebabyActivity.class);
		    				intent.putExtra("doctorId", ApiRequest.userId);
		    		    startActivity(intent);
		    			}
		    		}
		     }else{
			// Every other OK result, such as 24 from the data, certificate and profile screens or
			// 25 from payment, reloads the user state.
			this.refreshUserState();}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The null checks and nulling mean a second pass skips unregisterReceiver, which throws
		// IllegalArgumentException for a receiver that is not registered.
		if (this.userChangeReceiver != null) {
			this.unregisterReceiver(this.userChangeReceiver);
		}
		this.userChangeReceiver = null;
		if (this.userInfoChangeReceiver != null) {
			this.unregisterReceiver(this.userInfoChangeReceiver);
		}
		this.userInfoChangeReceiver = null;
	}

	/**
	 * Badges are rebuilt each time the screen returns to the front, so counters changed in
	 * AppConfig2 by other screens show up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// For these badges a count of zero hides the view and any other value shows it with the
		// number as text.
		if (AppConfig2.taskCount == 0) {
			this.taskCountText.setVisibility(View.GONE);
		} else {
			this.taskCountText.setVisibility(View.VISIBLE);
			this.taskCountText.setText(new StringBuilder().append(AppConfig2.taskCount)
					.toString());
		}

		if (AppConfig2.doctorInviteInCount == 0) {
			this.inviteReceiveText.setVisibility(View.GONE);
		} else {
			this.inviteReceiveText.setVisibility(View.VISIBLE);
			this.inviteReceiveText.setText(new StringBuilder().append(
					AppConfig2.doctorInviteInCount).toString());
		}

		if (AppConfig2.clinicInviteInCount == 0) {
			this.clinicReceiveText.setVisibility(View.GONE);
		} else {
			this.clinicReceiveText.setVisibility(View.VISIBLE);
			this.clinicReceiveText.setText(new StringBuilder().append(
					AppConfig2.clinicInviteInCount).toString());
		}

		// This badge shows a sum: 2 sent plus 3 received displays 5, and it hides only when the
		// sum is zero.
		if ((AppConfig2.inviteClinicSentCount + AppConfig2.inviteClinicReceivedCount) == 0) {
			this.inviteClinicText.setVisibility(View.GONE);
		} else {
			this.inviteClinicText.setVisibility(View.VISIBLE);
			this.inviteClinicText.setText(new StringBuilder().append(
					AppConfig2.inviteClinicSentCount + AppConfig2.inviteClinicReceivedCount).toString());
		}

		if (AppConfig2.myOrderCount == 0) {
			this.orderMineText.setVisibility(View.GONE);
		} else {
			this.orderMineText.setVisibility(View.VISIBLE);
			this.orderMineText.setText(new StringBuilder().append(
					AppConfig2.myOrderCount).toString());
		}

		// Collect and follow counts are set even when zero; the fans count is not touched here and
		// is reset to 0 only in the logged-out branch of refreshUserState.
		this.collectNumText.setText(new StringBuilder().append(
				AppConfig2.collectCount).toString());
		this.followNumText.setText(new StringBuilder().append(
				AppConfig2.followCount).toString());

		// The record and new-doctor badges test greater than zero, so a negative count hides them
		// too; their text is set even when hidden.
		if (AppConfig2.caseRecordCount > 0) {
			this.caseNumberText.setVisibility(View.VISIBLE);
		} else {
			this.caseNumberText.setVisibility(View.GONE);
		}
		this.caseNumberText.setText(new StringBuilder().append(
				AppConfig2.caseRecordCount).toString());
		if (AppConfig2.doctorRecordCount > 0) {
			this.doctorRecordNumberText.setVisibility(View.VISIBLE);
		} else {
			this.doctorRecordNumberText.setVisibility(View.GONE);
		}
		this.doctorRecordNumberText.setText(new StringBuilder().append(
				AppConfig2.doctorRecordCount).toString());
		if (AppConfig2.clinicRecordCount > 0) {
			this.clinicRecordNumberText.setVisibility(View.VISIBLE);
		} else {
			this.clinicRecordNumberText.setVisibility(View.GONE);
		}
		this.clinicRecordNumberText.setText(new StringBuilder().append(
				AppConfig2.clinicRecordCount).toString());

		if (AppConfig2.doctorNewCount > 0) {
			this.doctorNewNumberText.setVisibility(View.VISIBLE);
		} else {
			this.doctorNewNumberText.setVisibility(View.GONE);
		}
		this.doctorNewNumberText.setText(new StringBuilder().append(
				AppConfig2.doctorNewCount).toString());

	}
}
