/*
 * Order list for status codes 2 and 4. When a child screen returns result code 9, it marks the
 * matching row as status 4 in place, without reloading.
 */
package com.dorvavan.uetogether.fragment;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersUnfinishListFragment extends OrdersListFragment {
    @Override
    protected String[] getStatus() {
        return new String[]{"2", "4"};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 9 && mAdapter != null){
            JSONObject item = null;
            int position = data.getIntExtra("position", -1);
            long orderid = data.getLongExtra("orderid", -1);
            // An explicit position wins; otherwise the rows are scanned for the returned orderid.
            // For example, orderid 57 with position -1 selects the row whose id is 57.
            if(position != -1){
                item = (JSONObject) mAdapter.getItem(position);
            }
            if(item == null && position == -1 && orderid != -1){
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    JSONObject candidate = (JSONObject) mAdapter.getItem(i);
                    if(candidate.optLong("id") == orderid) {
                        item = candidate;
                        break;
                    }
                }
            }
            if(item != null){
                try {
                    // Only the local JSON changes, and notifyDataSetChanged redraws the row.
                    item.put("status", 4);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
