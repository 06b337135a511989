/*
 * Toggles a report reason on each tap. The check icon's visibility is the row's state, and the
 * name text is the reason string kept in the activity's selectedReasons.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ReportActivity;

/**
 * A tap on a reason selects it (check mark shown, added to the screen's reasons) or unselects it.
 */
public class ReportItemClickListener implements AdapterView.OnItemClickListener {
	private final ReportActivity activity;

	public ReportItemClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View check = view.findViewById(R.id.check_iv);
		String reason = ((TextView) view.findViewById(R.id.name_tv)).getText().toString();
		boolean selected = check.getVisibility() != View.VISIBLE;
		check.setVisibility(selected ? View.VISIBLE : View.GONE);
		// The reason is removed in every case before it may be added back, so this path does not
		// add the same reason twice.
		activity.selectedReasons.remove(reason);
		if (selected) {
			activity.selectedReasons.add(reason);
		}
	}
}
