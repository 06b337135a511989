/*
 * Searches services and clinics either by keyword or by three filters (type, department, hospital)
 * and shows pages of results in a pinned-section pull-to-refresh list. onCreate makes the three
 * FilterItem holders and the DatePicker before initViews, because building the header stores each
 * filter's text view in its holder. It then reads "modeId" and "modeName" from the Intent: a
 * positive id loads at once, otherwise the adapter is put into waiting mode and the filter button
 * disabled until a type is chosen. refresh sends no request while no filter id is positive and no
 * keyword is set, and a keyword overrides every filter id. Listener and callback classes reach the
 * private state through the static accessors.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.widget.PinnedSectionListView;
import com.dorvavan.uetogether.widget.PullToRefreshListViewEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceClinicListClickListener;
import unnamed.ServiceClinicFilterClickListener;
import unnamed.ServiceClinicEditorActionListener;
import unnamed.ServiceClinicRefreshListener;
import unnamed.ServiceClinicListCallback;
import unnamed.ServiceFilterOptionsCallback;
import unnamed.ServiceClinicListAdapter;
import unnamed.UserApi;
import unnamed.DatePicker;
import unnamed.LoadingHelper;
import unnamed.StringUtils;
import unnamed.ResourceUtil;

/**
 * 服务列表
 */
public class IndexServiceClinicListActivity extends PatientBaseActivity {

	private int[] keywordViewIds = { R.id.doctor_keyword_temp_iv, R.id.doctor_search_keyword_clear_iv,
			R.id.doctor_search_cancel_btn };

	private View serviceHeadLayout;

	private PullToRefreshListViewEx refreshListView;

	private PinnedSectionListView listView;

	private EditText searchEditText;

	private View keywordTempView;

	private View searchInputLayout;

	private ServiceClinicListAdapter adapter = null;

	/**
	 * Starts at -1 and becomes 0 only when the Intent has no positive modeId; it goes unchanged
	 * into every getServiceList call.
	 */
	private int listType = -1;

	private int pageIndex = 1;// 请求页

	private String keyword;

	/**
	 * 筛选项
	 */
	public class FilterItem {
		public int filterId;

		public String filterName;

		public TextView valueView;

		/**
		 * Options start empty; nothing in this class adds to them.
		 */
		public List options = new ArrayList();

		FilterItem() {
		}
	}

	private FilterItem typeFilter; // 类型筛选

	private FilterItem departmentFilter; // 科室筛选

	private FilterItem hospitalFilter; // 医院筛选

	/**
	 * Null until the first buildParams call, which then reuses and overwrites the same object;
	 * read through getParams.
	 */
	private JSONObject params;

	private DatePicker dataHelper;

	private Button filterButton;

	/**
	 * Background of the filter button; switched to the disabled drawable while no service type is
	 * chosen, and changeable from outside through the accessor pair.
	 */
	private int filterBackground = R.drawable.btn_background_red_corner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_service_clinic_list);
		// The holders must exist before initViews, since createHeaderView writes each one's
		// valueView.
		typeFilter = new FilterItem();
		departmentFilter = new FilterItem();
		hospitalFilter = new FilterItem();
		dataHelper = new DatePicker(this);
		initViews();

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1; only a positive id counts as a preset type.
			typeFilter.filterId = intent.getIntExtra("modeId", -1);
			if (typeFilter.filterId > 0) {
				typeFilter.filterName = intent.getStringExtra("modeName");
				typeFilter.valueView.setText(typeFilter.filterName);
				// A preset type is shown and loaded straight away with the loading indicator.
				refresh(true);
			} else {
				// Without a preset type no request is sent: the adapter waits, the button is
				// disabled, a prompt replaces the type name and the empty layout is shown. refresh
				// would stop here anyway, since the ids are -1, -1 and 0 and there is no keyword.
				listType = 0;
				this.adapter.setWaiting(true);
				filterBackground = R.drawable.background_red_enable_corner;
				filterButton.setEnabled(false);
				filterButton.setBackgroundResource(filterBackground);
				typeFilter.filterName = "请选择服务类型";
				typeFilter.valueView.setText(typeFilter.filterName);
				findViewById(R.id.empty_ll).setVisibility(View.VISIBLE);
			}
			// The department defaults to -1 with a "no limit" label, which refresh treats as unset
			// because it is not positive.
			departmentFilter.filterId = -1;
			departmentFilter.filterName = "不限";
			departmentFilter.valueView.setText(departmentFilter.filterName);
		}
		// Filter options are requested however the screen was opened; ServiceFilterOptionsCallback
		// handles the reply.
		loadFilterOptions();
	}

    private View createHeaderView() {
		View view = getLayoutInflater().inflate(R.layout.index_service_clinic_list_head, null);
		// All three filter rows and the filter button share the one filterClickListener, which
		// exists already because field initializers run at construction.
		view.findViewById(R.id.service_type_layout_rl).setOnClickListener(filterClickListener);
		view.findViewById(R.id.service_departments_layout_rl).setOnClickListener(filterClickListener);
		view.findViewById(R.id.service_hospital_layout_rl).setOnClickListener(filterClickListener);
		filterButton = (Button) view.findViewById(R.id.service_filter_btn);
		filterButton.setOnClickListener(filterClickListener);
		typeFilter.valueView = (TextView) view.findViewById(R.id.service_type_tv);
		departmentFilter.valueView = (TextView) view.findViewById(R.id.service_departments_tv);
		hospitalFilter.valueView = (TextView) view.findViewById(R.id.service_hospital_tv);
		serviceHeadLayout = view.findViewById(R.id.service_head_layout_ll);
		return view;
	}

	/**
	 * 初始化视图
	 */
    private void initViews() {
		findViewById(R.id.back_iv).setOnClickListener(commonClickListener);

		// The search views sit in the activity layout, not in the list header, so they are looked
		// up on the activity.
		searchEditText = (EditText) findViewById(R.id.doctor_search_keyword_et);
		searchEditText.setHint("服务名、描述、科室、症状");
		keywordTempView = findViewById(R.id.doctor_keyword_temp_iv);
		searchInputLayout = findViewById(R.id.doctor_search_keyword_input_layout_rl);
		searchEditText.setOnEditorActionListener(new ServiceClinicEditorActionListener(this));

		refreshListView = (PullToRefreshListViewEx) findViewById(R.id.service_list_pull_lv);
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(new ServiceClinicRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		
		listView.setCacheColorHint(0);
		ColorDrawable dw = new ColorDrawable(Color.alpha(0));  
		// A transparent selector and divider remove the tap highlight and divider colour between
		// rows.
		listView.setSelector(dw);
		listView.setDivider(new ColorDrawable(Color.alpha(0)));
		// Header and footer are added as not selectable, before setAdapter below.
		listView.addHeaderView(createHeaderView(), null, false);
		listView.addFooterView(createFooterView(), null, false);
		listView.setShadowVisible(false);
		for (int i = 0; i < keywordViewIds.length; i++) {
			findViewById(keywordViewIds[i]).setOnClickListener(commonClickListener);
		}
		this.adapter = new ServiceClinicListAdapter(this, 2);
		listView.setAdapter(adapter);
	}

	private View createFooterView() {
		View footer = new View(this);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				ResourceUtil.getDimen(R.dimen.dp5)));
		return footer;
	}

	private View.OnClickListener commonClickListener = new ServiceClinicListClickListener(this);

	/**
	 * Ends both pull indicators; refresh also calls this when it has nothing to search for.
	 */
	public void stopRefreshing() {
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}

	@Override
	public void refresh(final boolean isRefresh) {
		// Example: type 0, department -1, hospital 0 and a null keyword only stop the refresh
		// indicator; no request is sent and pageIndex is left unchanged.
		if (typeFilter.filterId <= 0 && departmentFilter.filterId <= 0 && hospitalFilter.filterId <= 0
				&& StringUtils.isEmpty(keyword)) {
			stopRefreshing();
		} else {
			// isRefresh true shows the loader and restarts at page 1; false asks for the page
			// after pageIndex.
			if (isRefresh) {
				loadingHelper.show(this);
				pageIndex = 1;
			} else {
				pageIndex++;
			}

			int typeId = typeFilter.filterId;
			int departmentId = departmentFilter.filterId;
			int hospitalId = hospitalFilter.filterId;
			// 按关键字搜索时不使用筛选项
			if (!StringUtils.isEmpty(keyword)) {
				// A keyword search sends 0 for all three ids while the FilterItems keep their
				// values; e.g. type 5 with keyword set still sends typeId 0.
				typeId = departmentId = hospitalId = 0;
			}
			UserApi.getServiceList(this, pageIndex, keyword, listType, typeId, departmentId, hospitalId,
					new ServiceClinicListCallback(this, this, isRefresh));
		}

	}

	private View.OnClickListener filterClickListener = new ServiceClinicFilterClickListener(this);

	/**
	 * Fills params with id -1 and either the three filter names or, when a keyword is set, the
	 * keyword under "type" and empty strings for the other two. JSONObject.put with a null value
	 * removes the key, so an unset filterName, as hospitalFilter has until something sets it,
	 * leaves that key out.
	 */
	private void buildParams() {
		try {
			if (params == null) {
				params = new JSONObject();
			}
			params.put("id", -1);
			if (StringUtils.isEmpty(keyword)) {
				params.put("type", typeFilter.filterName);
				params.put("departments", departmentFilter.filterName);
				params.put("hospital", hospitalFilter.filterName);
			} else {
				params.put("type", keyword);
				params.put("departments", "");
				params.put("hospital", "");
			}
		} catch (JSONException e) {
		}
	}

	private void loadFilterOptions() {
		// The options load in the background; this call returns at once.
		UserApi.getServiceOptions(this, new ServiceFilterOptionsCallback(this, this));
	}

	public static LoadingHelper getLoader(IndexServiceClinicListActivity par) {
		return par.loadingHelper;
	}

	public static EditText getSearchEditText(IndexServiceClinicListActivity par) {
		return par.searchEditText;
	}

	public static void setKeyword(IndexServiceClinicListActivity par, String keyword) {
		par.keyword = keyword;
	}

	public static String getKeyword(IndexServiceClinicListActivity par) {
		return par.keyword;
	}

	public static PullToRefreshListViewEx getRefreshListView(IndexServiceClinicListActivity par) {
		return par.refreshListView;
	}

	public static ServiceClinicListAdapter getAdapter(IndexServiceClinicListActivity par) {
		return par.adapter;
	}

	public static View getKeywordTempView(IndexServiceClinicListActivity par) {
		return par.keywordTempView;
	}

	public static View getSearchInputLayout(IndexServiceClinicListActivity par) {
		return par.searchInputLayout;
	}

	public static View getServiceHeadLayout(IndexServiceClinicListActivity par) {
		return par.serviceHeadLayout;
	}

	public static void setPageIndex(IndexServiceClinicListActivity par, int pageIndex) {
		par.pageIndex = pageIndex;
	}

	public static int getPageIndex(IndexServiceClinicListActivity par) {
		return par.pageIndex;
	}

	public static FilterItem getTypeFilter(IndexServiceClinicListActivity par) {
		return par.typeFilter;
	}

	public static FilterItem getDepartmentFilter(IndexServiceClinicListActivity par) {
		return par.departmentFilter;
	}

	public static FilterItem getHospitalFilter(IndexServiceClinicListActivity par) {
		return par.hospitalFilter;
	}

	public static JSONObject getParams(IndexServiceClinicListActivity par) {
		return par.params;
	}

	public static DatePicker getDataHelper(IndexServiceClinicListActivity par) {
		return par.dataHelper;
	}

	public static Button getFilterButton(IndexServiceClinicListActivity par) {
		return par.filterButton;
	}

	public static void setFilterBackground(IndexServiceClinicListActivity par, int filterBackground) {
		par.filterBackground = filterBackground;
	}

	public static int getFilterBackground(IndexServiceClinicListActivity par) {
		return par.filterBackground;
	}

	/**
	 * Gives outside classes a way to run the private buildParams before reading getParams.
	 */
	public static void triggerBuildParams(IndexServiceClinicListActivity par) {
		par.buildParams();
	}

}
