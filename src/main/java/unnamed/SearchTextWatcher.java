/*
 * Watches the order search field. After each edit it writes the trimmed text into the activity's
 * public keyword field, then decides whether to load.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorvavan.uetogether.activity.hospitalize.OrdersSearchActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Each change of the keyword searches again; an empty keyword clears the list.
 */
public class SearchTextWatcher implements TextWatcher {
	private OrdersSearchActivity activity;

	public SearchTextWatcher(OrdersSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString().trim();
		// Text of only whitespace trims to empty, so it clears the adapter with a new empty list
		// instead of calling loadData.
		if (activity.keyword.isEmpty()) {
			activity.searchAdapter.setList(new ArrayList<JSONObject>());
		} else {
			activity.loadData(true);
		}
	}
}
