/*
 * Hosts a two-tab order screen, "待服务" and "已完成", each backed by an OrdersListFragment. `initViews`
 * creates and adds only the first tab's fragment; the second is stored through
 * `setTimerPlanFragment`. The two filter arrays are index-aligned with the tabs, and
 * TabClickListener uses the static accessors to switch tabs and restyle the buttons via
 * `updateTabs`. `onDestroy` releases OrderTimerManager.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ResourceUtils;
import unnamed.TabClickListener;
import unnamed.OrdersListFragment;
import unnamed.OrderTimerManager;

public class OrdersTimerActivity extends PatientBaseActivity {
	private Button ordersTabButton;
	private Button timerPlanTabButton;

	private OrdersListFragment ordersFragment = null;
	private OrdersListFragment timerPlanFragment = null;
	/**
	 * 选中的tab
	 */
	private int selectedTabId;
	private int otype;
	private int clinicId;
	private int doctorId;

	/**
	 * 日历的时间
	 */
	private long scheduleTime;

	/**
	 * Paired by index with `sortKeys`: tab 0 shows status `[4]` sorted by `scheduleTime`, tab 1
	 * shows `[6,8]` sorted by `finishTime`.
	 */
	private String[] statusFilters = new String[] { "[4]", "[6,8]" };
	private String[] sortKeys = new String[] { "scheduleTime", "finishTime" };



	public static String[] getStatusFilters(OrdersTimerActivity activity){
		return activity.statusFilters;
	}
	public static String[] getSortKeys(OrdersTimerActivity activity){
		return activity.sortKeys;
	}
	public static int getSelectedTabId(OrdersTimerActivity activity){
		return activity.selectedTabId;
	}
	public static void setSelectedTabId(OrdersTimerActivity activity,int selectedTabId){
		activity.selectedTabId = selectedTabId;
	}
	public static int getDoctorId(OrdersTimerActivity activity){
		return activity.doctorId;
	}
	public static int getClinicId(OrdersTimerActivity activity){
		return activity.clinicId;
	}
	public static int getOtype(OrdersTimerActivity activity){
		return activity.otype;
	}
	public static void setOrdersFragment(OrdersTimerActivity activity,OrdersListFragment ordersFragment){
		activity.ordersFragment = ordersFragment;
	}
	public static OrdersListFragment getOrdersFragment(OrdersTimerActivity activity){
		return activity.ordersFragment;
	}
	public static void setTimerPlanFragment(OrdersTimerActivity activity,OrdersListFragment timerPlanFragment){
		activity.timerPlanFragment = timerPlanFragment;
	}
	public static OrdersListFragment getTimerPlanFragment(OrdersTimerActivity activity){
		return activity.timerPlanFragment;
	}
	

	public static long getScheduleTime(OrdersTimerActivity activity){
		return activity.scheduleTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orders_timer);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		otype = intent.getIntExtra("otype", 2);
		doctorId = intent.getIntExtra("doctorId", -1);
		clinicId = intent.getIntExtra("clinicId", -1);
		// Read from the extra named `scheduleTimer`; 0 when absent.
		scheduleTime = intent.getLongExtra("scheduleTimer", 0);

		// The back button shares the tab listener, so that listener must tell the three views
		// apart by id.
		findViewById(R.id.back_iv).setOnClickListener(tabClickListener);

		// The first tab starts selected, matching the fragment added below.
		selectedTabId = R.id.orders_title_orders_btn;
		ordersTabButton = (Button) findViewById(R.id.orders_title_orders_btn);
		ordersTabButton.setText("待服务");
		timerPlanTabButton = (Button) findViewById(R.id.orders_title_timer_plan_btn);
		timerPlanTabButton.setText("已完成");

		ordersTabButton.setOnClickListener(tabClickListener);
		timerPlanTabButton.setOnClickListener(tabClickListener);

		// Built with the first status filter and sort key so it matches the initially selected
		// tab.
		ordersFragment = new OrdersListFragment(doctorId, clinicId, otype, statusFilters[0], true);
		ordersFragment.setSortKey(sortKeys[0]);
		ordersFragment.setScheduleTime(scheduleTime);
		// `commit` is asynchronous, so the fragment is attached after this method returns.
		getSupportFragmentManager().beginTransaction().add(R.id.orders_main_fl, ordersFragment).commit();
	}

	private View.OnClickListener tabClickListener = new TabClickListener(this);

	public static void updateTabs(OrdersTimerActivity activity,int id){
		activity.updateTabs(id);
	}
	/**
	 * Restyles the two buttons so the chosen one is highlighted; any other id leaves both
	 * unchanged.
	 */
	private synchronized void updateTabs(int id) {
		if (id == R.id.orders_title_orders_btn) {
			ordersTabButton.setTextColor(ResourceUtils.getColor(R.color._0ec5ba));
			ordersTabButton.setBackgroundResource(R.drawable.btn_find_left_select_corner);
			timerPlanTabButton.setBackgroundResource(R.drawable.btn_find_right_unselect_corner);
			timerPlanTabButton.setTextColor(ResourceUtils.getColor(R.color._FFFFFF));
		} else if (id == R.id.orders_title_timer_plan_btn) {
			ordersTabButton.setTextColor(ResourceUtils.getColor(R.color._FFFFFF));
			ordersTabButton.setBackgroundResource(R.drawable.btn_find_left_unselect_corner);
			timerPlanTabButton.setBackgroundResource(R.drawable.btn_find_right_select_corner);
			timerPlanTabButton.setTextColor(ResourceUtils.getColor(R.color._0ec5ba));
		}

	}

	@Override  
	protected void onDestroy() {  
	    super.onDestroy();
		// Released after `super.onDestroy()`, once the activity and its fragments are torn down.
		OrderTimerManager.release();
	}
}
