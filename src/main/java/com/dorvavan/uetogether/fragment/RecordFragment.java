/*
 * Deprecated pull-list fragment with an empty initDone that returns 0 for both its pull-view id
 * and its layout id.
 */
package com.dorvavan.uetogether.fragment;

import com.dorvavan.common.module.fragment.PullViewBaseFragment;

@Deprecated
public class RecordFragment extends PullViewBaseFragment {

    @Override
    protected void initDone() {

    }

    @Override
    protected int getPullViewId() {
        return 0;
    }

    @Override
    protected int getViewResource() {
        return 0;
    }
}
