/*
 * Shows combined clinic and doctor search results in a pull-to-refresh list. Callers pass a
 * keyword and tag id through setValue, which reloads only when either one changes. loadData sends
 * both to DoctorApi.search and flattens the response into one list, clinics first and doctors
 * second, with each group capped at MAX_LIMIT rows plus a trailing "more" row when the server
 * returned extra. Every row carries an srmode number, and the click listener set up in initDone
 * uses it to choose the screen to open; the list screens receive the current tagid and keyword.
 */
package com.dorvavan.uetogether.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.hospitalize.ClinicListActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.clinic.SearchDoctorListActivity;
import com.dorvavan.uetogether.adapter.SearchResultAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DoctorApi;
import unnamed.JsonResponseCallback;
import unnamed.UiUtil;

public class SearchResultFragment extends PullViewBaseFragment {

    /**
     * Created in initDone and used by clear() and loadData, so clear() must not run before
     * initDone.
     */
    private SearchResultAdapter mAdapter;
    private String keyword;           // 搜索关键字
    /**
     * Tag id of the current query. It stays 0 until setValue runs, and clear() resets it to -1.
     */
    private int tagid;

    /**
     * Rows shown per group. With 5 clinics the list gets 3 clinic rows and one srmode 4 row; with
     * exactly 3 it gets 3 rows and no extra row.
     */
    private static final int MAX_LIMIT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDone() {
        empty = (TextView) root.findViewById(R.id.empty_tv);

        mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e0e0e0)));
        mListView.setDividerHeight(1);

        mAdapter = new SearchResultAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);

        // 响应点击
        mAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JSONObject o = (JSONObject) mAdapter.getItem(position);
                // optInt yields 0 for a row without srmode, which matches no branch, so tapping
                // such a row does nothing.
                int mode = o.optInt("srmode");
                if (mode == 1) {
                    // 打开医生频道
                    Intent intent = new Intent(getActivity(), DoctorInfoActivity.class);
                    intent.putExtra("doctorId", o.optInt("id"));
                    startActivity(intent);
                } else if (mode == 2) {
                    // 医生列表
                    Intent intent = new Intent(getActivity(), SearchDoctorListActivity.class);
                    // The doctor list takes the keyword under "text", while the clinic list below
                    // takes it under "keyword".
                    intent.putExtra("tagid", tagid);
                    intent.putExtra("text", keyword);
                    startActivity(intent);
                } else if (mode == 3) {
                    // 打开诊所频道
                    Intent intent = new Intent(getActivity(), ClinicActivity.class);
                    intent.putExtra("clinicid", o.optInt("id"));
                    startActivity(intent);
                } else if (mode == 4) {
                    // 跳转到诊所列表页
                    Intent intent = new Intent(getActivity(), ClinicListActivity.class);
                    intent.putExtra("tagid", tagid);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getPullViewId() {
        return R.id.common_list_plv;
    }

    @Override
    protected int getViewResource() {
        return R.layout.v_common_listview;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * 清空数据
     */
    public void clear() {
        mAdapter.clear();
        // Reset so that a later setValue with the tag id and keyword shown before still counts as
        // a change and reloads.
        tagid = -1;
        keyword = "";
    }

    /**
     * 根据关键字初始化查询
     *
     * @param text  关键字
     * @param newid 标签id
     */
    public void setValue(String text, int newid) {
        // text must be non-null. Example: calling setValue("a", 2) twice in a row loads once, and
        // changing either the text or the tag id reloads.
        if (tagid != newid || !text.equals(keyword)) {
            this.tagid = newid;
            this.keyword = text;
            loadData(true);
        }
    }

    @Override
    protected void loadData(boolean b_loadmore) {
        // 释放资源
        if (mAdapter != null) {
            // The null check covers a call made before initDone has created the adapter.
            mAdapter.destroy();
        }

        DoctorApi.search(getActivity(), tagid, keyword, new JsonResponseCallback(getActivity()) {
            @Override
            public void onSuccess(Response response, JSONObject result) {
                super.onSuccess(response, result);
                // resCode 0 is the only success case; any other code goes to onFailure with the
                // server's resMsg text.
                int resCode = result.optInt("resCode");
                if (resCode == 0) {
                    JSONObject resultMap = result.optJSONObject("resultMap");
                    ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                    try {
                        if (resultMap != null) {
                            JSONArray clinicList = resultMap.optJSONArray("clinicList");
                            if (clinicList != null) {
                                // The loop stops at the end of the array or after MAX_LIMIT items,
                                // whichever comes first.
                                for (int i = 0; i < clinicList.length() && i < MAX_LIMIT; i++) {
                                    JSONObject obj = clinicList.optJSONObject(i);
                                    // Tags the server object in place with its click mode and
                                    // group label, so that rows from both groups can share one
                                    // list.
                                    obj.put("srmode", 3);
                                    obj.put("srgroup", "诊所");
                                    list.add(obj);
                                }
                                if (clinicList.length() > MAX_LIMIT) {
                                    // A placeholder row holding only srmode 4, which opens the
                                    // full clinic list when tapped.
                                    JSONObject moreclinic = new JSONObject();
                                    moreclinic.put("srmode", 4);
                                    list.add(moreclinic);
                                }
                            }
                            JSONArray doctorList = resultMap.optJSONArray("doctorList");
                            if (doctorList != null) {
                                for (int i = 0; i < doctorList.length() && i < MAX_LIMIT; i++) {
                                    JSONObject obj = doctorList.optJSONObject(i);
                                    obj.put("srmode", 1);
                                    obj.put("srgroup", "医生");
                                    list.add(obj);
                                }
                                if (doctorList.length() > MAX_LIMIT) {
                                    JSONObject moredoctor = new JSONObject();
                                    moredoctor.put("srmode", 2);
                                    list.add(moredoctor);
                                }
                            }

                            // Reached only when every step above succeeded. If resultMap is
                            // missing or an exception is thrown, the adapter is not given a new
                            // list.
                            mAdapter.setList(list);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    onFailure(resCode, result.optString("resMsg"));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh state once the request finishes.
                onRefreshComplete();
            }
        });
    }

}
