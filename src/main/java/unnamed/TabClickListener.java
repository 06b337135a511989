/*
 * Handles the back button and the two tabs of the schedule screen. A tap on the tab already
 * selected does nothing; otherwise the activity records the new tab, updates the tab views, and
 * one fragment transaction shows the chosen list and hides the other. The second list fragment is
 * made on its first showing and stored in the activity.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.OrdersTimerActivity;

/**
 * The schedule screen's back button closes it; a tab shows its order list (made on its first
 * showing) in place of the other.
 */
public class TabClickListener implements View.OnClickListener {
	private OrdersTimerActivity activity;

	public TabClickListener(OrdersTimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_iv) {
			activity.finish();
			return;
		}
		// Returning early avoids an empty transaction when the selected tab is tapped again.
		if (id == OrdersTimerActivity.getSelectedTabId(activity)) {
			return;
		}
		OrdersTimerActivity.setSelectedTabId(activity, id);
		OrdersTimerActivity.updateTabs(activity, id);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		OrdersListFragment orders = OrdersTimerActivity.getOrdersFragment(activity);
		OrdersListFragment done = OrdersTimerActivity.getTimerPlanFragment(activity);
		if (id == R.id.orders_title_orders_btn) {
			ft.hide(done).show(orders);
		} else {
			if (done == null) {
				// Index 1 of the status filters and sort keys belongs to this second list.
				done = new OrdersListFragment(OrdersTimerActivity.getDoctorId(activity), OrdersTimerActivity.getClinicId(activity),
						OrdersTimerActivity.getOtype(activity), OrdersTimerActivity.getStatusFilters(activity)[1], false);
				done.setSortKey(OrdersTimerActivity.getSortKeys(activity)[1]);
				OrdersTimerActivity.setTimerPlanFragment(activity, done);
				ft.add(R.id.orders_main_fl, done);
			} else {
				ft.show(done);
			}
			ft.hide(orders);
		}
		// Nothing is shown or hidden until this commit runs.
		ft.commit();
	}
}
