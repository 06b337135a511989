/*
 * Runs an order search screen whose keyword field is watched by SearchTextWatcher. `loadData`
 * builds a request map from the public `keyword` field plus a clinic or doctor scope read from
 * AppConfig2. Results go to SearchCallback, and the public fields let the watcher, listeners and
 * callback read and update the keyword, field and adapter.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResponseCallback;
import unnamed.ApiClient;
import unnamed.ResourceUtils;
import unnamed.ClickListener;
import unnamed.SearchCallback;
import unnamed.SearchRefreshListener;
import unnamed.SearchTextWatcher;
import unnamed.SearchAdapter;
import unnamed.ApiRequest;
import unnamed.AppConfig2;

public class OrdersSearchActivity extends PatientBaseActivity {
	/**
	 * Public so the text watcher, click listener and callback can read and change the search
	 * state.
	 */
	public EditText keywordEditText;
	PullToRefreshListView resultList;
	ListView resultListView;
	int otype;

	public String keyword;

	public SearchAdapter searchAdapter;


	public static ApiClient getHelper(OrdersSearchActivity activity){
		return activity.apiClient;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contacts_search);

		initViews();
	}

	@Override
	public void loadData(boolean isRefresh) {
		// Runs the base `loadData` before building the request.
		super.loadData(isRefresh);
		Map map = new HashMap();
		map.put("search", keyword);
		// A positive global `clinicId` scopes the search to that clinic alone; only without one
		// does a doctor search by their own id and clinic. With neither, only the keyword is sent.
		if (AppConfig2.clinicId > 0){
			map.put("clinicId", AppConfig2.clinicId);
		}else if (AppConfig2.isDoctor){
			map.put("doctorId", ApiRequest.currentDoctorId);
			map.put("clinicId", AppConfig2.doctorClinicId);
		}
		ApiRequest.searchOrders((Context) this, map, (ResponseCallback) new SearchCallback(this, this));
	}

	private void initViews() {
		// -1 when the intent has no `otype`; it is passed straight to the adapter.
		otype = getIntent().getIntExtra("otype", -1);

		resultList = (PullToRefreshListView) findViewById(R.id.main_prlv);
		resultList.setScrollLoadEnabled(false);
		resultList.setPullLoadEnabled(false);
		// All three pull modes are disabled, so the list does not offer pull-to-refresh or
		// pull-to-load gestures.
		resultList.setPullRefreshEnabled(false);
		resultList.setOnRefreshListener(new SearchRefreshListener(this));

		resultListView = (ListView) resultList.getRefreshableView();
		resultListView.setCacheColorHint(Color.TRANSPARENT);
		// Rows are separated by a one-pixel coloured divider.
		resultListView.setDivider(new ColorDrawable(ResourceUtils.getColor(R.color._e5e5e5)));

		resultListView.setDividerHeight(ResourceUtils.getDimensionPixel(R.dimen.px1));

		searchAdapter = new SearchAdapter(this, otype);
		resultListView.setAdapter(searchAdapter);

		findViewById(R.id.search_keyword_clear_iv).setOnClickListener(clickListener);
		findViewById(R.id.back_iv).setOnClickListener(clickListener);
		keywordEditText = (EditText) findViewById(R.id.search_keyword_et);
		keywordEditText.setHint("搜索患者昵称、姓名、备注名、手机号");
		keywordEditText.addTextChangedListener(new SearchTextWatcher(this));
	}

	private View.OnClickListener clickListener = new ClickListener(this);

}
