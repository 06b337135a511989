/*
 * Drives the patient home screen: a pull-to-refresh list whose non-selectable header holds a
 * banner pager, a clinic pager, a tag flow layout, shortcut tiles and count badges, plus a left
 * drawer menu. Startup first checks the session, then loads home data, fills the user info, may
 * route the launch intent, and may demand a gesture password. loadData spreads one server response
 * over the header modules and the list adapter. displayNumber redraws the order and unread badges
 * from AppConstants.orderCount and ImChatManager. A receiver registered in onCreate and removed in
 * onDestroy repeats these refreshes when the user, unread messages or music state change.
 */
package com.dorvavan.uetogether.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.common.module.activity.TelephoneActivity;
import com.dorvavan.common.util.ViewPagerModule;
import com.dorvavan.common.util.ViewPagerOnViewModule;
import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.common.widget.FlowLayout;
import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.clinic.SearchActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;
import com.dorvavan.uetogether.activity.user.AboutUsActivity;
import com.dorvavan.uetogether.activity.user.AttentionActivity;
import com.dorvavan.uetogether.activity.find.FindListActivity;
import com.dorvavan.uetogether.activity.today.TodayNewsActivity;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.activity.user.FeedBackActivity;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.set.MipcaActivityCapture;
import com.dorvavan.uetogether.activity.user.PersonActivity;
import com.dorvavan.uetogether.activity.user.SecuritySettingsActivity;
import com.dorvavan.uetogether.adapter.PatientHomeAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.AppConstants;
import unnamed.AppSessionManager;
import unnamed.ClickGuard;
import unnamed.DoctorApi;
import unnamed.ImChatManager;
import unnamed.ImageLoader;
import unnamed.JsonResponseCallback;
import unnamed.LoginChecker;
import unnamed.MusicPlayer;
import unnamed.StringUtil;
import unnamed.UiUtil;
import unnamed.UserInfoHolder;

/**
 * 患者首页
 */
public class PatientHomeActivity extends UePatientBaseActivity {
	/**
	 * Wrapper that supplies pull-down refresh; mListView is the ListView inside it and holds the
	 * header, the footer and the adapter rows.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Rows are the newHot JSON objects from the last successful loadData, and a row tap passes its
	 * object to newsClick.
	 */
	private DorvavanBaseAdapter<JSONObject> mAdapter;
	/**
	 * headView is inflated in init and hosts the banner, the clinic pager, the tag chips, the
	 * tiles and the badges; mesHint is hidden in init and never shown again in this class.
	 */
	private View headView, mesHint;
	private ImageView uAvatar, uMenuAvatar;
	private TextView userNameTv, dynamicCountTv, messageCountTv, caseCountTv, orderCountTv;
	private DrawerLayout mDrawerLayout;
	private ViewPagerModule bannerModule;
	private ViewPagerOnViewModule clinicModule;
	
	/**
	 * Header tiles that need no login; each id here has a case in clickListener, and an id added
	 * without a case would pass the click guard and start nothing.
	 */
	private int[] hids = new int[] {
			R.id.home_richscan_layout_rl,
			R.id.home_search_doctor_layout_rl,
			R.id.home_dynamic_layout_rl,
			R.id.home_related_clinic_more_tv
    };
	/**
	 * Header tiles routed to ucClickListener, which requires a login before its switch runs.
	 */
	private int[] uids = new int[] {
			R.id.home_im_message_layout_rl,
			R.id.home_case_history_layout_rl,
			R.id.home_customer_service_layout_rl,
			R.id.home_orders_layout_rl,
			R.id.home_attention_layout_rl
    };
	/**
	 * Drawer entries found in the activity layout, not the header. home_menu_layout has no case in
	 * menuClickListener, so a click on it starts nothing.
	 */
	private int[] menuids = new int[] {
			R.id.home_menu_layout, 
			R.id.home_menu_user_layout_rl,
			R.id.home_menu_security_rl,
			R.id.home_menu_about_rl,
			R.id.home_menu_feedback_rl,
			R.id.home_menu_call_service_rl,
			R.id.home_menu_doctor_register_rl
	};
	/**
	 * Parallel to icondef by index. buildTopIcon loads server key i+1 into iconids[i] with
	 * icondef[i] as the default, so both arrays must keep the same order, and icondef must be at
	 * least as long as iconids.
	 */
	private int[] iconids = new int[] {
			R.id.home_richscan_icon_iv,
			R.id.home_search_doctor_icon_iv,
			R.id.home_customer_service_icon_iv,
			R.id.home_im_message_icon_iv,
			R.id.home_case_history_icon_iv,
			R.id.home_orders_icon_iv,
			R.id.home_dynamic_icon_iv,
			R.id.home_attention_icon_iv
	};
	private int[] icondef = new int[] {
			R.drawable.icon_scan_home,
			R.drawable.icon_search_home,
			R.drawable.icon_service_home,
			R.drawable.icon_message_home,
			R.drawable.icon_bingli_home,
			R.drawable.icon_dingdan_home,
			R.drawable.icon_dongtai_home,
			R.drawable.icon_guanzhu_home
	};
	/**
	 * Time of the last back press that showed the quit toast. Starting at 0 makes the first press
	 * always show the toast, because the current time is far more than 2000 ms past 0.
	 */
	private long exitTime = 0;
	@SuppressLint("HandlerLeak")
	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_patient_home);
		appInit();
		init();
		// Four actions are handled: a user switch, a user info change, an IM unread change and a
		// music change. The receiver below decides what each one redraws.
		IntentFilter intentFilter = new IntentFilter("DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER");
		intentFilter.addAction("DORVAVAN_PATIENT_USER_INFO_CHANGE_BROADCASTRECEIVER");
		intentFilter.addAction("PATIENT_IM_UNREAD_CHANGE_BROADCAST");
		intentFilter.addAction("MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER");
		registerReceiver(receiver, intentFilter);
	}
	/**
	 * Checks the session, and when the callback's first argument is 0 it loads home data,
	 * refreshes the session, fills the user info, routes the launch intent when isSessionValid
	 * reports false, and opens the gesture screen when a gesture password is set and enabled. Any
	 * other code retries by calling appInit again, which shows the loading dialog again. The
	 * dialog is dismissed at the end of each callback.
	 */
	private void appInit() {
		loading.show(this, false);
		AppSessionManager.checkSession(this, new ActionCallback() {
			@Override
			public void call(Object... args) {
				if((Integer)args[0] == 0) {
					loadData(true);
					AppSessionManager.refreshSession(PatientHomeActivity.this);
					buildUInfo();
					if(!AppSessionManager.isSessionValid()) {
						initIntent(getIntent());
					}
					// The gesture screen runs in mode 3 with forceVerify set. Request code 101 is
					// the one that onActivityResult checks for the isfinish flag.
					if(AppConstants.gestureEnabled && !StringUtil.isEmpty(AppConstants.gesturePwd)) {
						Intent intent = new Intent(PatientHomeActivity.this, GesturePwdActivity.class);
						intent.putExtra("mode", 3);
						intent.putExtra("forceVerify", true);
						startActivityForResult(intent, 101);
					}
				} else {
					appInit();
				}
				// loading is checked for null because this code runs in a callback after the
				// session check.
				if(loading != null) {
					loading.dismiss();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back on the forced gesture check asks the app to close.
		if(requestCode == 101 && data != null && data.getBooleanExtra("isfinish", false)) {
			finish();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
	}
	/**
	 * Acts only when the intent carries a data URI or the imNotification flag. For the uetogether
	 * and uemarket schemes, the last path segment picks the target: tac or cl opens ClinicActivity
	 * with clinicid, and tad or dm opens DoctorInfoActivity with doctorId. uetogether reads the
	 * ids from clinicId and userId, while uemarket reads them from cid and did.
	 */
	private void initIntent(Intent intent) {
		Intent targetIntent = null;
		if(intent != null && (intent.getData() != null || intent.getBooleanExtra("imNotification", false))) {
			// A notification intent without data gets an empty scheme here, so it skips the link
			// branch and reaches the chat branch.
			String scheme = intent.getData() == null ? "" : intent.getData().getScheme();
			if(scheme.equals("uetogether") || scheme.equals("uemarket")) {
				String pathName = intent.getData().getLastPathSegment();
				String clinicId = intent.getData().getQueryParameter("clinicId");
				String doctorId = intent.getData().getQueryParameter("userId");
				if(scheme.equals("uemarket")) {
					doctorId = intent.getData().getQueryParameter("did");
					clinicId = intent.getData().getQueryParameter("cid");
				}
				// The isEmpty check runs before the pattern. A digit string too large for an int
				// still matches, so Integer.valueOf throws and the catch drops the target.
				// Example: cid=12 opens clinic 12, while cid=99999999999 matches the pattern but
				// starts nothing.
				Pattern pattern = Pattern.compile("[0-9]*");
				if("tac".equals(pathName) || "cl".equals(pathName)) {
					if(!StringUtil.isEmpty(clinicId) && pattern.matcher(clinicId).matches()) {
						targetIntent = new Intent(this, ClinicActivity.class);
						try {
							targetIntent.putExtra("clinicid", Integer.valueOf(clinicId));
						} catch (NumberFormatException e) {
							targetIntent = null;
						}
					}
				} else if("tad".equals(pathName) || "dm".equals(pathName)) {
					if(!StringUtil.isEmpty(doctorId) && pattern.matcher(doctorId).matches()) {
						targetIntent = new Intent(this, DoctorInfoActivity.class);
						try {
							targetIntent.putExtra("doctorId", Integer.valueOf(doctorId));
						} catch (NumberFormatException e) {
							targetIntent = null;
						}
					}
				}
			} else {
				// Outside the two link schemes, only a logged-in user's imNotification intent does
				// anything: the chat for its targetId is opened.
				if(LoginChecker.isLoggedIn()) {
					if(intent.getBooleanExtra("imNotification", false)) {
						ImChatManager.openChat(this, intent.getStringExtra("targetId"));
					}
				}
			}
			// An unknown path segment, or an id that fails the checks, leaves targetIntent null,
			// so no screen starts.
			if(targetIntent != null) {
				startActivity(targetIntent);
			}
		}
	}
	/**
	 * Finds the views, sets the list up for pull-down refresh, adds the header and footer, and
	 * wires the click listeners and both pager modules. loadData's success path writes into
	 * headView, the modules and mAdapter, so those must already exist when a response arrives.
	 */
	private void init() {
		mDrawerLayout = (DrawerLayout)findViewById(R.id.home_drawer_layout);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.patient_home_pull_lv);
		// With scroll and pull-up loading off, pull-down is the gesture in use. Both callbacks
		// call loadData, which requests the full home data every time; the flag only decides
		// whether the loading dialog shows.
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e0e0e0)));
		mListView.setDividerHeight(1);
		mListView.setFooterDividersEnabled(false);
		mListView.setHeaderDividersEnabled(false);
		// A transparent cache hint and selector stop the list from drawing the platform's default
		// scroll background and press highlight.
		mListView.setCacheColorHint(0);
		mListView.setSelector(new ColorDrawable(0));
		headView = LayoutInflater.from(this).inflate(R.layout.v_patient_home_head, null);
		// The header and footer are added as non-selectable with no data, so ListView item clicks
		// never report them as rows.
		mListView.addHeaderView(headView, null, false);
		mListView.addFooterView(UiUtil.createFooterView(this), null, false);
		mAdapter = new PatientHomeAdapter(this, this);
		mListView.setAdapter(mAdapter);
		// These four views belong to the activity layout and the drawer, not to headView, so the
		// activity's findViewById is used.
		uAvatar = (ImageView)findViewById(R.id.home_user_avatar_iv);
		uMenuAvatar = (ImageView)findViewById(R.id.home_menu_user_avatar_iv);
		userNameTv = (TextView)findViewById(R.id.home_menu_user_name_tv);
		mesHint = findViewById(R.id.home_user_mes_hint_iv);
		mesHint.setVisibility(View.GONE);
		messageCountTv = (TextView)headView.findViewById(R.id.home_im_message_count_tv);
		caseCountTv = (TextView)headView.findViewById(R.id.home_case_history_count_tv);
		orderCountTv = (TextView)headView.findViewById(R.id.home_orders_count_tv);
		dynamicCountTv = (TextView)headView.findViewById(R.id.home_dynamic_count_tv);
		for(int i=0; i<hids.length; i++) {
			headView.findViewById(hids[i]).setOnClickListener(clickListener);
		}
		for(int i=0; i<uids.length; i++) {
			headView.findViewById(uids[i]).setOnClickListener(ucClickListener);
		}
		findViewById(R.id.home_user_layout_rl).setOnClickListener(menuClickListener);
		for(int i=0; i<menuids.length; i++) {
			findViewById(menuids[i]).setOnClickListener(menuClickListener);
		}
		// The banner height is 101 dp in pixels; for example, a density of 2.0 gives 202 px. Each
		// page is an ImageBean whose object is the newTop JSON item, so a tap sends that item to
		// newsClick with a null view.
		bannerModule = new ViewPagerModule(this, (int)(DorvavanApp.dm.density*101f), headView.findViewById(R.id.home_banner_ll), false) {
			@Override
			public void viewOnClick(View view, int position) {
				@SuppressWarnings("unchecked")
				JSONObject item = (JSONObject)((ImageBean)getList().get(position)).getObject();
				newsClick(null, item);
			}
		};
		// Builds one page per clinic object. The tag names, joined with a trailing space each
		// (tags A and B give "A B "), fill the proficiency HTML format. The founder's name plus a
		// suffix and the founder's hospital fill the creator lines. The clinic id goes into the
		// view tag for clinicClickListener.
		clinicModule = new ViewPagerOnViewModule(this, 0, headView.findViewById(R.id.home_related_clinic_ll)) {
			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, JSONObject item) {
				View view = getLayoutInflater().inflate(R.layout.v_clinic_items, null);
				ImageView cvIv = (ImageView)view.findViewById(R.id.clinic_item_cover_iv);
				TextView nameTv = (TextView)view.findViewById(R.id.clinic_item_name_tv);
				TextView creatorTv = (TextView)view.findViewById(R.id.clinic_item_creator_tv);
				TextView hospitalTv = (TextView)view.findViewById(R.id.clinic_item_hospitalize_tv);
				TextView proficiencyTv = (TextView)view.findViewById(R.id.clinic_item_proficiency_tv);
				JSONArray tagList = item.optJSONArray("tagList");
				StringBuffer sb = new StringBuffer();
				if(tagList != null) {
					for(int i=0; i<tagList.length(); i++) {
						JSONObject obj = tagList.optJSONObject(i);
						sb.append(obj.optString("name")).append(" ");
					}
				}
				proficiencyTv.setText(Html.fromHtml(String.format(UiUtil.getString(R.string.str_proficiency_html), sb.toString())));
				nameTv.setText(item.optString("name"));
				JSONObject doctor = item.optJSONObject("founder");
				String clinicCreator = "";
				String clinicHospitalize = "";
				// Without a founder object, both creator lines are left blank instead of showing
				// text from an earlier page.
				if(doctor != null) {
					clinicCreator = doctor.optString("name")+"团队";
					clinicHospitalize = doctor.optString("hospitalName");
				}
				creatorTv.setText(clinicCreator);
				hospitalTv.setText(clinicHospitalize);
				ImageLoader.load(PatientHomeActivity.this, item.optString("coverPicLink"), cvIv);
				// optInt gives 0 for a missing id, and that 0 is what clinicClickListener then
				// sends as clinicid.
				view.setTag(item.optInt("id"));
				view.setOnClickListener(clinicClickListener);
				return view;
			}
		};
		mAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				@SuppressWarnings("unchecked")
				JSONObject item = (JSONObject)mAdapter.getItem(position);
				newsClick(view, item);
			}
		});
		MusicPlayer.getInstance().bind(this, findViewById(R.id.home_music_layout));
	}
	@SuppressWarnings("unchecked")
	private void newsClick(View view, JSONObject item) {
		String type = item.optString("type");
		int itemCode = item.optInt("id");
		String title = item.optString("title");
		String desc = item.optString("desc");
		String url = item.optString("url");
		String coverPicLink = item.optString("coverPicLink");
		int count = item.optInt("commentCount");
		if(type.equals("article")) {
			Intent intent = new Intent(PatientHomeActivity.this, TodayNewsActivity.class);
			intent.putExtra("coverPicLink", coverPicLink);
			intent.putExtra("title", title);
			intent.putExtra("desc", desc);
			intent.putExtra("count", count);
			intent.putExtra("itemCode", itemCode);
			intent.putExtra("http_url", url);
			startActivity(intent);
		} else if(type.equals("music")) {
			JSONArray musicList = (JSONArray)item.optJSONArray("musicList");
			if(musicList != null && musicList.length() > 0) {
				String mUrl = musicList.optJSONObject(0).optString("link");
				// A missing musicList, an empty musicList or a blank first link skips playback and
				// leaves the list unchanged.
				if(!StringUtil.isEmpty(mUrl)) {
					MusicPlayer.getInstance().play(coverPicLink, title, "2@UEMUSIC@"+mUrl, null);
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if(type.equals("pic")) {
			JSONArray picList = (JSONArray)item.optJSONArray("picList");
			// When picList is missing or empty, the gallery still opens, with an empty imglist.
			ArrayList<ImageBean> imglist = new ArrayList<ImageBean>();
			if(picList != null && picList.length() > 0) {
				for(int i=0; i<picList.length(); i++) {
					JSONObject data = picList.optJSONObject(i);
					int id = data.optInt("id");
					String pdesc = data.optString("desc");
					String plink = data.optString("link");
					imglist.add(new ImageBean(id, pdesc, plink));
				}
			}
			Intent intent = new Intent(PatientHomeActivity.this, TodayPhotoGalleryActivity.class);
			intent.putExtra("itemCode", itemCode);
			intent.putExtra("title", title);
			intent.putExtra("coverPicLink", coverPicLink);
			intent.putExtra("desc", desc);
			intent.putExtra("count", count);
			intent.putExtra("imglist", imglist);
			intent.putExtra("http_url", item.optString("url"));
			startActivity(intent);
		}
	}
	/**
	 * When logged in with stored info, both avatars load logoLink over an empty-photo placeholder,
	 * and the drawer name shows name, or nickName when name is empty. When logged out, the
	 * placeholders and fixed text are set. A logged-in user whose info map is null keeps whatever
	 * the views already showed. Ends with displayNumber, so the badges follow the current user.
	 */
	private void buildUInfo() {
		if(LoginChecker.isLoggedIn()) {
			Map<String, String> map = UserInfoHolder.getUserInfo();
			if(map != null) {
				final String logoLink = map.get("logoLink");
				ImageLoader.load(this, logoLink, R.drawable.bg_photo_empty, uAvatar, true);
				ImageLoader.load(this, logoLink, R.drawable.bg_photo_empty, uMenuAvatar, true);
				userNameTv.setText(StringUtil.isEmpty(map.get("name")) ? map.get("nickName") : map.get("name"));
			}
		} else {
			uAvatar.setImageResource(R.drawable.bg_photo_empty);
			uMenuAvatar.setImageResource(R.drawable.bg_photo_empty);
			userNameTv.setText("未登录");
		}
		displayNumber();
	}
	@Override
	public void onResume() {
		super.onResume();
		displayNumber();
	}
	/**
	 * Each badge shows only for a count above zero. Example: an orderCount of 3 shows "3", and 0
	 * hides the badge. orderCount is written by loadData, and the unread count is read from
	 * ImChatManager on each call.
	 */
	private void displayNumber() {
		if(AppConstants.orderCount > 0) {
			orderCountTv.setText(String.valueOf(AppConstants.orderCount));
			orderCountTv.setVisibility(View.VISIBLE);
		} else {
			orderCountTv.setVisibility(View.GONE);
		}
		if(ImChatManager.getUnreadCount() > 0) {
			messageCountTv.setText(String.valueOf(ImChatManager.getUnreadCount()));
			messageCountTv.setVisibility(View.VISIBLE);
		} else {
			messageCountTv.setVisibility(View.GONE);
		}
	}
	/**
	 * The view tag is the clinic id set in the clinic page's getView; the cast assumes it was set
	 * there as an Integer.
	 */
	private View.OnClickListener clinicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(!ClickGuard.isAllowed()) {
				return;
			}
			int cid = (Integer)view.getTag();
			Intent intent = new Intent(PatientHomeActivity.this, ClinicActivity.class);
			intent.putExtra("clinicid", cid);
			startActivity(intent);
		}
	};
	/**
	 * Attached only to the chips from cbAutoLinesBuild, whose tag is the tag id and whose text is
	 * the tag name; SearchActivity receives both.
	 */
	private View.OnClickListener cbViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(!ClickGuard.isAllowed()) {
				return;
			}
			int tagId = (Integer)view.getTag();
			String tag = ((TextView)view).getText().toString();
			Intent intent = new Intent(PatientHomeActivity.this, SearchActivity.class);
			intent.putExtra("tagid", tagId);
			intent.putExtra("tagname", tag);
			startActivity(intent);
		}
	};
	/**
	 * Header tiles that open a screen without a login check: the scanner, doctor search, the find
	 * list and the clinic list.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!ClickGuard.isAllowed()) {
				return;
			}
			switch (v.getId()) {
			case R.id.home_richscan_layout_rl:
				Intent intent0 = new Intent(PatientHomeActivity.this, MipcaActivityCapture.class);
				startActivity(intent0);
				break;
			case R.id.home_search_doctor_layout_rl:
				Intent intent1 = new Intent(PatientHomeActivity.this, SearchActivity.class);
				startActivity(intent1);
				break;
			case R.id.home_dynamic_layout_rl:
				Intent intent2 = new Intent(PatientHomeActivity.this, FindListActivity.class);
				startActivity(intent2);
				break;
			case R.id.home_related_clinic_more_tv:
				Intent intent3 = new Intent(PatientHomeActivity.this, ClinicListActivity.class);
				startActivity(intent3);
				break;
			}
		}
	};
	/**
	 * Handles the avatar button and the drawer entries. The avatar removes any pending close and
	 * then opens the drawer. Entries that need a login return early when checkLogin fails, leaving
	 * the drawer open. Every other entry starts its screen and then schedules the drawer close
	 * through hideMemu, except doctor registration, which leaves the drawer open.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!ClickGuard.isAllowed()) {
				return;
			}
			Intent intent = null;
			switch (v.getId()) {
			case R.id.home_user_layout_rl:
				hideHandler.removeMessages(1);
				mDrawerLayout.openDrawer(Gravity.LEFT);
				break;
			case R.id.home_menu_user_layout_rl:
				if(!LoginChecker.checkLogin(PatientHomeActivity.this)) {
					return;
				}
				intent = new Intent(PatientHomeActivity.this, PersonActivity.class);
				// Request code 0 is not one that this class's onActivityResult acts on.
				startActivityForResult(intent, 0);
				hideMemu();
				break;
			case R.id.home_menu_security_rl:
				if(!LoginChecker.checkLogin(PatientHomeActivity.this)) {
					return;
				}
				intent = new Intent(PatientHomeActivity.this, SecuritySettingsActivity.class);
				startActivity(intent);
				hideMemu();
				break;
			case R.id.home_menu_about_rl:
				intent = new Intent(PatientHomeActivity.this, AboutUsActivity.class);
				startActivity(intent);
				hideMemu();
				break;
			case R.id.home_menu_feedback_rl:
				if(!LoginChecker.checkLogin(PatientHomeActivity.this)) {
					return;
				}
				intent = new Intent(PatientHomeActivity.this, FeedBackActivity.class);
				startActivity(intent);
				hideMemu();
				break;
			case R.id.home_menu_call_service_rl:
				intent = new Intent(PatientHomeActivity.this, TelephoneActivity.class);
				intent.putExtra("number", AppConstants.SERVICE_PHONE);
				startActivity(intent);
				hideMemu();
				break;
			case R.id.home_menu_doctor_register_rl:
				intent = new Intent(PatientHomeActivity.this, ProtocolViewActivity.class);
				intent.putExtra("http_url", AppConstants.DOCTOR_REGISTER_URL);
				intent.putExtra("title", "医生认证");
				intent.putExtra("full", true);
				startActivity(intent);
				break;
			}
		}
	};
	/**
	 * Every tile here needs a login. A failed checkLogin ends the click before any screen or chat
	 * opens.
	 */
	private View.OnClickListener ucClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!ClickGuard.isAllowed()) {
				return;
			}
			if(!LoginChecker.checkLogin(PatientHomeActivity.this)) {
				return;
			}
			Intent intent = null;
			switch (v.getId()) {
			case R.id.home_customer_service_layout_rl:
				ImChatManager.openChat(PatientHomeActivity.this, "优医汇助理");
				break;
			case R.id.home_im_message_layout_rl:
				// The conversation list intent comes from the IM kit rather than from a class in
				// this app.
				intent = ImChatManager.imKit.getConversationActivityIntent();
				startActivity(intent);
				break;
			case R.id.home_case_history_layout_rl:
				intent = new Intent(PatientHomeActivity.this, PatientRecordListActivity.class);
				intent.putExtra("createUser", AppConstants.CREATE_USER);
				startActivity(intent);
				break;
			case R.id.home_orders_layout_rl:
				intent = new Intent(PatientHomeActivity.this, PatientOrdersListActivity.class);
				startActivity(intent);
				break;
			case R.id.home_attention_layout_rl:
				intent = new Intent(PatientHomeActivity.this, AttentionActivity.class);
				intent.putExtra("attentionDoctor", true);
				startActivity(intent);
				break;
			}
		}
	};
	/**
	 * Fills the flow layout with one clickable chip per tag, capped at two lines. A null or empty
	 * tagList returns before removeAllViews, so the chips from an earlier load stay on screen.
	 */
	private void cbAutoLinesBuild(FlowLayout rl, JSONArray tagList) {
		rl.setMaxLines(2);
		if(tagList == null || tagList.length() <= 0) {
			return;
		}
		if(rl.getChildCount() > 0) {
			rl.removeAllViews();
		}
		// The dp8 dimension, already in pixels, is used as the padding on all four sides of each
		// chip.
		int padding = UiUtil.getDimensionPixelSize(R.dimen.dp8);
		for(int i=0; i<tagList.length(); i++) {
			JSONObject data = tagList.optJSONObject(i);
			String tag = data.optString("name");
			TextView view = new TextView(this);
			view.setTextSize(14);
			view.setSingleLine(true);
			view.setPadding(padding, padding, padding, padding);
			view.setTextColor(UiUtil.getColor(R.color._a8a8a8));
			view.setText(tag);
			view.setTag(data.optInt("id"));
			view.setBackgroundResource(R.drawable.btn_input);
			view.setOnClickListener(cbViewClickListener);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			rl.addView(view);
		}
	}
	/**
	 * homepagePic maps the keys "1" to "8" to icon URLs. For example, key "3" goes to iconids[2],
	 * the customer-service icon, with its default drawable. A null object keeps the icons already
	 * shown.
	 */
	public void buildTopIcon(JSONObject picList) {
		if(picList == null) {
			return;
		}
		int length = iconids.length;
		for(int i=0; i<length; i++) {
			String url = picList.optString(String.valueOf(i+1));
			ImageView view = (ImageView)headView.findViewById(iconids[i]);
			ImageLoader.loadOrDefault(this, url, icondef[i], view, false);
		}
	}
	/**
	 * The 200 ms delay lets the new screen start before the drawer closes.
	 */
	private void hideMemu() {
		hideHandler.sendEmptyMessageDelayed(1, 200);
	}
	@Override
	protected void loadData(final boolean isRefresh) {
		if(isRefresh) {
			loading.show(this);
		}
		DoctorApi.getHomeData(this, new JsonResponseCallback(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Response response, JSONObject result) {
				super.onSuccess(response, result);
				int resCode = result.optInt("resCode");
				if(resCode == 0) {
					ArrayList<JSONObject> mlist = new ArrayList<JSONObject>();
					JSONArray newTop = (JSONArray)result.optJSONArray("newTop");
					JSONArray clinicList = (JSONArray)result.optJSONArray("clinicList");
					JSONArray tagList = (JSONArray)result.optJSONArray("tagList");
					JSONArray newHot = (JSONArray)result.optJSONArray("newHot");
					JSONObject user = (JSONObject)result.optJSONObject("user");
					JSONObject picList = (JSONObject)result.optJSONObject("homepagePic");
					buildTopIcon(picList);
					// orderCount is shared through AppConstants, and a response without a user
					// object resets it to 0, which hides the order badge.
					if(user != null) {
						AppConstants.orderCount = user.optInt("orderCount");
					} else {
						AppConstants.orderCount = 0;
					}
					// A missing newTop or clinicList leaves the current banner or clinic pages in
					// place, but the list is always replaced, and it is emptied when newHot is
					// missing.
					if(newTop != null) {
						ArrayList<ImageBean> mList = new ArrayList<ImageBean>();
						for(int i=0; i<newTop.length(); i++) {
							JSONObject data = newTop.optJSONObject(i);
							ImageBean b = new ImageBean();
							b.setCoverPicLink(data.optString("coverPicLink"));
							b.setObject(data);
							mList.add(b);
						}
						bannerModule.setList(mList);
					}
					if(clinicList != null) {
						ArrayList<JSONObject> mList = new ArrayList<JSONObject>();
						for(int i=0; i<clinicList.length(); i++) {
							mList.add(clinicList.optJSONObject(i));
						}
						clinicModule.setList(mList);
					}
					cbAutoLinesBuild((FlowLayout)headView.findViewById(R.id.home_common_diseases_flowlayout), tagList);
					if(newHot != null) {
						for(int i=0; i<newHot.length(); i++) {
							mlist.add(newHot.optJSONObject(i));
						}
					}
					mAdapter.setList(mlist);
					// displayNumber runs after orderCount is updated, so the badge shows the new
					// value straight away.
					displayNumber();
				} else {
					String resMsg = result.optString("resMsg");
					onError(resCode, resMsg);
				}
			}
			@Override
			public void onFinish() {
				onRefreshComplete();
				if(loading != null) {
					loading.dismiss();
				}
			}
		});
	}
	/**
	 * Both indicators are ended, because the callback does not record whether a pull-down or
	 * pull-up started the load.
	 */
	public void onRefreshComplete() {
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				hideHandler.removeMessages(1);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				if((System.currentTimeMillis()-exitTime) > 2000) { 
		            UiUtil.showToast(R.string.quit_tips);
		            exitTime = System.currentTimeMillis();
		        } else {
		        	UiUtil.exit();
		        }
			}
	    } else {
	    	flag = super.onKeyDown(keyCode, event);
	    }
		return flag;
	}
	/**
	 * A user switch redraws the user info and reloads all data. A user info change only redraws
	 * the info. An unread change only redraws the badges. A music change redraws the list only
	 * when musicusemode is 2.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER") || action.equals("DORVAVAN_PATIENT_USER_INFO_CHANGE_BROADCASTRECEIVER")) {
				buildUInfo();
				if(action.equals("DORVAVAN_PATIENT_USER_CHANGE_BROADCASTRECEIVER")) {
					loadData(true);
				}
			} else if(action.equals("PATIENT_IM_UNREAD_CHANGE_BROADCAST")) {
				displayNumber();
			} else if(action.equals("MUSIC_CHANGE_BROADCAST_BROADCASTRECEIVER")) { 
				// The -1 default means an intent without the extra can never equal 2.
				if(intent != null && intent.hasExtra("musicusemode") && intent.getIntExtra("musicusemode", -1) == 2) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MusicPlayer.getInstance().release();
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;
	}
}
