package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.set.ClinicActivity;

/**
 * A long press on a service of one's own clinic.
 */
public class ProItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private ClinicActivity activity;

	public ProItemLongClickListener(ClinicActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
