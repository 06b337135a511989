/*
 * Lists the services returned by UserApi.getWorkroomServices as rows, each showing a name, a price
 * and an on/off switch icon. loadData shows a LoadingHelper and sends the request with a
 * WorkroomPresenter. The static onServicesLoaded hook passes the loaded array to showServices.
 * showServices rebuilds the rows in code and gives each switch its own ServiceSwitchListener
 * carrying the service id and flag.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WorkroomPresenter;
import unnamed.ServiceSwitchListener;
import unnamed.UserApi;
import unnamed.BasePresenter;
import unnamed.LoadingHelper;
import unnamed.ResourceUtil;

public class WorkroomActivity extends BaseActivity implements OnClickListener {
    public BasePresenter presenter;
    public LoadingHelper helper;
    /**
     * Parent of all service rows; showServices clears it before adding new rows.
     */
    LinearLayout serviceContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_workroom);
        // initViews must run before loadData, which calls show on the helper that initViews
        // creates. initPresenter must also run first, because loadData passes the presenter to
        // UserApi.
        initViews();//初始化控件
        initPresenter();//初始化presenter
        loadData(true);//加载数据
    }

    private void initPresenter() {
        presenter = new WorkroomPresenter(this, this);
    }

    public static void onServicesLoaded(WorkroomActivity workroomActivity, JSONArray result) {
        workroomActivity.showServices(result);
    }

    private void showServices(JSONArray result) {
        // The margins are looked up even when the array turns out null or empty. Those early
        // returns leave any rows already shown in place.
        int leftMargin = ResourceUtil.getDimen(R.dimen.dp25);
        int bigMargin = ResourceUtil.getDimen(R.dimen.dp20);
        int smallMargin = ResourceUtil.getDimen(R.dimen.dp15);
        if (result == null) return;
        int serviceSize = result.length();
        if (serviceSize <= 0) return;

        try {
            serviceContainer.removeAllViews();//清除之前的数据
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                // Missing keys read as 0 or "", so a service without "useFlag" shows with its
                // price hidden and the switch off.
                final int id = jsonObject.optInt("id");
                String serviceName = jsonObject.optString("serviceName");
                int servicePrice = jsonObject.optInt("servicePrice");
                final int useFlag = jsonObject.optInt("useFlag");
                TextView divider = new TextView(WorkroomActivity.this);
                // The line is half of dp1 in pixels, using integer division: 3 px gives a 1 px
                // line, and 1 px gives 0, so the line disappears.
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp1) / 2));
                divider.setBackgroundColor(ResourceUtil.getColor(R.color._e5e5e5));
                serviceContainer.addView(divider);
                RelativeLayout serviceLayout = new RelativeLayout(WorkroomActivity.this);
                serviceLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Left padding is dp25; the top, right and bottom use dp20.
                serviceLayout.setPadding(leftMargin, bigMargin, bigMargin, bigMargin);
                serviceContainer.addView(serviceLayout);
                TextView serviceTitle = new TextView(WorkroomActivity.this);
                RelativeLayout.LayoutParams serviceTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                serviceTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
                serviceTitle.setText(serviceName);
                serviceTitle.setTextSize(18f);
                serviceTitle.setTextColor(ResourceUtil.getColor(R.color._494949));
                serviceTitle.setLayoutParams(serviceTitleParam);
                serviceLayout.addView(serviceTitle);

                LinearLayout linearLayout = new LinearLayout(WorkroomActivity.this);
                RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The right-aligned group holds the price and then the switch, centred vertically
                // in the row.
                linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linearLayout.setLayoutParams(linearLayoutParams);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                serviceLayout.addView(linearLayout);

                TextView priceText = new TextView(WorkroomActivity.this);
                // For example, servicePrice 50 shows as "￥50".
                priceText.setText("￥" + servicePrice);
                priceText.setTextColor(ResourceUtil.getColor(R.color._d77575));
                priceText.setTextSize(18f);
                priceText.setPadding(0, 0, smallMargin, 0);
                // The price is hidden only when useFlag is 0. The switch is on only when useFlag
                // is 1, so a flag of 2 shows the price with the off icon.
                priceText.setVisibility(useFlag == 0 ? View.GONE : View.VISIBLE);
                linearLayout.addView(priceText);

                ImageView serviceSwitch = new ImageView(WorkroomActivity.this);
                serviceSwitch.setBackgroundResource(useFlag == 1 ? R.drawable.icon_switchon : R.drawable.icon_switchoff);
                linearLayout.addView(serviceSwitch);

                // The listener gets this activity plus the flag and id as they were when the row
                // was built.
                serviceSwitch.setOnClickListener(new ServiceSwitchListener(this, useFlag, id));
            }
        } catch (JSONException e) {
            // A non-object entry makes getJSONObject throw, which stops the loop and keeps the
            // rows built before it.
            e.printStackTrace();
        }
    }

    /**
     * The refresh argument is ignored; each call shows the loading helper and requests the full
     * service list.
     */
    public void loadData(boolean refresh) {
        helper.show(this);
        UserApi.getWorkroomServices(this, presenter);
    }

    private void initViews() {
        helper = new LoadingHelper();
        this.serviceContainer = (LinearLayout) this.findViewById(R.id.main_ll);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish(View v) {
        super.finish(v);
    }
}
