/*
 * Normal system-message tab that makes message rows clickable. Each row's system_item_layout
 * carries its payload as a JSON string tag, and rows without a tag, or with a tag that is not
 * JSON, ignore the click. An entype of 4 leads to the orders screens after the login check; every
 * other entype starts nothing.
 */
package com.dorvavan.uetogether.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.common.module.fragment.im.SystemMsgNormalFragment;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.orders.OrdersDetailActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.LoginChecker;

public class PatientSystemMsgNormalFragment extends SystemMsgNormalFragment {

    /**
     * Android recreates fragments through a public no-argument constructor, so this one is kept
     * alongside the targetId constructor.
     */
    public PatientSystemMsgNormalFragment() {
    }

    public PatientSystemMsgNormalFragment(String targetId) {
        super(targetId);
    }

    @Override
    protected void init() {
        super.init();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View itemLayout = view.findViewById(R.id.system_item_layout);
                if (itemLayout != null && itemLayout.getTag() != null) {
                    String tag = (String) itemLayout.getTag();
                    JSONObject o = null;
                    try {
                        o = new JSONObject(tag);
                    } catch (JSONException e) {
                        // 标签内容不是JSON时忽略点击
                    }
                    if (o != null) {
                        long orderId = o.optLong("orderId");
                        int entype = o.optInt("entype");
                        // Because of short-circuit evaluation, checkLogin is called only for
                        // entype values other than 1.
                        if (entype != 1 && LoginChecker.checkLogin(getActivity())) {
                            Intent intent;
                            if (entype == 4) {
                                intent = new Intent();
                                // orderId falls back to 0 when absent. Example: a tag of
                                // {"entype":4,"orderId":0} opens the order list for
                                // AppConstants.patientId with otype 1, while a positive orderId
                                // opens that order's detail page.
                                if (orderId > 0L) {
                                    // 打开订单详情
                                    intent.setClass(getActivity(), OrdersDetailActivity.class);
                                    intent.putExtra("orderid", orderId);
                                } else {
                                    // 打开订单列表
                                    intent.setClass(getActivity(), PatientOrdersListActivity.class);
                                    intent.putExtra("otype", 1);
                                    intent.putExtra("patientId", AppConstants.patientId);
                                }
                            } else {
                                intent = null;
                            }
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }
}
