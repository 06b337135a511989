/*
 * Deprecated list fragment that inflates the shared list layout and only sets a 1 px grey divider;
 * it attaches no adapter and does not override loadData.
 */
package com.dorvavan.uetogether.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.dorvavan.common.module.fragment.PullViewBaseFragment;
import com.dorvavan.uetogether.R;

import unnamed.UiUtil;

@Deprecated
public class SearchRelevanceFragment extends PullViewBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDone() {
        // The divider colour and its 1 px height match the list in ClinicListFrgment.
        mListView.setDivider(new ColorDrawable(UiUtil.getColor(R.color._e0e0e0)));
        mListView.setDividerHeight(1);
    }

    @Override
    protected int getPullViewId() {
        return R.id.common_list_plv;
    }

    @Override
    protected int getViewResource() {
        return R.layout.v_common_listview;
    }
}
