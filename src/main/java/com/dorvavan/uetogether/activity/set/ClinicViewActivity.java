/*
 * Shows a clinic's home page as a pull-to-refresh list with a header (image, name, id, collect and
 * message buttons) and three tabs: services, doctors and trends. Each tab control exists twice,
 * once in the list header and once in the activity layout (the ids ending in 2), and selectTab
 * updates both copies together. onCreate binds the views, creates the ClinicLoader and then asks
 * UserApi for the clinic. Switching tabs swaps the list adapter between the clinic, doctor and
 * trend adapters; the doctor and trend tabs fetch again each time they are selected, and pageIndex
 * pages the trend feed. The static helpers expose private state and fetch methods to classes
 * outside this one.
 */
package com.dorvavan.uetogether.activity.set;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.PatientShareIMBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ActionPresenter;
import unnamed.ArrayUtils;
import unnamed.BasePresenter;
import unnamed.CancelCollectListener;
import unnamed.Carousel;
import unnamed.ClinicAdapter;
import unnamed.ClinicCarousel;
import unnamed.ClinicListener;
import unnamed.ClinicListenerImpl;
import unnamed.ClinicLoader;
import unnamed.ClinicRefreshListener;
import unnamed.ClinicScrollListener;
import unnamed.DatePicker;
import unnamed.DoctorItemClickListener;
import unnamed.DoctorListAdapter;
import unnamed.DoctorLoadCallback;
import unnamed.ImageOptionsFactory;
import unnamed.JsonListAdapter;
import unnamed.KeepCollectListener;
import unnamed.LoadingHelper;
import unnamed.LoginChecker;
import unnamed.ResourceUtil;
import unnamed.ShareListAdapter;
import unnamed.TrendsLoadCallback;
import unnamed.UserApi;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;

public class ClinicViewActivity extends PatientShareIMBaseActivity implements View.OnClickListener {
	public ListView listView;
	public LinearLayout emptyLayout;
	public ClinicAdapter clinicAdapter;
	public BasePresenter clinicLoader;
	private PullToRefreshListView pullListView;
	public View headerView;
	public ImageView headImageIcon;
	FrameLayout collectLayout;
	public ImageView collectIcon;
	ImageView msgIcon;
	public ImageView strokeIcon;
	public int collectState; //0为未收藏，1为收藏
	/**
	 * Starts at 1. Each first trends fetch resets it to 1, and each later fetch raises it by one.
	 */
	private int pageIndex = 1;
	private JsonListAdapter doctorAdapter = null;
	public JsonListAdapter trendsAdapter = null;
	/**
	 * Indexes 0 to 2 are the header copies and 3 to 5 the activity-layout copies. i % 3 gives the
	 * tab each one belongs to.
	 */
	public int[] countTextIds = new int[] {R.id.service_count_tv, R.id.doctor_count_tv, R.id.trends_count_tv, 
			R.id.service_count_tv2, R.id.doctor_count_tv2, R.id.trends_count_tv2};
	public int shareType;
	public String shareText = "";
	public int clinicId = -1;
	public DisplayOptions imageOptions;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public Carousel carousel;
	public TextView nameTv;
	public TextView idTv;
	LinearLayout mainLayout;
	/**
	 * lastTab holds the tab number 0 to 2 (k % 3). currentTab holds the raw index 0 to 5 of the
	 * control that was tapped.
	 */
	private int lastTab = 0;
	public int currentTab = 0;
	public String clinicName;
	public String clinicDescription;
	public ImageView picEmptyIcon;
	/**
	 * These arrays line up by index with countTextIds. The index found in managerLayoutIds
	 * therefore selects the matching indicator and text views in the others.
	 */
	int[] managerLayoutIds = new int[] {R.id.service_manager_ll,R.id.doctor_manage_ll, R.id.trends_manager_ll,
			R.id.service_manager_ll2,R.id.doctor_manager_ll2, R.id.trends_manager_ll2};
	int[] managerCutIds = new int[] {R.id.service_manage_cut_tv, R.id.doctor_manage_cut_tv, R.id.trends_manage_cut_tv,
			R.id.service_manage_cut_tv2, R.id.doctor_manage_cut_tv2, R.id.trends_manage_cut_tv2};
	int[] managerTextIds = new int[] {R.id.service_manage_tv, R.id.doctor_manage_tv, R.id.trends_manage_tv,
			R.id.service_manage_tv2, R.id.doctor_manage_tv2, R.id.trends_manage_tv2};
	
	/**
	 * Forwards type to handleResultCode for callers outside the class.
	 */
	public static void dispatchInt(ClinicViewActivity act, int type){
		act.handleResultCode(type);
	}
	public static LoadingHelper getBaseHelper(ClinicViewActivity act) {
		return act.loadingHelper;
	}
	public static void setPageIndex(ClinicViewActivity act, int value) {
		act.pageIndex = value;
	}
	public static int getPageIndex(ClinicViewActivity act) {
		return act.pageIndex;
	}
	public static PullToRefreshListView getPullListView(ClinicViewActivity act) {
		return act.pullListView;
	}
	public static JsonListAdapter getDoctorAdapter(ClinicViewActivity act) {
		return act.doctorAdapter;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_clinic_view);
		// initLoader has to run before refresh, because refresh passes clinicLoader to the
		// request.
		this.initViews();
		this.initLoader();
		this.refresh(true);
	}
	private void initViews() {
		// Unlike the service screen, a missing id (-1) still triggers a request in refresh.
		this.clinicId = this.getIntent().getIntExtra("clinicId", -1);
		// Inflated without a parent, so its views are looked up through headerView rather than
		// findViewById.
		this.headerView = LayoutInflater.from(this).inflate(R.layout.clinic_view_head, null);
		this.strokeIcon = (ImageView) headerView.findViewById(R.id.stroke_iv);
		this.headImageIcon = (ImageView) headerView.findViewById(R.id.head_image_iv);
		this.headImageIcon.setOnClickListener(this);
		this.msgIcon = (ImageView) headerView.findViewById(R.id.msg_iv);
		this.msgIcon.setOnClickListener(this);
		this.findViewById(R.id.msg_iv2).setOnClickListener(this);
		this.collectLayout = (FrameLayout) headerView.findViewById(R.id.collect_fl);
		collectLayout.setOnClickListener(this);
		this.emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
		this.collectIcon = (ImageView) headerView.findViewById(R.id.collect_iv);
		headerView.findViewById(R.id.service_manager_ll).setOnClickListener(this);
		headerView.findViewById(R.id.doctor_manage_ll).setOnClickListener(this);
		headerView.findViewById(R.id.trends_manager_ll).setOnClickListener(this);
		
		this.findViewById(R.id.service_manager_ll2).setOnClickListener(this);
		this.findViewById(R.id.doctor_manager_ll2).setOnClickListener(this);
		this.findViewById(R.id.trends_manager_ll2).setOnClickListener(this);
		
		this.picEmptyIcon = (ImageView) headerView.findViewById(R.id.pic_empty_iv);
		this.nameTv = (TextView) headerView.findViewById(R.id.name_tv);
		this.idTv = (TextView) headerView.findViewById(R.id.id_tv);
		
		this.mainLayout = (LinearLayout) this.findViewById(R.id.main_ll);
		mainLayout.setOnClickListener(this);
		this.imageOptions = this.bindViews();
		this.pullListView = (PullToRefreshListView) this.findViewById(R.id.main_ptrlv);
		// Only pull-down refresh is enabled; loading more on scroll and on pull-up is off.
		this.pullListView.setScrollLoadEnabled(false);
		this.pullListView.setPullLoadEnabled(false);
		this.pullListView.setPullRefreshEnabled(true);
		this.pullListView.setOnRefreshListener(new ClinicRefreshListener(this));
		this.listView = (ListView) pullListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setDividerHeight(ResourceUtil.getDimension(R.dimen.dp5));
		this.clinicAdapter = new ClinicAdapter(this, this.clinicId);
		// The header and footer are added before setAdapter. false makes them non-selectable.
		listView.addHeaderView(headerView, null, false);
		
		listView.addFooterView(createFooterView(), null, false);
		listView.setAdapter(clinicAdapter);
		listView.setOnScrollListener(new ClinicScrollListener(this));
		initCarousel();
	}
	protected DisplayOptions bindViews() {
		// Options built from white and the dp2 dimension.
		return ImageOptionsFactory.create(Color.WHITE, ResourceUtil.getDimension(R.dimen.dp2));
	}
	private View createFooterView() {
		View view = new View(this);
		// -1 is MATCH_PARENT, so the spacer is full width and dp5 tall.
		view.setLayoutParams(new AbsListView.LayoutParams(-1, ResourceUtil.getDimension(R.dimen.dp5)));
		return view;
	}
	@Override
	public void refresh(boolean usePull) {
		// Always requests, whatever usePull is. The result goes to clinicLoader.
		this.loadingHelper.show(this);
		UserApi.getClinic(this, this.clinicId, this.clinicLoader);
	}
	public static void loadDoctors(ClinicViewActivity act, boolean isFirstTime) {
		act.fetchDoctors(isFirstTime);
	}
	private void fetchDoctors(final boolean isFirstTime) {
		if(isFirstTime) {
			// Created once and reused on later visits to the doctor tab.
			if(doctorAdapter == null)this.doctorAdapter = new DoctorListAdapter(this, 3);
			this.listView.setAdapter(doctorAdapter);
			// Doctor rows are clickable. fetchTrends removes the listener again.
			listView.setOnItemClickListener(new DoctorItemClickListener(this));
			this.loadingHelper.show(this);
		}
		// Runs on every call. Only a first-time call swaps the adapter and shows the loader.
		UserApi.getClinicDoctors(this, this.clinicId, new DoctorLoadCallback(this, this, isFirstTime));
	}
	public static void loadTrends(ClinicViewActivity act, boolean isFirstTime) {
		act.fetchTrends(isFirstTime);
	}
	private void fetchTrends(final boolean isFirstTime) {
		if(isFirstTime) {
			if(this.trendsAdapter == null) this.trendsAdapter = new ShareListAdapter(this, false, 0, false);
			this.listView.setAdapter(this.trendsAdapter);
			this.loadingHelper.show(this);
			this.listView.setOnItemClickListener(null);
			// A first load asks for page 1. Each later call raises the page first, so requests go
			// 1, 2, 3 and so on.
			pageIndex = 1;
		} else {
			pageIndex++;
		}
		
		UserApi.getClinicTrends(this, 10, pageIndex, 0, this.clinicId, new TrendsLoadCallback(this, this, isFirstTime));
	}
	
	
	private void initCarousel() {
		// Same 158dp-to-pixel height as the service screen, with 3000 passed as the last argument.
		this.carousel = new ClinicCarousel(this, this, (int)(158*DorvavanApp.displayMetrics.density), null, 3000);
	}
	private void initLoader() {
		this.clinicLoader = new ClinicLoader(this, this);
	}
	/**
	 * Built by a field initializer when the activity is constructed, so it exists before onCreate
	 * and before any call to getClinicListener.
	 */
	private ClinicListener clinicListener = new ClinicListenerImpl(this); 
	public static ClinicListener getClinicListener(ClinicViewActivity act) {
		return act.clinicListener;
	}
	
	@Override
	public void finish(View view) {
		finish();
	}
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.msg_iv || vId == R.id.msg_iv2) {
			// Both message icons open the share dialog with the current shareType and shareText,
			// which defaults to "".
			DatePicker.showShareDialog(this, this.shareType, this.shareText);
		} else if(vId == R.id.service_manager_ll || vId == R.id.doctor_manage_ll
				|| vId == R.id.trends_manager_ll || vId == R.id.service_manager_ll2
				|| vId == R.id.doctor_manager_ll2 || vId == R.id.trends_manager_ll2) {
			// indexOf returns 0 to 5. For example, tapping doctor_manager_ll2 gives 4, which
			// selectTab treats as tab 1.
			this.selectTab(ArrayUtils.indexOf(managerLayoutIds, vId));
		}
		else if(vId == R.id.collect_fl) {
			// Collecting requires a login. State 0 sends the collect request; any other state asks
			// for confirmation before cancelling.
			if(LoginChecker.checkLogin(this)) {
				if(this.collectState == 0) {
					// The collect call needs clinicLoader as an ActionPresenter, so the presenter
					// created in initLoader must be one.
					UserApi.collectClinic(this, this.clinicId, (ActionPresenter) this.clinicLoader);
				} else {
					// The first button cancels the collection and the second keeps it. Each
					// listener receives the dialog.
					Dialog dlg = DatePicker.createConfirmDialog(this);
					((TextView)dlg.findViewById(R.id.title_tv)).setText("您确认要取消对该诊所的收藏吗？");
					Button firstBtn = (Button) dlg.findViewById(R.id.first_btn);
					firstBtn.setText("取消收藏");
					Button secondBtn = (Button) dlg.findViewById(R.id.second_btn);
					secondBtn.setText("保持收藏");
					firstBtn.setOnClickListener(new CancelCollectListener(this, dlg));
					secondBtn.setOnClickListener(new KeepCollectListener(this, dlg));
				}
			}
		}
	}
	private void selectTab(int k) {
		int preCutIndex = lastTab;
		int lastCutIndex = k % 3;
		// Re-selecting the current tab, from either copy, does nothing, so it does not refetch.
		// Because lastTab starts at 0, tapping services first is ignored.
		if(this.lastTab == lastCutIndex)return;
		lastTab = lastCutIndex;
		// Example: with lastTab 0 and k = 4, lastCutIndex is 1, so lastTab becomes 1 and
		// currentTab becomes 4.
		currentTab = k;
		this.pullListView.setPullLoadEnabled(false);
		if(preCutIndex != lastCutIndex) {
			for(int i = 0; i < managerCutIds.length; i++) {
				// Entries with i % 3 == k % 3 get a visible indicator and the highlight color, and
				// all others are hidden and grayed. For k = 4, entries 1 and 4 are highlighted.
				findViewById(this.managerCutIds[i]).setVisibility(((i % 3) == (k % 3)) ? View.VISIBLE : View.INVISIBLE);
				((TextView)findViewById(this.countTextIds[i])).setTextColor(((i % 3) == (k % 3))? ResourceUtil.getColor(R.color._0ec5ba) : ResourceUtil.getColor(R.color._a8a8a8));
				((TextView)findViewById(this.managerTextIds[i])).setTextColor(((i % 3) == (k % 3))? ResourceUtil.getColor(R.color._0ec5ba) : ResourceUtil.getColor(R.color._a8a8a8));
			}
		}
		
		// 1 and 4 are doctors, 2 and 5 are trends, and anything else is services. Services just
		// restores the clinic adapter and hides the empty view, with no new request.
		if(k == 1 || k == 4) {
			fetchDoctors(true);
		} else if(k == 2 || k == 5) {
			this.fetchTrends(true);
		} else {
			this.listView.setAdapter(clinicAdapter);
			emptyLayout.setVisibility(View.GONE);
		}
	}
	public void updateCounts() {
		// Ends both the refresh indicator and the load-more indicator.
		pullListView.refreshComplete();
		pullListView.loadMoreComplete();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Null-checked because onDestroy sets carousel to null.
		if(carousel != null)carousel.pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(carousel != null)carousel.resume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(carousel != null)carousel.destroy();
		// Cleared after destroy so that later lifecycle calls skip it.
		carousel = null;
	}
	
}
