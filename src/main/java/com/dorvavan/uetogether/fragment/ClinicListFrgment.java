/*
 * Shows a paged, pull-to-refresh list of clinics filtered by a type id and search text, and opens
 * ClinicActivity for a tapped row. initDone styles the list, wires the adapter and starts the
 * first load. loadData asks ClinicApi for one page and either replaces or appends the adapter's
 * rows. The inherited pageNumber counter moves forward before a scroll-load and moves back when a
 * request fails, so the next scroll asks for the same page again.
 */
package com.dorvavan.uetogether.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.adpter.ClinicListAdapter;
import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ClinicApi;
import unnamed.JsonResponseCallback;
import unnamed.UiUtil;

public class ClinicListFrgment extends PullViewBaseFragment {

    private ClinicListAdapter mAdapter;
    /**
     * tid and text are sent as filters with every request; they stay 0 and null until setSearchVal
     * is called.
     */
    private int tid;
    private String text;

    @Override
    protected void initDone() {
        empty = (TextView) root.findViewById(R.id.empty_tv);
        mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e0e0e0)));
        mListView.setDividerHeight(1);
        // Header and footer are padding views, marked non-selectable, and they are added before
        // setAdapter.
        mListView.addHeaderView(UiUtil.createPaddingView(getActivity()), null, false);
        mListView.addFooterView(UiUtil.createPaddingView(getActivity()), null, false);

        mAdapter = new ClinicListAdapter(getActivity(), this);
        mAdapter.setArrow(true);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The adapter's own click listener supplies this position, and it goes to getItem
                // with no header offset subtracted.
                JSONObject obj = (JSONObject) mAdapter.getItem(position);
                Intent in = new Intent(getActivity(), ClinicActivity.class);
                in.putExtra("clinicid", obj.optInt("id"));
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
        // A pull-down restarts at page 1 and shows the loading dialog; a scroll-load moves to the
        // next page before the request is sent.
        if (isPullDown) {
            pageNumber = 1;
            loading.show(getActivity());
        } else
            pageNumber++;
        ClinicApi.getClinicList(getActivity(), -1, tid, text, pageNumber, -1, -1, -1, new JsonResponseCallback(getActivity()) {
            @Override
            public void onSuccess(Response response, JSONObject resultMap) {
                super.onSuccess(response, resultMap);
                int rspCode = resultMap.optInt("resCode");
                if (rspCode == 0) {
                    // Scroll loading stays on only while pages remain: page 2 of 3 keeps it on,
                    // and page 3 of 3 turns it off.
                    if (pageNumber < resultMap.optInt("pgTotalPageNum"))
                        mPullToRefreshListView.setScrollLoadEnabled(true);
                    else
                        mPullToRefreshListView.setScrollLoadEnabled(false);
                    JSONArray array = resultMap.optJSONArray("pgResultList");
                    ArrayList<JSONObject> list = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optJSONObject(i));
                        }
                    }
                    // Page 1 replaces the rows, and later pages are appended.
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
                    // Undo the increment so the failed page is requested again next time.
                    --pageNumber;
                    onError(rspCode, resultMap.optString("resMsg"));
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                --pageNumber;
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if(loading != null) loading.dismiss();
                // Closes the loading dialog and ends the pull-to-refresh animation for this
                // request.
                onRefreshComplete();
            }
        });
    }

    /**
     * Only stores the filters and does not reload; the new values apply from the next loadData
     * call.
     */
    public void setSearchVal(int tid, String text) {
        this.tid = tid;
        this.text = text;
    }
}
