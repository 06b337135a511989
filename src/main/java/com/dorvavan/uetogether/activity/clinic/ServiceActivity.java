/*
 * Shows one clinic service: its name as the title, its description in a collapsible list header,
 * and one list of its doctors followed by its remarks, all from a single
 * DoctorApi.getServiceDetail call. Pull-down reloads the whole detail, and the other load modes
 * are disabled. Tapping a purchasable row builds a Doctor or Remark from it and opens
 * OrdersPostActivity with service and clinic values cached from the last successful response. The
 * header toggle flips the description between four lines and no limit.
 */
package com.dorvavan.uetogether.activity.clinic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.DorvavanApp;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.common.module.entity.Doctor;
import com.dorvavan.common.module.entity.Remark;
import com.dorvavan.common.widget.refresh.PullToRefreshBase;
import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.UePatientBaseActivity;
import com.dorvavan.uetogether.activity.orders.OrdersPostActivity;
import com.dorvavan.uetogether.adapter.ServiceDoctorAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ClickGuard;
import unnamed.StringUtil;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.UiUtil;

public class ServiceActivity extends UePatientBaseActivity implements View.OnClickListener {
    private ServiceDoctorAdapter mAdapter;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Key for the detail request and passed on to the order screen; -1 when the extra is missing.
     */
    private int serviceId;
    private String clinicContact;
    private int clinicCreator;

    /**
     * serviceName, clinicName and clinicPicLink stay null until a detail response succeeds, and
     * the item click forwards whatever they hold.
     */
    private String serviceName;

    private String clinicName;

    private String clinicPicLink;

    private View headView;
    /**
     * Pixel width given to StringUtil.exceedsWidth for the description: screen width minus dp30,
     * computed once in init.
     */
    private int itw;
    private TextView processTv;
    private View mspLayout;
    private ImageView mspIv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service);
        init();
        loadData(true);
    }

    private void init() {
        Intent i = getIntent();
        serviceId = i.getIntExtra("serviceId", -1);
        clinicContact = i.getStringExtra("clinicContact");
        clinicCreator = i.getIntExtra("clinicCreator", -1);
        findViewById(R.id.back_iv).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.service_pull_lv);
        // Only pull-down is enabled. onPullUpToRefresh still calls loadData(false), which differs
        // from true only in skipping the spinner.
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e5e5e5)));
        mListView.setDividerHeight(1);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setSelector(new ColorDrawable(0));
        headView = LayoutInflater.from(this).inflate(R.layout.v_service_head_layout, null);
        mListView.addHeaderView(headView);
        mListView.addFooterView(UiUtil.createSpacerView(this), null, false);

        mAdapter = new ServiceDoctorAdapter(this, this);
        mAdapter.setMode(1);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DorvavanBaseAdapter.CusOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                JSONObject object = (JSONObject) mAdapter.getItem(position);

                int minPrice = object.optInt("minPrice");
                int maxPrice = object.optInt("maxPrice");
                // Example: minPrice -1 and maxPrice -1 is never purchasable; minPrice 100,
                // maxPrice -1 with productCount 2 opens the order screen.
                boolean canBuy = (minPrice != -1 || maxPrice != -1) && object.optInt("productCount") != 0;
                if (canBuy) {
                    Intent i = new Intent(ServiceActivity.this, OrdersPostActivity.class);
                    Doctor doctor = null;
                    Remark remark = null;
                    // A "user" key wins over "remark"; a row with neither is ignored.
                    if (object.has("user")) {
                        doctor = new Doctor(object, 1);
                    } else if (object.has("remark")) {
                        remark = new Remark(object, 1);
                    }
                    if (doctor == null && remark == null)
                        return;
                    if (doctor != null)
                        i.putExtra("doctor", doctor);
                    else if (remark != null)
                        i.putExtra("remark", remark);
                    i.putExtra("clinicServiceId", object.optInt("clinicServiceId"));
                    i.putExtra("serviceId", serviceId);
                    i.putExtra("clinicId", object.optInt("clinicId"));
                    i.putExtra("serviceName", serviceName);
                    i.putExtra("clinicName", clinicName);
                    i.putExtra("clinicPicLink", clinicPicLink);
                    i.putExtra("clinicContact", clinicContact);
                    i.putExtra("clinicCreator", clinicCreator);
                    startActivityForResult(i, 1);
                }
            }
        });

        itw = DorvavanApp.dm.widthPixels - UiUtil.getDimen(R.dimen.dp30);
        processTv = (TextView) headView.findViewById(R.id.v_head_service_process_tv);
        mspLayout = headView.findViewById(R.id.v_head_more_service_process_layout_ll);
        mspIv = (ImageView) headView.findViewById(R.id.v_head_more_service_process_iv);
        mspLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.check()) {
                    int lineCount = processTv.getLineCount();
                    // getMaxLines is used from API 16 on; older versions fall back to the current
                    // line count. A value above 4 (expanded at Integer.MAX_VALUE) collapses to 4
                    // lines, otherwise the text expands.
                    int maxLines = Build.VERSION.SDK_INT > 15 ? processTv.getMaxLines() : lineCount;

                    if (maxLines > 4) {
                        processTv.setMaxLines(4);
                        mspIv.setImageResource(R.drawable.icon_arrowgrey_down);
                        processTv.invalidate();
                    } else {
                        processTv.setMaxLines(Integer.MAX_VALUE);
                        mspIv.setImageResource(R.drawable.icon_arrowgrey_up);
                        processTv.invalidate();
                    }
                }
            }
        });
    }

    /**
     * Only ever makes the toggle visible; a later response with shorter text leaves it shown.
     */
    private void hasMore(String s) {
        boolean b = StringUtil.exceedsWidth(s, processTv, itw);
        if (b)
            mspLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData(final boolean isLoadOrRefresh) {
        // A pull-down also passes true, so the spinner appears alongside the pull indicator.
        if (isLoadOrRefresh) {
            loading.show(this);
        }
        DoctorApi.getServiceDetail(this, serviceId, new JsonResponseCallback(ServiceActivity.this) {
            @Override
            public void onSuccess(Response response, JSONObject result) {
                int resCode = result.optInt("resCode");
                if (resCode == 0) {
                    serviceName = result.optString("name");
                    ((TextView) findViewById(R.id.text_title)).setText(serviceName);
                    String processStr = result.optString("desc");
                    // Measured before setText so the toggle's visibility is decided from the raw
                    // string.
                    hasMore(processStr);
                    processTv.setText(processStr);
                    JSONObject clinic = result.optJSONObject("clinic");
                    clinicPicLink = clinic.optString("coverPicLink");
                    clinicName = clinic.optString("name");
                    mAdapter.setClinicName(clinicName);
                    JSONArray doctors = result.optJSONArray("clinicServiceDoctor");
                    JSONArray remarks = result.optJSONArray("clinicServiceRemark");
                    // Doctors are added first and remarks after, and each response replaces the
                    // whole list.
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    if (doctors != null) {
                        for (int i = 0; i < doctors.length(); i++) {
                            list.add(doctors.optJSONObject(i));
                        }
                    }
                    if (remarks != null) {
                        for (int i = 0; i < remarks.length(); i++) {
                            list.add(remarks.optJSONObject(i));
                        }
                    }
                    mAdapter.setList(list);
                } else
                    onError(resCode, result.optString("resMsg"));
            }


            @Override
            public void onFinish() {
                // Ends both pull indicators and dismisses the spinner on every outcome.
                onRefreshComplete();
                if (loading != null)
                    loading.dismiss();
            }
        });
    }

    /**
     * Completes both the pull-down and pull-up states, so whichever gesture started the load is
     * ended.
     */
    public void onRefreshComplete() {
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
