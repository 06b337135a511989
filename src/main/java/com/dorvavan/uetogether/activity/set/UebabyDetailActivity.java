/*
 * Shows a clinic's or a doctor's income as a list under a chart header, with pull-down refresh.
 * onCreate reads the intent extras, builds the list and adapter, and then calls loadData(true).
 * loadData runs the unpaged clinic query when clinicId is positive; otherwise it runs the doctor
 * query, which sends the page counter. The static accessors let outside code read the private
 * fields, and setPage lets it change the page counter. onResume opens gesture verification when
 * AppConfig2 requires it, and onActivityResult acts on the verification outcome.
 */
package com.dorvavan.uetogether.activity.set;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ApiClient;
import unnamed.StringUtils;
import unnamed.ResourceUtils;
import unnamed.RefreshListener;
import unnamed.AdapterItemListener;
import unnamed.ListCallback;
import unnamed.PagedCallback;
import unnamed.UebabyAdapter;
import unnamed.ApiRequest;
import unnamed.ChartHelper;
import unnamed.AppConfig2;

public class UebabyDetailActivity extends PatientBaseActivity
{
    private View rootView;
    private ChartHelper chartHelper;

    private PullToRefreshListView pullListView;
    private ListView listView;
    private UebabyAdapter adapter;

    /**
     * readIntentExtras replaces these defaults with the intent's extras. getStringExtra gives null
     * when an extra is absent, so the defaults shown here do not survive.
     */
    private String findType = "";
    private String title = "最近七日";
    private int clinicId;
    private int doctorId;
    private int remarkId;
    /**
     * 4 is also the fallback in readIntentExtras, so the status stays 4 when the intent carries
     * none.
     */
    private int status = 4;
    /**
     * The page is counted from 1. Only the doctor query sends it, and loadData resets or advances
     * it.
     */
    private int page = 1;
    /**
     * Holds the status as its only element at index 0, and both income queries send it as a JSON
     * array.
     */
    private JSONArray statusArray = new JSONArray();
    private boolean isClinic = false;
    private boolean flag = false;

    public static ApiClient getApiClient(UebabyDetailActivity activity)
    {
        return activity.apiClient;
    }

    public static ChartHelper getChartHelper(UebabyDetailActivity activity)
    {
        return activity.chartHelper;
    }

    public static PullToRefreshListView getPullListView(UebabyDetailActivity activity)
    {
        return activity.pullListView;
    }

    public static UebabyAdapter getAdapter(UebabyDetailActivity activity)
    {
        return activity.adapter;
    }

    public static String getFindType(UebabyDetailActivity activity)
    {
        return activity.findType;
    }

    public static String getTitle(UebabyDetailActivity activity)
    {
        return activity.title;
    }

    /**
     * Lets outside code overwrite the page counter that loadData sets on refresh and advances
     * otherwise.
     */
    public static void setPage(UebabyDetailActivity activity, int page)
    {
        activity.page = page;
    }

    public static int getClinicId(UebabyDetailActivity activity)
    {
        return activity.clinicId;
    }

    public static int getStatus(UebabyDetailActivity activity)
    {
        return activity.status;
    }

    public static int getDoctorId(UebabyDetailActivity activity)
    {
        return activity.doctorId;
    }

    public static int getPage(UebabyDetailActivity activity)
    {
        return activity.page;
    }

    public static boolean isClinic(UebabyDetailActivity activity)
    {
        return activity.isClinic;
    }

    public static boolean isFlag(UebabyDetailActivity activity)
    {
        return activity.flag;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_uebaby_detail);
        readIntentExtras();
        // The first load counts as a refresh, so the doctor query starts at page 1.
        loadData(true);
    }

    private void readIntentExtras()
    {
        // -1 stands for an absent id, which then fails the greater-than-zero checks in loadData.
        this.clinicId = getIntent().getIntExtra("clinicId", -1);
        this.doctorId = getIntent().getIntExtra("doctorId", -1);
        this.remarkId = getIntent().getIntExtra("remarkId", -1);
        this.findType = getIntent().getStringExtra("findType");
        this.status = getIntent().getIntExtra("status", 4);
        this.title = getIntent().getStringExtra("title");
        this.flag = getIntent().getBooleanExtra("flag", false);
        this.isClinic = getIntent().getBooleanExtra("isclicnic", false);

        ((TextView) findViewById(R.id.text_title)).setText(this.title + "收入");
        try {
            // Writing at index 0 of the empty array leaves it with exactly one element. Any
            // JSONException is only printed.
            this.statusArray.put(0, this.status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.rootView = findViewById(R.id.root_ll);

        this.chartHelper = new ChartHelper(this.rootView);
        this.pullListView = ((PullToRefreshListView) findViewById(R.id.main_ptrlv));

        // Only pull-down refresh is enabled, and loading more by scrolling or pulling up is turned
        // off.
        this.pullListView.setScrollLoadEnabled(false);
        this.pullListView.setPullLoadEnabled(false);
        this.pullListView.setPullRefreshEnabled(true);
        this.pullListView.setOnRefreshListener(new RefreshListener(this));
        this.listView = (ListView) this.pullListView.getRefreshableView();
        // Colour 0 is fully transparent, so rows get no cache colour hint and no selection
        // highlight.
        this.listView.setCacheColorHint(0);
        this.listView.setSelector(new ColorDrawable(0));
        this.listView.setDivider(new ColorDrawable(ResourceUtils.getColor(R.color._e5e5e5)));
        this.listView.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.px1));
        this.listView.setFooterDividersEnabled(false);
        this.adapter = new UebabyAdapter(this);
        this.adapter.setClinicId(this.clinicId);
        this.adapter.setDoctorId(this.doctorId);
        this.adapter.setStatus(this.status);
        // The header and footer are added before setAdapter, which older Android versions require
        // for header and footer views.
        addChartHeader();
        // Passing null data and false makes the footer spacer unselectable.
        this.listView.addFooterView(createFooterView(), null, false);
        this.listView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new AdapterItemListener(this));
    }

    private void addChartHeader()
    {
        // With a null parent the header is inflated without a container, and the list later adds
        // it as its first row.
        View header = LayoutInflater.from(this).inflate(R.layout.uebaby_chart, null);
        this.listView.addHeaderView(header);
    }

    @Override
    public void loadData(boolean refresh)
    {
        super.loadData(refresh);
        if (refresh)
            this.apiClient.start(this);
        // A positive clinicId wins over the doctor and remark ids. If no id is positive, no
        // request is sent.
        if (this.clinicId > 0) {
            ApiRequest.queryClinicIncome(this, this.clinicId, this.findType, this.statusArray, new ListCallback(this, this));
        } else if ((this.doctorId > 0) || (this.remarkId > 0)) {
            // For example, a refresh sets the page to 1, and each following non-refresh call sends
            // 2, then 3.
            if (refresh)
                this.page = 1;
            else {
                this.page += 1;
            }
            ApiRequest.queryDoctorIncome(this, this.doctorId, this.remarkId, this.findType, this.statusArray, this.page, new PagedCallback(this, this, refresh));
        }
    }

    /**
     * Ends both the pull-down and the pull-up indicators, so this one call closes whichever kind
     * of load ran.
     */
    public void onLoadComplete()
    {
        this.pullListView.onPullDownRefreshComplete();
        this.pullListView.onPullUpRefreshComplete();
    }

    private View createFooterView()
    {
        View empty = new View(this);
        // -1 is MATCH_PARENT, so the footer is a full-width blank strip 5dp high.
        empty.setLayoutParams(new AbsListView.LayoutParams(-1, ResourceUtils.getDimensionPixelSize(R.dimen.dp5)));
        return empty;
    }

    @Override
    protected boolean isLoginRequired()
    {
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // All three conditions must hold. Mode 3 is neither 1 nor 2, so GesturePwdActivity opens
        // in its Verify stage. Request code 5 is the one onActivityResult checks for.
        if (AppConfig2.needVerify && AppConfig2.gestureEnabled && !StringUtils.isEmpty(AppConfig2.gesturePwd))
        {
            Intent intent = new Intent(this, GesturePwdActivity.class);
            intent.putExtra("mode", 3);
            intent.putExtra("forceVerify", true);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is RESULT_OK. needVerify is cleared first because onResume runs again after this
        // result, and otherwise it would relaunch verification.
        if ((resultCode == -1) && (requestCode == 5)) {
            AppConfig2.needVerify = false;
            boolean isForceClose = false;
            boolean isfinish = false;

            // Missing result data means both flags stay false, and nothing is closed.
            if (data == null)
                isForceClose = false;
            else
                isForceClose = data.getBooleanExtra("isForceClose", false);

            if (data != null) {
                isfinish = data.getBooleanExtra("isfinish", false);
            }
            // isfinish, which GesturePwdActivity sends when back is pressed under forceVerify,
            // closes this screen and UebabyActivity. isForceClose does the same and also opens the
            // login screen.
            if ((isForceClose) || (isfinish)) {
                ResourceUtils.finishActivity(UebabyDetailActivity.class);
                ResourceUtils.finishActivity(UebabyActivity.class);
                if (isForceClose) {
                    Intent intent = new Intent(this, LoginNewActivity.class);
                    intent.putExtra("noBack", true);
                    intent.putExtra("sessionOut", true);
                    startActivity(intent);
                }
            }
        }
    }
}
