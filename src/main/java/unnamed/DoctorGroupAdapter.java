/*
 * Reuses GroupListAdapter's rows, click listener and choose mode for doctor groups. It adds
 * getData so callers can look up a group's index in the backing list.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The doctor groups of a clinic, as the contact groups are shown.
 */
public class DoctorGroupAdapter extends GroupListAdapter {

	public DoctorGroupAdapter(Activity activity, View.OnClickListener clickListener, boolean chooseMode) {
		super(activity, clickListener, chooseMode);
	}

	public ArrayList<JSONObject> getData() {
		return getList();
	}
}
