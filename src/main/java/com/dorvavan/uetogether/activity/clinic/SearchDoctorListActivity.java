/*
 * Shows a paged, pull-to-refresh list of doctors from DoctorApi.searchDoctors, filtered by the tag
 * id and text from the launch intent. With a "mode" extra of 2 the list is used for authorization:
 * tapping a doctor whose dossierStatus is not 1 opens AuthDialog, and confirming calls
 * ClinicApi.authorizeDossier and marks that row locally. In any other mode a tap opens
 * DoctorInfoActivity. initDone builds the list and starts the first load, and loadData serves both
 * refresh and next-page loads, keeping pageNumber in step with the responses.
 */
package com.dorvavan.uetogether.activity.clinic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.activity.PullViewBaseActivity;
import com.dorvavan.common.module.adpter.DoctorListAdapter;
import com.dorvavan.uetogether.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ClinicApi;
import unnamed.ClickGuard;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.AuthDialog;
import unnamed.AppConstants;
import unnamed.UiUtil;

public class SearchDoctorListActivity extends PullViewBaseActivity {

    private DoctorListAdapter mAdapter;

    /**
     * Tag filter for the search; -1 when the intent has no "tagid" extra.
     */
    private int tid;
    private String text;

    /**
     * 2 selects the authorization behaviour; -1 when absent.
     */
    private int mode;
    private TextView titleTv;

    @Override
    protected int getViewResource() {
        return R.layout.act_common_title_listview;
    }

    @Override
    protected int getPullViewId() {
        return R.id.common_list_plv;
    }

    @Override
    protected void initDone() {
        titleTv = (TextView) findViewById(R.id.title_tv);

        // Shown only when the adapter ends up with no rows after a load.
        empty = (TextView) findViewById(R.id.empty_tv);
        Intent intent = getIntent();
        mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e0e0e0)));
        mListView.setDividerHeight(1);
        mListView.addHeaderView(UiUtil.createSpacerView(this), null, false);
        mListView.addFooterView(UiUtil.createSpacerView(this), null, false);
        mAdapter = new DoctorListAdapter(this, this);
        mAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Declared final so the nested dialog and network callbacks can update this same
                // row object.
                final JSONObject item = (JSONObject) mAdapter.getItem(position);
                if (mode == 2) {
                    // Rows already at dossierStatus 1 do nothing when tapped in mode 2.
                    if (item.optInt("dossierStatus") != 1) {
                        AuthDialog.show(SearchDoctorListActivity.this, new ActionCallback() {
                            @Override
                            public void onAction(Object... args) {
                                loading.show(SearchDoctorListActivity.this);
                                // The doctor row's "id" is the only row value sent; the spinner
                                // shown here is dismissed in onFinish.
                                ClinicApi.authorizeDossier(SearchDoctorListActivity.this, -1, item.optInt("id"), AppConstants.DEFAULT_AUTH_TYPE, 1, -1,
                                        new JsonResponseCallback(SearchDoctorListActivity.this) {
                                            @Override
                                            public void onSuccess(Response response, JSONObject result) {
                                                super.onSuccess(response, result);
                                                int resCode = result.optInt("resCode");
                                                if (resCode == 0) {

                                                    try {
                                                        UiUtil.showToast("授权成功");
                                                        // Writing into the JSONObject held by the adapter
                                                        // and then notifying redraws the row as authorized
                                                        // without reloading. put declares JSONException,
                                                        // hence the try.
                                                        item.put("dossierStatus", 1);
                                                        mAdapter.notifyDataSetChanged();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                } else
                                                    onError(resCode, result.optString("resMsg"));
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                if (loading != null)
                                                    loading.dismiss();
                                            }
                                        });
                            }
                        });
                    }
                } else {
                    Intent mIntent = new Intent(SearchDoctorListActivity.this, DoctorInfoActivity.class);
                    mIntent.putExtra("doctorId", item.optInt("id"));
                    startActivity(mIntent);
                }
            }
        });
        mListView.setAdapter(mAdapter);

        // These are read before loadData below, which sends tid and text with every page request.
        tid = intent.getIntExtra("tagid", -1);
        text = intent.getStringExtra("text");
        mode = intent.getIntExtra("mode", -1);
        if (mode == 2) {
            titleTv.setText("病历授权");
            // Only mode 2 is passed to the adapter; other modes instead show a row arrow.
            mAdapter.setMode(mode);
        } else {
            titleTv.setText("医生列表");
            mAdapter.setArrow(true);
        }


        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.check())
                    finish();
            }
        });

        loadData(true);
    }

    @Override
    protected void loadData(final boolean isLoadOrRefresh) {
        // true restarts at page 1 with the spinner; false moves on to the next page before the
        // request.
        if (isLoadOrRefresh) {
            pageNumber = 1;
            loading.show(this);
        } else {
            pageNumber++;
        }
        DoctorApi.searchDoctors(this, -1, tid, text, pageNumber, new JsonResponseCallback(this) {
            @Override
            public void onSuccess(Response response, JSONObject result) {
                super.onSuccess(response, result);
                int resCode = result.optInt("resCode");

                if (resCode == 0) {
                    int pageTotal = result.optInt("pgTotalPageNum");
                    // Example: on page 2 of pgTotalPageNum 3, scroll loading stays on; on page 3
                    // it is turned off.
                    if (pageNumber < pageTotal)
                        mPullToRefreshListView.setScrollLoadEnabled(true);
                    else
                        mPullToRefreshListView.setScrollLoadEnabled(false);
                    JSONArray array = result.optJSONArray("pgResultList");
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    // A missing or empty array gives an empty list, which on a refresh clears the
                    // adapter.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optJSONObject(i));
                        }
                    }
                    // A refresh replaces the rows; a next-page load appends them.
                    if (isLoadOrRefresh)
                        mAdapter.setList(list);
                    else
                        mAdapter.addAll(list);

                    if (mAdapter.getCount() > 0)
                        empty.setVisibility(View.GONE);
                    else
                        empty.setVisibility(View.VISIBLE);
                } else {
                    // Undoes the increment so the next load asks for the same page again. A failed
                    // refresh leaves 0, and the next load-more raises it back to 1.
                    pageNumber--;
                    onError(resCode, result.optString("resMsg"));
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                // Same rollback on network failure, so pageNumber tracks the last page actually
                // received.
                pageNumber--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loading != null)
                    loading.hide();
                // Ends the pull indicators on every outcome.
                onRefreshComplete();
            }
        });
    }
}
