/*
 * A second version of the clinic screen, built on a pinned-section list inside
 * PullToRefreshListViewEx and driven by a single ClinicNewAdapter. onCreate creates the adapter,
 * and updateCounts then binds the list, header and footer, puts a zero-count object at position 0,
 * builds the carousel and calls refresh. refresh shows the loader, clears the adapter and requests
 * the clinic with a NewClinicLoadCallback. The static getters and setters let outside classes read
 * and change the private tab, keyword, last-page, header and adapter state.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.activity.PatientShareIMBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.widget.PinnedSectionListView;
import com.dorvavan.uetogether.widget.PullToRefreshListViewEx;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Carousel;
import unnamed.ClinicNewAdapter;
import unnamed.LoadingHelper;
import unnamed.NewClinicCarousel;
import unnamed.NewClinicLoadCallback;
import unnamed.NewClinicRefreshListener;
import unnamed.ResourceUtil;
import unnamed.UserApi;
import unnamed.DisplayOptions;
import unnamed.ImageLoader;

public class ClinicViewNewActivity extends PatientShareIMBaseActivity {
	private PullToRefreshListViewEx pullListView;
	private PinnedSectionListView listView;
	private ClinicNewAdapter adapter;
	private Carousel carousel;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int clinicId = -1;
	private int lastPage;
	private int pageIndex = 1;
	
	private int selectedTab;
	private View headerView;
	private ImageView collectIcon;
	/**
	 * Empty until setKeyword is called.
	 */
	private String keyword = "";
	public static LoadingHelper getBaseHelper(ClinicViewNewActivity act) {
		return act.loadingHelper;
	}
	public static ClinicNewAdapter getAdapter(ClinicViewNewActivity act) {
		return act.adapter;
	}
	
	public static Carousel getCarousel(ClinicViewNewActivity act) {
		return act.carousel;
	}
	
	public static ImageLoader getImageLoader(ClinicViewNewActivity act) {
		return act.imageLoader;
	}
	
	private DisplayOptions imageOptions;
	public static DisplayOptions getImageOptions(ClinicViewNewActivity act) {
		return act.imageOptions;
	}
	
	public static void setLastPage(ClinicViewNewActivity act, int lastPage) {
		act.lastPage = lastPage;
	}
	
	public static void setSelectedTab(ClinicViewNewActivity act, int selectedTab) {
		act.selectedTab = selectedTab;
	}
	public static int getSelectedTab(ClinicViewNewActivity act) {
		return act.selectedTab;
	}
	public static View getHeaderView(ClinicViewNewActivity act) {
		return act.headerView;
	}
	public static void setKeyword(ClinicViewNewActivity act, String keyword) {
		act.keyword = keyword;
	}
	public static ImageView getCollectIcon(ClinicViewNewActivity act) {
		return act.collectIcon;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_clinic_new_view);
		// Created before updateCounts, which binds it to the list and writes position 0.
		adapter = new ClinicNewAdapter(this);
		this.updateCounts();
	}

	private void updateCounts() {
		// -1 when the Intent has no clinicId. refresh still sends the request.
		this.clinicId = getIntent().getIntExtra("clinicId", -1);
		this.pullListView = (PullToRefreshListViewEx) this.findViewById(R.id.clinic_view_main_pull_list_ex);
		this.pullListView.setScrollLoadEnabled(false);
		this.pullListView.setPullLoadEnabled(false);
		// Only pull-down refresh is enabled; loading more on scroll and on pull-up is off.
		this.pullListView.setPullRefreshEnabled(true);
		this.pullListView.setOnRefreshListener(new NewClinicRefreshListener(this));
		this.listView = (PinnedSectionListView)pullListView.getRefreshableView();
		// No dividers, including around the header and the footer.
		listView.setDivider(null);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setCacheColorHint(0);
		this.headerView = this.getLayoutInflater().inflate(R.layout.clinic_new_view_head, null);
		// The header and footer are added before setAdapter and are not selectable.
		this.listView.addHeaderView(this.headerView, null, false);
		listView.addFooterView(this.createFooterView(), null, false);
		listView.setShadowVisible(false);
		listView.setAdapter(adapter);
		this.collectIcon = (ImageView) this.headerView.findViewById(R.id.collect_iv);
		// Gives position 0 an all-zero counts object before any response arrives.
		adapter.setItem(0, buildCountsJson(0, 0, 0));
		this.initCarousel();
		this.refresh(true);
	}
	private void initCarousel() {
		// 158dp converted to pixels and truncated, with 3000 passed as the last argument.
		this.carousel = new NewClinicCarousel(this, this, (int)(158*DorvavanApp.displayMetrics.density), null, 3000);
	}
	private View createFooterView() {
		View view = new View(this);
		view.setBackgroundResource(R.color.main_background);
		// Full-width spacer (-1 is MATCH_PARENT), dp10 tall, in the main background color.
		view.setLayoutParams(new AbsListView.LayoutParams(-1, ResourceUtil.getDimension(R.dimen.dp10)));
		return view;
	}
	public void bindViews() {
		// Ends both the refresh indicator and the load-more indicator.
		this.pullListView.refreshComplete();
		this.pullListView.loadMoreComplete();
	}
	//"id" : "诊所Id", "signDoctorCount" : "签约医生数量", "showCount":"展现信息数量", "serviceCount" : "服务包数量"
	private JSONObject buildCountsJson(int servicePackageCount, int signDoctorCount, int showCount) {
		// The first parameter is stored under "serviceCount" and id is fixed at -1. put with a
		// non-null key and an int value does not throw, so the empty catch only satisfies the
		// checked exception.
		JSONObject countObject = new JSONObject();
		try {
			countObject.put("id", -1);
			countObject.put("signDoctorCount", signDoctorCount);
			countObject.put("showCount", showCount);
			countObject.put("serviceCount", servicePackageCount);
		} catch (JSONException e) {}
		return countObject;
	}
	@Override
	public void refresh(boolean usePull) {
		this.loadingHelper.show(this);
		// Cleared before each request, whether the refresh came from a pull or from onCreate.
		adapter.clear();
		UserApi.getClinic(this, this.clinicId, new NewClinicLoadCallback(this, this));
	}
	
}
