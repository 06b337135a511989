/*
 * Order list restricted to the finished status code, 8.
 */
package com.dorvavan.uetogether.fragment;

public class OrdersFinishListFragment extends OrdersListFragment {
    @Override
    protected String[] getStatus() {
        //"已完成"8
        return new String[]{"8"};
    }
}
