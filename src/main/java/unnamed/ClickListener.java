/*
 * Handles two buttons of the order search screen by view id; a tap on any other view does nothing.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.OrdersSearchActivity;

/**
 * The order search screen's back button closes it; the clear button empties the keyword.
 */
public class ClickListener implements View.OnClickListener {
	private OrdersSearchActivity activity;

	public ClickListener(OrdersSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			activity.finish();
		} else if (v.getId() == R.id.search_keyword_clear_iv) {
			// Only the field is emptied; no new search is started here.
			activity.keywordEditText.setText("");
		}
	}
}
