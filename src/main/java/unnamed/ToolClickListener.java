/*
 * Pairs each of the four tool ids with an item layout by array index, and makes the tapped tool's
 * item visible. On ClinicServiceAddNewActivity the other items keep their visibility, so several
 * can stay open. On any other screen they are set to GONE.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddNewActivity;

/**
 * A service's four item tools (its doctors, intro, process and notice): a tapped one shows its
 * item, on the service page in place of the others.
 */
public class ToolClickListener implements View.OnClickListener {
	/**
	 * TOOLS and ITEMS must stay the same length and in the same order, because index i of one is
	 * paired with index i of the other.
	 */
	private static final int[] TOOLS = { R.id.cs_items_first_tool_layout, R.id.cs_items_second_tool_layout, R.id.cs_items_thirdly_tool_layout,
			R.id.cs_items_fourthly_tool_layout };
	private static final int[] ITEMS = { R.id.cs_items_first_layout_ll, R.id.cs_items_second_layout_ll, R.id.cs_items_thirdly_layout_ll,
			R.id.cs_items_fourthly_layout_ll };
	private Activity activity;

	public ToolClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean editing = activity instanceof ClinicServiceAddNewActivity;
		for (int i = 0; i < TOOLS.length; i++) {
			if (v.getId() == TOOLS[i]) {
				activity.findViewById(ITEMS[i]).setVisibility(View.VISIBLE);
			} else if (!editing) {
				activity.findViewById(ITEMS[i]).setVisibility(View.GONE);
			}
		}
	}
}
