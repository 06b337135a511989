/*
 * Applies the tapped status tab as OrdersActivity's filter and reloads its list.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;

/**
 * A tapped status tab selects its status filter and reloads the list.
 */
public class ConditionClickListener implements View.OnClickListener {
	private OrdersActivity activity;

	public ConditionClickListener(OrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The filter is selected before refresh, so the reload uses the new status.
		OrdersActivity.selectCondition(activity, v);
		activity.refresh(true);
	}
}
