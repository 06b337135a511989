package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.hospitalize.OrdersRelatedActivity;

/**
 * A tapped row of a screen's list: as a list's item click listener, or set on each row view. Each
 * screen that uses it has its branch here: a related order opens its detail.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity activity;

	public ItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity instanceof OrdersRelatedActivity) {
			OrdersRelatedActivity.getAdapter((OrdersRelatedActivity) activity).openDetail(position);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
