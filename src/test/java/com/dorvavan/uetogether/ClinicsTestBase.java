/*
 * Shared helpers for the clinic, doctor and search tests: reading a list's data rows as text,
 * tapping past the click guard and asking a pull-to-refresh list for its next page. Times are
 * moved on Robolectric's system clock, not by sleeping.
 */
package com.dorvavan.uetogether;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowSystemClock;

/**
 * Helpers of the clinic, doctor and search tests.
 */
public abstract class ClinicsTestBase extends AppTestBase {

	/** The texts of each data row the list shows, joined by " | ". */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Runs from the first row after the header views to the last row before the footer views.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/** Taps the view a second after the last tap, so the click guard lets it through. */
	static void tap(View view) {
		// Moves the simulated clock on a whole second instead of sleeping, so repeated taps cost
		// no real time.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	/** Shows the list's end and lets the list stop there, as a user asking for the next page. */
	static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// A 20000-pixel height is enough to lay out every row, so the last row becomes visible.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		// An idle scroll state with the end showing is what the list treats as a request for the
		// next page.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
