/*
 * Lists contract invitations in two tabs, received (tab 0) and sent (tab 1), for the doctor or
 * clinic whose id comes in the Intent. onCreate reads the extras and views in initViews, creates
 * the NoticeListCallback, then either loads the received tab or simulates a tap on the send tab.
 * Each tab switch restyles the tabs, swaps the divider and empty-state text, tells the adapter the
 * tab and calls loadPage. loadPage shows the loading indicator and asks UserApi.getNotices for the
 * notices with dataLoader as the callback.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.NoticeListCallback;
import unnamed.NoticeAdapter;
import unnamed.UserApi;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;
import unnamed.ResourceUtil;

/**
 * 签约邀请
 *
 */
public class NoticeActivity extends PatientBaseActivity implements View.OnClickListener {

	public NoticeAdapter messageAdapter;

	public ListView listView;

	TextView titleView;

	TextView contentView;

	TextView receiveTab, sendTab;

	TextView receiveCountView, sendCountView;

	View receiveDivider, sendDivider;

	public LinearLayout emptyLayout;

	/**
	 * -1 means the Intent gave no id; whether doctorId is set decides the page argument and the
	 * adapter's flag.
	 */
	int doctorId = -1;
	int clinicId = -1;
	/**
	 * 0 for received and 1 for sent; any other value makes onCreate load nothing.
	 */
	int tabType = 0;// 默认收到

	BasePresenter dataLoader;

	public static LoadingHelper getLoader(NoticeActivity par) {
		return par.loadingHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice);
		initViews();
		// Must come before any loadPage call, because dataLoader is passed to getNotices and is
		// null until here.
		initLoader();
		if(tabType == 0){
			// The page argument depends on the tab and on doctorId: with doctorId set, received
			// asks for 0 and sent for 1; without it, received asks for 1 and sent for 0.
			loadPage(doctorId != -1 ? 0 : 1);
		}else if(tabType == 1){
			// performClick runs onClick for the send tab, so its styling and its load both happen
			// there.
			sendTab.performClick();
		}
	}

	protected void loadPage(int pageIndex) {
        loadingHelper.show(this);
		// Each id is passed as read, -1 when absent.
		UserApi.getNotices(this, doctorId != -1 ? doctorId : -1, clinicId != -1 ? clinicId : -1, pageIndex, dataLoader);
	}

    private void initViews() {
		Intent intent = getIntent();
		doctorId = intent.getIntExtra("doctorId", -1);
		clinicId = intent.getIntExtra("clinicId", -1);
		tabType =intent.getIntExtra("type", 0);
		int inCount = intent.getIntExtra("inCount", 0);
		receiveCountView = (TextView) findViewById(R.id.receive_num_tv);
		// The received badge shows inCount only when it is positive and is hidden otherwise.
		if(inCount > 0){
			receiveCountView.setText(inCount+"");
			receiveCountView.setVisibility(View.VISIBLE);
		}else{
			receiveCountView.setVisibility(View.GONE);
		}
		sendCountView = (TextView) findViewById(R.id.send_num_tv);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("签约邀请");
		contentView = (TextView) findViewById(R.id.content_tv);
		listView = (ListView) findViewById(R.id.main_lv);
		// The adapter is given the starting tab, whether a doctor id came in, and the received
		// badge view.
		messageAdapter = new NoticeAdapter(this, tabType, doctorId != -1);
		messageAdapter.setReceiveCountView(receiveCountView);
		listView.setAdapter(messageAdapter);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
		receiveTab = (TextView) findViewById(R.id.receive_tv);
		receiveTab.setOnClickListener(this);
		sendTab = (TextView) findViewById(R.id.send_tv);
		sendTab.setOnClickListener(this);
		receiveDivider = findViewById(R.id.receive_divider_vi);
		sendDivider = findViewById(R.id.send_divider_vi);
	}

	private void initLoader() {
		dataLoader = new NoticeListCallback(this, this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.receive_tv) {
			receiveTab.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
			receiveDivider.setVisibility(View.VISIBLE);
			sendTab.setTextColor(ResourceUtil.getColor(R.color._bddcdf));
			sendDivider.setVisibility(View.GONE);
			contentView.setText("暂无收到签约邀请");
			messageAdapter.setTab(0);
			// Switching back to received uses the same page rule as onCreate.
			loadPage(doctorId != -1 ? 0 : 1);
		} else if (id == R.id.send_tv) {
			sendTab.setTextColor(ResourceUtil.getColor(R.color._0ec5ba));
			sendDivider.setVisibility(View.VISIBLE);
			receiveTab.setTextColor(ResourceUtil.getColor(R.color._bddcdf));
			receiveDivider.setVisibility(View.GONE);
			contentView.setText("暂无发出签约邀请");
			messageAdapter.setTab(1);
			// Opening the sent tab hides the sent badge; nothing in this class shows it again.
			sendCountView.setVisibility(View.GONE);
			loadPage(doctorId != -1 ? 1 : 0);
		}
	}

}
