/*
 * Shows the hospitalization list for one clinic in a pull-to-refresh list. The clinic id is read
 * from the intent, and each load fetches the whole list through HospitalizeListCallback.
 */
package com.dorvavan.uetogether.activity.hospitalize;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.BaseListAdapter;
import unnamed.ApiClient;
import unnamed.ResourceUtils;
import unnamed.HospitalizeRefreshListener;
import unnamed.HospitalizeItemListener;
import unnamed.HospitalizeBackListener;
import unnamed.HospitalizeListCallback;
import unnamed.HospitalizeAdapter;
import unnamed.ApiRequest;

public class SearchHospitalizeActivity extends PatientBaseActivity {
    private int clinicId;

    public static ApiClient getDataSource(SearchHospitalizeActivity instance) {
        return instance.apiClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_hospitalize);
        initList();
        // initList must run first because it sets clinicId, which loadData sends with the request.
        loadData(true);
    }

    protected PullToRefreshListView refreshList;
    protected ListView listView;
    public BaseListAdapter adapter = null;

    private void initList() {
        // -1 when the intent has no "clinicId" extra, and that value is still sent with the
        // request.
        clinicId = getIntent().getIntExtra("clinicId", -1);
        refreshList = (PullToRefreshListView) findViewById(R.id.hospitalize_list_pull_lv);
        // Only pull-down refresh is enabled, so there is no paging; every load replaces the full
        // list.
        refreshList.setScrollLoadEnabled(false);
        refreshList.setPullLoadEnabled(false);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setOnRefreshListener(new HospitalizeRefreshListener(this));
        listView = refreshList.getRefreshableView();
        // A zero cache colour hint and a ColorDrawable(0) divider are both fully transparent, so
        // each divider shows as a 1px gap.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(ResourceUtils.getDimension(R.dimen.px1));
        // Passing false keeps the spacer from being selected or clicked, and it adds a 5dp gap
        // below the last row.
        listView.addFooterView(createFooterSpacer(), null, false);
        adapter = new HospitalizeAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItemListener(new HospitalizeItemListener(this));
        findViewById(R.id.left_iv).setOnClickListener(new HospitalizeBackListener(this));
    }

    @Override
    public void loadData(boolean isRefresh) {
        // isRefresh is ignored, so an initial load and a pull refresh make the same request.
        ApiRequest.getHospitalizeList(this, clinicId, new HospitalizeListCallback(this, this));
    }

    private View createFooterSpacer() {
        View view = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ResourceUtils.getDimension(R.dimen.dp5));
        view.setLayoutParams(params);
        return view;
    }
}
