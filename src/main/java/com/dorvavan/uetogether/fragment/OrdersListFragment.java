/*
 * Base for paged, pull-to-refresh order lists that differ only in the status codes they request,
 * optionally narrowed to one doctor and one clinic. Subclasses supply the codes through getStatus.
 * initDone sets up the list and starts the first load, and loadData fetches one page from
 * DoctorApi and replaces or appends the adapter's rows. Tapping a row opens OrdersDetailActivity
 * with that order's id. pageNumber is advanced before a scroll-load and rolled back if that
 * request fails.
 */
package com.dorvavan.uetogether.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.orders.OrdersDetailActivity;
import com.dorvavan.uetogether.adapter.PatientOrdersListAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.DoctorApi;
import unnamed.JsonResponseCallback;
import unnamed.UiUtil;

public abstract class OrdersListFragment extends PullViewBaseFragment {

    protected PatientOrdersListAdapter mAdapter;
    /**
     * This is filled during field initialisation, before a subclass constructor body runs, so
     * getStatus overrides must not rely on subclass fields; the ones here return fixed arrays.
     */
    protected String[] status = getStatus();

    /**
     * Returns the status codes sent as the order filter, and one array may hold several codes.
     */
    protected abstract String[] getStatus();

    @Override
    protected void initDone() {
        empty = (TextView) root.findViewById(R.id.empty_tv);
        // Transparent dividers dp10 high act as spacing between rows.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(UiUtil.getDimen(R.dimen.dp10));
        mListView.addHeaderView(UiUtil.createPaddingView(getActivity()), null, false);
        mListView.addFooterView(UiUtil.createPaddingView(getActivity()), null, false);

        mAdapter = new PatientOrdersListAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: the first order row sits at list position 1 and maps to adapter index
                // 0.
                JSONObject obj = (JSONObject) mAdapter.getItem(position - 1);//加了header
                Intent in = new Intent(getActivity(), OrdersDetailActivity.class);
                in.putExtra("orderid", obj.optLong("id"));
                startActivity(in);
            }
        });
        loadData(true);
    }

    @Override
    protected int getPullViewId() {
        return R.id.common_list_plv;
    }

    @Override
    protected int getViewResource() {
        return R.layout.v_common_listview;
    }

    @Override
    protected void loadData(final boolean isPullDown) {
        // A pull-down resets to page 1 and shows the loading dialog; a scroll-load moves to the
        // next page.
        if (isPullDown) {
            pageNumber = 1;
            loading.show(getActivity());
        } else
            pageNumber++;
        // doctorid and clinicid are 0 unless their setters were called before this load.
        DoctorApi.getOrders(getActivity(), AppConstants.ORDER_TYPE, status, pageNumber, doctorid, clinicid, new JsonResponseCallback(getActivity()) {
            @Override
            public void onSuccess(Response response, JSONObject resultMap) {
                super.onSuccess(response, resultMap);
                int rspCode = resultMap.optInt("resCode");
                if (rspCode == 0) {
                    // Example: on page 1 of 4 scroll loading is enabled, and on page 4 of 4 it is
                    // disabled.
                    if (pageNumber < resultMap.optInt("pgTotalPageNum"))
                        mPullToRefreshListView.setScrollLoadEnabled(true);
                    else
                        mPullToRefreshListView.setScrollLoadEnabled(false);
                    ArrayList<JSONObject> list = new ArrayList<>();
                    JSONArray array = resultMap.optJSONArray("pgResultList");
                    // A missing list gives an empty page, which still clears the rows on a
                    // pull-down.
                    if (array != null)
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optJSONObject(i));
                        }
                    if (isPullDown) {
                        mAdapter.setList(list);
                    } else
                        mAdapter.addAll(list);
                    if (mAdapter.getCount() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Only a scroll-load moved pageNumber forward, so only it is rolled back; a
                    // pull-down stays at 1.
                    if (!isPullDown)
                        --pageNumber;
                    onError(rspCode, resultMap.optString("resMsg"));
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                if (!isPullDown)
                    --pageNumber;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onRefreshComplete();
                if(loading != null) loading.dismiss();
            }
        });
    }

    /**
     * These filters are passed with each request, so set them before initDone's first load if that
     * load should use them.
     */
    private int clinicid;
    private int doctorid;

    public int getClinicid() {
        return clinicid;
    }

    public void setClinicid(int clinicid) {
        this.clinicid = clinicid;
    }

    public int getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(int doctorid) {
        this.doctorid = doctorid;
    }
}
