/*
 * Scroll hook that shows clinic_view_tab2_ll while the header's clinic_view_tab_ll is off the top
 * of the list and hides it otherwise.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

/**
 * Once the header's tab bar scrolls out at the top, the page's own copy of it is pinned there.
 */
public class ClinicScrollListener implements AbsListView.OnScrollListener {
	private ClinicViewActivity act;

	public ClinicScrollListener(ClinicViewActivity act) {
		this.act = act;
	}

	/**
	 * Only the scroll position matters here, so scroll state changes are ignored.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View tabBar = act.headerView.findViewById(R.id.clinic_view_tab_ll);
		// Pinned once the header is no longer the first visible row, or once its tab bar's top has
		// passed the list's top: a header top of -120 with the bar 100 into the header gives -20,
		// so the copy is pinned.
		boolean pinned = firstVisibleItem > 0 || act.headerView.getTop() + tabBar.getTop() < 0;
		act.findViewById(R.id.clinic_view_tab2_ll).setVisibility(pinned ? View.VISIBLE : View.GONE);
	}
}
