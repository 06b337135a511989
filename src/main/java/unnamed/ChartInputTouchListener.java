/*
 * Scrolls the message list to its last row on every touch of the input field.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dorvavan.uetogether.activity.hospitalize.ChartActivity;

/**
 * Touching the message field brings the last message into view above the keyboard.
 */
public class ChartInputTouchListener implements View.OnTouchListener {
	private ChartActivity activity;

	public ChartInputTouchListener(ChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.listView.setSelection(activity.listView.getCount() - 1);
		// Returning false leaves the touch unconsumed, so the field still handles it normally.
		return false;
	}
}
