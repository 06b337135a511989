/*
 * Wires the more button each time the content view is set, since onContentChanged runs after every
 * setContentView.
 */
package com.dorvavan.uetogether.activity;

import android.view.View;

import com.dorvavan.uetogether.R;

/**
 * Base of the clinic and doctor pages: the title bar's right_iv opens and closes moreLayout
 * (v_more_layout_rl), the panel holding the page's share, follow and report buttons.
 */
public class PatientShareIMBaseActivity extends UePatientBaseActivity {
	protected View moreLayout;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		moreLayout = findViewById(R.id.v_more_layout_rl);
		View moreBtn = findViewById(R.id.right_iv);
		// A layout lacking either view gets no listener.
		if (moreLayout != null && moreBtn != null) {
			moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isShown is also false when an ancestor is hidden, so a click then sets
					// VISIBLE.
					moreLayout.setVisibility(moreLayout.isShown() ? View.GONE : View.VISIBLE);
				}
			});
		}
	}
}
