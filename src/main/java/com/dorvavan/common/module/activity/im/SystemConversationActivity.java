/*
 * Switches among three system message tabs by swapping a fragment into sys_content_fl. The
 * subclass is asked for each fragment only the first time its tab is shown, and that fragment is
 * reused afterwards. The tab views' selected state follows the shown tab, and targetId is read
 * before any tab is built so the fragments can use it.
 */
package com.dorvavan.common.module.activity.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.common.module.fragment.im.SystemMsgDynamicFragment;
import com.dorvavan.common.module.fragment.im.SystemMsgNewsFragment;
import com.dorvavan.common.module.fragment.im.SystemMsgNormalFragment;
import com.dorvavan.uetogether.R;

/**
 * System messages of the IM system account (the extra targetId) in three tabs: dynamic, news
 * and the account's own messages, which show first. Each app supplies its tab fragments.
 */
public abstract class SystemConversationActivity extends BaseActivity implements View.OnClickListener {
	protected String targetId;
	/**
	 * The index in tabIds matches the index in tabs and in showTab's choice of getter: 0 dynamic,
	 * 1 news, 2 normal.
	 */
	private final int[] tabIds = { R.id.sys_tab_dynamic_tv, R.id.sys_tab_news_tv, R.id.sys_tab_normal_tv };
	private final Fragment[] tabs = new Fragment[3];

	public abstract SystemMsgDynamicFragment getSystemMsgDynamicFragment();

	public abstract SystemMsgNewsFragment getSystemMsgNewsFragment();

	public abstract SystemMsgNormalFragment getSystemMsgNormalFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sys_conversation);
		targetId = getIntent().getStringExtra("targetId");
		((TextView) findViewById(R.id.title_tv)).setText("系统消息");
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(2);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (v.getId() == tabIds[i]) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Built lazily and kept in tabs, so each subclass getter is called at most once per
		// activity instance.
		if (tabs[index] == null) {
			tabs[index] = index == 0 ? getSystemMsgDynamicFragment() : index == 1 ? getSystemMsgNewsFragment() : getSystemMsgNormalFragment();
		}
		for (int i = 0; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setSelected(i == index);
		}
		// replace removes whatever fragment is in the container and then adds this one; a kept
		// fragment is the same object when shown again, but its view is built anew.
		getSupportFragmentManager().beginTransaction().replace(R.id.sys_content_fl, tabs[index]).commit();
	}
}
