/*
 * Order list restricted to the cancelled status code, -1.
 */
package com.dorvavan.uetogether.fragment;

public class OrdersCancelListFragment extends OrdersListFragment {
    @Override
    protected String[] getStatus() {
        //"取消"-1
        return new String[]{"-1"};
    }
}
