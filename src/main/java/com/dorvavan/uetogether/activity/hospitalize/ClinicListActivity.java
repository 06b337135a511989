/*
 * Shows a paged, pull-to-refresh list of clinics fetched through UserApi.getClinicList, narrowed
 * by an optional keyword and by the store type and store user id from the launching Intent.
 * onCreate builds the views, adding the search header only when storeType is not 1, copies any
 * "keyword" extra into the search box, then calls refresh(true). refresh creates the adapter on
 * first use and either resets pageIndex to 1 with a loading indicator or moves it on one page. The
 * listener and callback classes get this activity and read or change its private state through the
 * static accessors at the end.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ClinicListClickListener;
import unnamed.ClinicListRefreshListener;
import unnamed.ClinicListItemClickListener;
import unnamed.ClinicListEditorActionListener;
import unnamed.ClinicListCallback;
import unnamed.ClinicListAdapter;
import unnamed.UserApi;
import unnamed.JsonListAdapter;
import unnamed.LoadingHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

/**
 * 诊所列表
 */
public class ClinicListActivity extends PatientBaseActivity {

	/**
	 * Search-header views that all share backClickListener; they are wired only when the header is
	 * shown.
	 */
	private int[] keywordViewIds = { R.id.doctor_keyword_temp_iv, R.id.doctor_search_keyword_clear_iv,
			R.id.doctor_search_cancel_btn };

	private View headerView;

	private PullToRefreshListView refreshListView;

	private ListView listView;

	private EditText searchEditText;

	private View keywordTempView;

	private View searchInputLayout;

	private JsonListAdapter adapter = null;

	/**
	 * Page asked for by the next getClinicList call: 1 for a fresh load, one higher for each
	 * further page.
	 */
	private int pageIndex = 1;// 请求页

	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clinic_service_list_layout);

		initViews();
		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra("keyword");
			// A non-empty keyword extra swaps the placeholder for the input layout and focuses the
			// box, and the same keyword goes into the first request.
			if (!StringUtils.isEmpty(keyword)) {
				searchEditText.setText(keyword);
				keywordTempView.setVisibility(View.GONE);
				searchInputLayout.setVisibility(View.VISIBLE);
				searchEditText.requestFocus();
			}
		}
		refresh(true);

	}

	/**
	 * Both default to 0 and are read from the Intent in initViews, before the first refresh passes
	 * them to getClinicList; storeType also picks the title and decides whether the search header
	 * is shown.
	 */
	private int storeType;// 类型
	private int storeUserId;

	/**
	 * 初始化视图
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		TextView view = (TextView) findViewById(R.id.text_title);
		view.setText("诊所列表");
		storeType = getIntent().getIntExtra("storeType", 0);
		storeUserId = getIntent().getIntExtra("storeUserId", 0);
		// The empty-state layout starts hidden.
		findViewById(R.id.empty_ll).setVisibility(View.GONE);
		if (storeType == 1) {
			view.setText("收藏的诊所");
		} else if(storeType == 2){
			view.setText("邀请诊所");
		}

		findViewById(R.id.back_iv).setOnClickListener(backClickListener);

		refreshListView = (PullToRefreshListView) findViewById(R.id.clinic_list_pull_lv);
		// Only pull-down refresh is on; neither scrolling nor pulling up asks for the next page
		// from this view.
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(new ClinicListRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		
		// Color.alpha(0) is 0, so this drawable is fully transparent and the divider only adds the
		// dp5 gap between rows.
		ColorDrawable dw = new ColorDrawable(Color.alpha(0));  
		listView.setDivider(dw);
		
        listView.setDividerHeight(ResourceUtil.getDimen(R.dimen.dp5));
		// 非收藏
		if (storeType != 1) {
			initHeader();
			// The header is passed as not selectable, so taps on it don't count as item clicks;
			// positions given to the item click listener still count it.
			listView.addHeaderView(headerView, null, false);
			for (int i = 0; i < keywordViewIds.length; i++) {
				findViewById(keywordViewIds[i]).setOnClickListener(backClickListener);
			}
		}
		// A transparent dp5 spacer, also not selectable, added before refresh first sets the
		// adapter.
		listView.addFooterView(createFooter(), null, false);
		listView.setOnItemClickListener(new ClinicListItemClickListener(this));
	}

    private void initHeader() {
		headerView = LayoutInflater.from(this).inflate(R.layout.hospitalize_doctor_list_head, null);
		searchEditText = (EditText) headerView.findViewById(R.id.doctor_search_keyword_et);
		searchEditText.setHint("诊所名,诊所ID,症状,科室,描述");
		keywordTempView = headerView.findViewById(R.id.doctor_keyword_temp_iv);
		searchInputLayout = headerView.findViewById(R.id.doctor_search_keyword_input_layout_rl);
		searchEditText.setOnEditorActionListener(new ClinicListEditorActionListener(this));

	}

	private View createFooter() {
		View footer = new View(this);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
		        ResourceUtil.getDimen(R.dimen.dp5)));
		return footer;
	}

	/**
	 * Field initializers run when the object is constructed, before onCreate, so this listener
	 * already exists when initViews uses it even though it is declared further down.
	 */
	private View.OnClickListener backClickListener = new ClinicListClickListener(this);

	/**
	 * Both indicators are ended, so the list leaves its refreshing state however the load was
	 * started.
	 */
	public void stopRefreshing() {
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}

	@Override
	public void refresh(final boolean showLoading) {
		// The adapter is made and attached on the first refresh, after initViews has added the
		// header and footer.
		if (adapter == null) {
			adapter = new ClinicListAdapter(this);
			listView.setAdapter(adapter);
		}
		// showLoading doubles as the first-page flag: true shows the loader and asks for page 1;
		// false asks for the next page, so two false calls after a fresh load request pages 2 and
		// then 3.
		if (showLoading) {
			loadingHelper.show(this);
			pageIndex = 1;
		} else {
			pageIndex++;
		}

		// The current keyword, type and store user id go with every page; showLoading is passed on
		// to the callback.
		UserApi.getClinicList(this, pageIndex, keyword, storeType, storeUserId, new ClinicListCallback(this, this, showLoading));
	}

	/**
	 * These static accessors give outside classes read and write access to private fields,
	 * including the keyword and the page counter that refresh relies on.
	 */
	public static LoadingHelper getLoader(ClinicListActivity par) {
		return par.loadingHelper;
	}

	public static EditText getSearchEditText(ClinicListActivity par) {
		return par.searchEditText;
	}

	public static void setKeyword(ClinicListActivity par, String keyword) {
		par.keyword = keyword;
	}

	public static String getKeyword(ClinicListActivity par) {
		return par.keyword;
	}

	public static PullToRefreshListView getRefreshListView(ClinicListActivity par) {
		return par.refreshListView;
	}

	public static JsonListAdapter getAdapter(ClinicListActivity par) {
		return par.adapter;
	}

	public static View getKeywordTempView(ClinicListActivity par) {
		return par.keywordTempView;
	}

	public static View getSearchInputLayout(ClinicListActivity par) {
		return par.searchInputLayout;
	}

	public static void setPageIndex(ClinicListActivity par, int pageIndex) {
		par.pageIndex = pageIndex;
	}

	public static int getStoreType(ClinicListActivity par) {
		return par.storeType;
	}

	public static int getPageIndex(ClinicListActivity par) {
		return par.pageIndex;
	}

}
