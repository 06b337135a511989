/*
 * Shows the about screen. On creation it inflates the layout, writes the app version after a label
 * into the version text, and attaches a click listener to the link text that is given this
 * activity.
 */
package com.dorvavan.uetogether.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.uetogether.R;

import unnamed.ResourceUtil;
import unnamed.UrlClickListener;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_abount_us);
		initViews();
	}

	private void initViews() {
		((TextView)findViewById(R.id.version_tv)).setText("版本: " + ResourceUtil.getVersionName());
		findViewById(R.id.url_tv).setOnClickListener(new UrlClickListener(this));
	}

	/**
	 * Overrides the view-taking finish from BaseActivity so that it closes this activity through
	 * the plain finish().
	 */
	@Override
	public void finish(View v) {
		finish();
	}
}
