/*
 * Shows a pull-to-refresh list of orders filtered by the doctor, clinic, patient and service ids
 * from the intent. `onCreate` wires the views and then loads page one. `loadData` either resets or
 * advances the paging cursor and hands the results to OrdersCallback. Static getters and setters
 * let the callback and listeners update the adapter, empty view and cursor fields (`page`,
 * `lastTime`, `lastIndex`).
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ApiClient;
import unnamed.ResourceUtils;
import unnamed.BackClickListener;
import unnamed.RefreshListener;
import unnamed.ItemClickListener;
import unnamed.OrdersCallback;
import unnamed.OrdersAdapter;
import unnamed.ApiRequest;

public class OrdersRelatedActivity extends PatientBaseActivity {
	/**
	 * 医生ID
	 */
	private int doctorId;
	/**
	 * Defaults to 2 when the intent has no `otype`.
	 */
	private int otype;

	/**
	 * 当前服务号id
	 */
	private int clinicId;

	/**
	 * Patient and service ids default to -1 when absent and are passed as filters to every
	 * request.
	 */
	private int patientId;

	private int serviceId;

	/**
	 * 服务列表
	 */
	private PullToRefreshListView ordersList;
	/**
	 * 服务列表
	 */
	private ListView ordersListView;
	/**
	 * 空服务View
	 */
	private LinearLayout emptyLayout;
	/**
	 * 服务列表的Adapter
	 */
	private OrdersAdapter adapter = null;
	/**
	 * 服务列表的page
	 */
	private int page;
	/**
	 * 服务列表的时间
	 */
	private long lastTime;
	/**
	 * 服务列表的id
	 */
	private int lastIndex;


	public static ApiClient getHelper(OrdersRelatedActivity activity){
		return activity.apiClient;
	}
	public static int getDoctorId(OrdersRelatedActivity activity){
		return activity.doctorId;
	}
	public static int getOtype(OrdersRelatedActivity activity){
		return activity.otype;
	}
	public static PullToRefreshListView getOrdersList(OrdersRelatedActivity activity){
		return activity.ordersList;
	}
	public static OrdersAdapter getAdapter(OrdersRelatedActivity activity){
		return activity.adapter;
	}
	public static LinearLayout getEmptyLayout(OrdersRelatedActivity activity){
		return activity.emptyLayout;
	}
	public static void setPage(OrdersRelatedActivity activity,int page){
		activity.page = page;
	}
	public static void setLastIndex(OrdersRelatedActivity activity,int lastIndex){
		activity.lastIndex = lastIndex;
	}
	public static int getPage(OrdersRelatedActivity activity){
		return activity.page;
	}
	public static void setLastTime(OrdersRelatedActivity activity,long lastTime){
		activity.lastTime = lastTime;
	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orders_related);

		initViews();

		// Must follow `initViews`, since `loadData` sets the adapter on `ordersListView`.
		loadData(true);
	}

	private void initViews() {
		Intent intent = getIntent();
		otype = intent.getIntExtra("otype", 2);
		doctorId = intent.getIntExtra("doctorId", -1);
		clinicId = intent.getIntExtra("clinicId", -1);
		patientId = intent.getIntExtra("patientId", -1);
		serviceId = intent.getIntExtra("serviceId", -1);

		findViewById(R.id.back_iv).setOnClickListener(new BackClickListener(this));
		emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);

		ordersList = (PullToRefreshListView) findViewById(R.id.orders_list_pull_lv);
		// Only pull-down refresh is enabled; nothing in this class triggers `loadData(false)` on
		// scroll or pull-up.
		ordersList.setScrollLoadEnabled(false);
		ordersList.setPullLoadEnabled(false);
		ordersList.setPullRefreshEnabled(true);
		ordersList.setOnRefreshListener(new RefreshListener(this));

		ordersListView = (ListView) ordersList.getRefreshableView();
		ordersListView.setCacheColorHint(Color.TRANSPARENT);
		ordersListView.setDivider(new ColorDrawable(Color.TRANSPARENT));// 设置分割线透明
		ordersListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ordersListView.setDividerHeight(ResourceUtils.getDimensionPixel(R.dimen.dp10));
		// A non-selectable spacer dp5 high below the last item.
		ordersListView.addFooterView(createFooterView(), null, false);
		ordersListView.setOnItemClickListener(new ItemClickListener(this));
	}

	private View createFooterView() {
		View view = new View(this);
		view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ResourceUtils
				.getDimensionPixel(R.dimen.dp5)));
		return view;
	}

	@Override
	public void loadData(boolean isRefresh) {
		// The adapter is created and configured once, on the first load; later loads reuse it.
		if (adapter == null) {
			adapter = new OrdersAdapter(this);
			adapter.setClinicId(clinicId);
			adapter.setDoctorId(doctorId);
			adapter.setOtype(otype);
			adapter.setRelatedMode(true);
			adapter.setSearchMode(false);
			ordersListView.setAdapter(adapter);
		}

		// A refresh restarts at page 1 with `lastTime` and `lastIndex` cleared. Otherwise only
		// `page` advances, for example from 1 to 2, and the cursor values stay whatever the
		// callback last set.
		if (isRefresh) {
			page = 1;
			lastTime = 0;
			lastIndex = 0;
		} else {
			page++;
		}
		ApiRequest.getOrders(this, doctorId, clinicId, patientId, null, -1, 1, lastTime, lastIndex, page, -1, 0L, serviceId, new OrdersCallback(this, this, isRefresh));
	}

	/**
	 * Both pull states are ended, whichever one started the load.
	 */
	public void finishRefresh() {
		ordersList.finishPullDownRefresh();
		ordersList.finishPullUpRefresh();
	}

}
