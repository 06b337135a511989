/*
 * Shows a pull-to-refresh list of orders whose title, filter tabs and badge counts depend on the
 * order type passed in the starting intent. onCreate builds the views, shows the unread badges and
 * starts the first load. refresh creates the adapter once, then asks UserApi to load orders for
 * the doctor, clinic and patient ids plus the current condition string. Tab clicks go through the
 * static selectCondition, which swaps that condition and restyles the tabs. A result code 9 from
 * another screen sets one listed order to status 4 in place, without a reload.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ArrayUtils;
import unnamed.ConditionClickListener;
import unnamed.ItemActionListener;
import unnamed.OrderItemCallback;
import unnamed.OrderItemClickListener;
import unnamed.OrdersAdapter;
import unnamed.OrdersLoadCallback;
import unnamed.RefreshListener;
import unnamed.ResourceUtil;
import unnamed.ToolbarClickListener;
import unnamed.UnreadCounts;
import unnamed.UserApi;

public class OrdersActivity extends PatientBaseActivity{

	/**
	 * Tab view ids for order type 1; each index pairs with the same index in conditionValues, so
	 * the two arrays must keep the same length and order.
	 */
	private int[] conditionIds;
	/**
	 * Tab view ids for every other order type, paired by index with otherConditionValues in the
	 * same way.
	 */
	private int[] otherConditionIds;
	/**
	 * Bracketed status lists sent as the condition to UserApi.loadOrders; for example, the first
	 * tab sends "[2,4]". The codes match the status values that ReservationActivity labels (-1, 2,
	 * 4, 6, 8).
	 */
	private String[] conditionValues;
	private String[] otherConditionValues;
	/**
	 * Condition of the selected tab, read by every refresh; set in initViews and replaced by
	 * selectCondition.
	 */
	private String condition;
	private int selectedConditionId;
	private ListView listView;
	private PullToRefreshListView refreshList;
	/**
	 * The clinic, patient and doctor ids are -1 when the intent lacks them, and all three go to
	 * both the adapter and the load call.
	 */
	private int clinicId;
	private int patientId;

	private int doctorId;
	/**
	 * 1, 2 or 3 picks the title. Only 1 uses the three-tab row, and refreshBadges updates badges
	 * only for 2 and 3. Any other value leaves the title unset but still uses the four-tab row.
	 */
	private int orderType;
	private LinearLayout emptyLayout;
	/**
	 * Created on the first refresh and reused afterwards, so the ListView gets its adapter only
	 * once.
	 */
	private OrdersAdapter adapter = null;
	private ItemActionListener itemCallback = new OrderItemCallback(this); 

	private View.OnClickListener conditionClickListener = new ConditionClickListener(this);
	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);

	private TextView emptyText;
	private TextView noPayCountText;
	private TextView isPayCountText;

	private void initViews() {
		conditionIds = new int[] {
				R.id.orders_condition_start_ll,R.id.orders_condition_done_ll,R.id.orders_condition_cancle_ll
		};
		otherConditionIds = new int[] {
				R.id.orders_condition_other_start_ll,R.id.orders_condition_other_pay_ll,R.id.orders_condition_other_done_ll,R.id.orders_condition_other_cancle_ll
		};
		conditionValues = new String[] {
				"[2,4]","[6,8]","[-1]"
		};
		otherConditionValues = new String[] {
				"[2]","[4]","[6,8]","[-1]"
		};


		TextView tv = (TextView) findViewById(R.id.title_tv);
		noPayCountText = (TextView) findViewById(R.id.orders_condition_other_no_pay_number_tv);
		isPayCountText = (TextView) findViewById(R.id.orders_condition_other_is_pay_number_tv);

		Intent intent = getIntent();
		// A missing "otype" extra falls back to type 1, the personal order list.
		orderType = intent.getIntExtra("otype", 1);
		doctorId = intent.getIntExtra("doctorId", -1);
		clinicId = intent.getIntExtra("clinicId", -1);
		patientId = intent.getIntExtra("patientId", -1);
		emptyText = (TextView) findViewById(R.id.content_tv);
		emptyText.setText("暂无数据");
		switch (orderType) {
		case 1:
			tv.setText("我的订单");
			break;
		case 2:
			tv.setText("医生任务");
			break;
		case 3:
			tv.setText("诊所订单");
			break;

		}
		emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
		findViewById(R.id.back_iv).setOnClickListener(toolbarClickListener);
		findViewById(R.id.right_btn).setOnClickListener(toolbarClickListener);
		refreshList = (PullToRefreshListView) findViewById(R.id.orders_list_pull_lv);

		// Only pull-down refresh is on; scroll-loading and pull-up loading are off, so new loads
		// come only from pulling down or explicit refresh calls.
		refreshList.setScrollLoadEnabled(false);
		refreshList.setPullLoadEnabled(false);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setOnRefreshListener(new RefreshListener(this));

		// Header and footer are added here, before refresh sets the adapter, which older Android
		// versions require for header views.
		listView = (ListView) refreshList.getRefreshableView();
		listView.setCacheColorHint(0);
		// The divider is transparent and spacing comes only from its 5dp height.
		listView.setDivider(new ColorDrawable(0));
		listView.setSelector(new ColorDrawable(0));
		listView.setDividerHeight(ResourceUtil.getDimenPixel(R.dimen.dp5));
		// The spacers are added as not selectable (false), so taps on them are not reported to the
		// item click listener.
		listView.addHeaderView(createHeaderSpacer(),null,false);
		listView.addFooterView(createFooterSpacer(),null,false);

		listView.setOnItemClickListener(new OrderItemClickListener(this));
		// Both branches start on their first tab, for example type 2 begins with condition "[2]".
		// Only the matching row of tabs is made visible and given the click listener.
		if(orderType==1){
			selectedConditionId = R.id.orders_condition_start_ll;
			condition = conditionValues[0];
			int index = ArrayUtils.indexOf(conditionIds, selectedConditionId);
			condition = conditionValues[index];
			findViewById(R.id.orders_condition_patient_ll).setVisibility(View.VISIBLE);
			for (int i = 0; i < conditionIds.length; i++) {
				findViewById(conditionIds[i]).setOnClickListener(conditionClickListener);
			}
		}else{
			selectedConditionId = R.id.orders_condition_other_start_ll;
			int index = ArrayUtils.indexOf(otherConditionIds, selectedConditionId);
			condition = otherConditionValues[index];
			findViewById(R.id.orders_condition_other_ll).setVisibility(View.VISIBLE);
			for (int i = 0; i < otherConditionIds.length; i++) {
				findViewById(otherConditionIds[i]).setOnClickListener(conditionClickListener);
			}
		}
	}

	@Override
	public void refresh(boolean onlyLocal) {
		if(adapter==null){
			adapter = new OrdersAdapter(this);
			adapter.setItemCallback(itemCallback);
			adapter.setClinicId(clinicId);
			adapter.setDoctorId(doctorId);
			adapter.setPatientId(patientId);
			adapter.setOrderType(orderType);
			listView.setAdapter(adapter);
		}
		// The callback receives onlyLocal, so the flag passed to refresh reaches the load result
		// handling.
		loadingHelper.show(this);
		UserApi.loadOrders(this,doctorId,clinicId,patientId,condition,new OrdersLoadCallback(this,this,onlyLocal));
	}

	/**
	 * Resets both pull indicators so the list can accept another pull after a load.
	 */
	public void finishRefresh() {
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpLoadComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orders);
		initViews();
		// Badges are filled before the first load so they show while the list is loading.
		refreshBadges();
		refresh(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Badges are read again on every resume because the UnreadCounts fields are static and can
		// change while this screen is not in front.
		refreshBadges();
	}

	/**
	 * Type 2 shows only doctorTaskCount, on the isPay badge. Type 3 shows noPayCount and
	 * isPayCount. Type 1 leaves both badges as the layout set them. A count of zero or less hides
	 * its badge; for example, noPayCount 3 shows "3" and 0 hides it.
	 */
	private void refreshBadges() {
		//提醒badges
		if(orderType==2){
			if(UnreadCounts.doctorTaskCount>0){
				isPayCountText.setText(UnreadCounts.doctorTaskCount+"");
				isPayCountText.setVisibility(View.VISIBLE);
			}else{
				isPayCountText.setVisibility(View.GONE);
			}
		}else if(orderType == 3) {
			if(UnreadCounts.noPayCount>0){
				noPayCountText.setText(UnreadCounts.noPayCount+"");
				noPayCountText.setVisibility(View.VISIBLE);
			}else{
				noPayCountText.setVisibility(View.GONE);
			}
			if(UnreadCounts.isPayCount>0){
				isPayCountText.setText(UnreadCounts.isPayCount+"");
				isPayCountText.setVisibility(View.VISIBLE);
			}else{
				isPayCountText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each tab must be a LinearLayout whose child 0 is the label, either directly or as the first
	 * child of a RelativeLayout, and whose child 1 is the underline. The clicked tab gets a
	 * visible underline and the accent color; its siblings get INVISIBLE and grey. Siblings that
	 * are not LinearLayouts are skipped.
	 */
	private void updateTabSelection(View v) {
		int vid = v.getId();
		LinearLayout parent = (LinearLayout) v.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if(child instanceof LinearLayout){
				LinearLayout l = (LinearLayout) child;
				l.getChildAt(1).setVisibility((child.getId() == vid?View.VISIBLE:View.INVISIBLE));
				TextView tv = null;
				if(l.getChildAt(0) instanceof RelativeLayout){
					tv = (TextView) ((RelativeLayout)(l.getChildAt(0))).getChildAt(0);
				}else{
					tv = (TextView) l.getChildAt(0);
				}
				tv.setTextColor((child.getId() == vid?ResourceUtil.getColor(R.color._0ec5ba):ResourceUtil.getColor(R.color._a8a8a8)));
				l.invalidate();
			}
		}
	}

	/**
	 * Searches the type-1 tabs first and falls back to the other tabs, so the view must carry one
	 * of the registered tab ids. It changes only the condition and tab styling and does not call
	 * refresh itself.
	 */
	public static void selectCondition(OrdersActivity activity, View v) {
		int index = ArrayUtils.indexOf(activity.conditionIds, v.getId());
		activity.condition = index >= 0 ? activity.conditionValues[index]
				: activity.otherConditionValues[ArrayUtils.indexOf(activity.otherConditionIds, v.getId())];
		activity.selectedConditionId = v.getId();
		activity.updateTabSelection(v);
	}

	/**
	 * Uses AbsListView.LayoutParams because list children need that type; the spacer is 5dp tall.
	 */
	private View createFooterSpacer() {
		View spacer = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtil.getDimenPixel(R.dimen.dp5));
		spacer.setLayoutParams(params);
		return spacer;
	}
	/**
	 * The 5dp spacer is wrapped in a vertical LinearLayout, which keeps its own
	 * LinearLayout.LayoutParams valid inside the list.
	 */
	private View createHeaderSpacer() {
		LinearLayout spaceView = new LinearLayout(this);
		spaceView.setOrientation(LinearLayout.VERTICAL);
		View v = new View(this);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimenPixel(R.dimen.dp5));
		v.setLayoutParams(params);
		spaceView.addView(v);

		return spaceView;
	}
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 9 needs both a "position" and an "ordersType" extra and an existing adapter. The
		// position is used as an adapter index, and that order's JSON is edited in place before
		// the list redraws.
		if(resultCode==9){
			int index = data.getIntExtra("position", -1);
			int otype = data.getIntExtra("ordersType", -1);
			if(index!=-1 && otype!=-1 && adapter!=null){
				JSONObject o = (JSONObject) adapter.getItem(index);
				try {
					o.put("status", 4);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
