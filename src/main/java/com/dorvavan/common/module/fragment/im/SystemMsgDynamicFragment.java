/*
 * Reuses the discovery list as the system messages' dynamic tab.
 */
package com.dorvavan.common.module.fragment.im;

import android.view.View;

import com.dorvavan.uetogether.R;

import unnamed.FindListFragment;

/**
 * 系统消息 动态: everyone's latest shares, as the discovery list shows them, under the system
 * messages' own title.
 */
public class SystemMsgDynamicFragment extends FindListFragment {

	@Override
	protected void initDone() {
		// Runs the inherited setup first, then hides the whole row that holds title_tv, not only
		// that text.
		super.initDone();
		((View) root.findViewById(R.id.title_tv).getParent()).setVisibility(View.GONE);
	}
}
