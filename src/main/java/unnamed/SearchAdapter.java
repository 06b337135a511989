/*
 * Reuses OrdersAdapter rows in search mode for the given otype and sets a click listener on every
 * returned row. The listener is set again each time a recycled view is bound, so it opens the
 * row's current position.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The found orders of the order search screen: order rows without the pay button; a row opens
 * the order.
 */
public class SearchAdapter extends OrdersAdapter {

	public SearchAdapter(Activity activity, int otype) {
		super(activity);
		setOtype(otype);
		setSearchMode(true);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(position);
			}
		});
		return row;
	}
}
