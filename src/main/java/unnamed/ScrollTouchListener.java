/*
 * Records the down position in the activity's lastX and lastY and judges the swipe on the up
 * event. It returns false so the touch still reaches the view's other handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.activity.doctor.TriageActivity;

/**
 * A sideways swipe on the triage screen turns to the other gender's page, as the gender icon
 * does: leftwards from the men's page, rightwards from the women's.
 */
public class ScrollTouchListener implements View.OnTouchListener {
	private TriageActivity activity;

	public ScrollTouchListener(TriageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.lastX = event.getX();
			activity.lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - activity.lastX;
			// A swipe counts only if it is mostly horizontal and longer than 50 dp, scaled by
			// density. The test (dx < 0) == genderFlag lets a leftward swipe through only when
			// genderFlag is true, and a rightward one only when it is false.
			if (Math.abs(dx) > Math.abs(event.getY() - activity.lastY) && Math.abs(dx) > 50 * DorvavanApp.dm.density
					&& dx < 0 == activity.genderFlag) {
				activity.genderView.performClick();
			}
		}
		return false;
	}
}
