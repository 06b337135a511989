/*
 * Turns a tap into a detail open on the adapter behind the list's header wrapper.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;

/**
 * A tapped order row opens the order's detail.
 */
public class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private OrdersActivity activity;

	public OrderItemClickListener(OrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView list = (ListView) parent;
		((OrdersAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).openDetail(position - list.getHeaderViewsCount());
	}
}
