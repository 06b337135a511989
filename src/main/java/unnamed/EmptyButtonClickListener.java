/*
 * Maps a clicked empty button to its text field and its row through three parallel id arrays,
 * clearing the text and hiding the row.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

/**
 * An item's delete button in the service editor empties the item and hides it.
 */
public class EmptyButtonClickListener implements View.OnClickListener {
	/**
	 * Index i of ITEMS, BUTTONS and TEXTS belongs to the same item, so the three arrays must keep
	 * the same length and order; ITEMS is package-visible for other code.
	 */
	static final int[] ITEMS = { R.id.cs_items_second_layout_ll, R.id.cs_items_thirdly_layout_ll, R.id.cs_items_fourthly_layout_ll };
	private static final int[] BUTTONS = { R.id.cs_items_second_empty_btn, R.id.cs_items_thirdly_empty_btn, R.id.cs_items_fourthly_empty_btn };
	private static final int[] TEXTS = { R.id.cs_items_second_text_et, R.id.cs_items_thirdly_text_et, R.id.cs_items_fourthly_text_et };
	private ClinicServiceAddNewActivity activity;

	public EmptyButtonClickListener(ClinicServiceAddNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// For example, a click on cs_items_thirdly_empty_btn matches i = 1, which clears
		// cs_items_thirdly_text_et and hides cs_items_thirdly_layout_ll; an id found in none of
		// the arrays does nothing.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				((TextView) activity.findViewById(TEXTS[i])).setText("");
				activity.findViewById(ITEMS[i]).setVisibility(View.GONE);
			}
		}
	}
}
