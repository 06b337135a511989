// Stand-in for the RongCloud IM kit's title bar: a back arrow and a title.
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

	private final TextView backView;
	private final TextView titleView;
	private OnBackClick onBackClick;

	public interface OnBackClick {
		void onBackClick();
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		backView = new TextView(context);
		backView.setId(android.R.id.home);
		backView.setText("<");
		backView.setPadding(24, 16, 24, 16);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBackClick != null) {
					onBackClick.onBackClick();
				}
			}
		});
		addView(backView);
		titleView = new TextView(context);
		titleView.setId(android.R.id.title);
		addView(titleView);
	}

	public void setOnBackClick(OnBackClick onBackClick) {
		this.onBackClick = onBackClick;
	}

	public TextView getTitleTextView() {
		return titleView;
	}

	/** Lets go of the back listener when the screen goes. */
	public void recycle() {
		onBackClick = null;
	}
}
