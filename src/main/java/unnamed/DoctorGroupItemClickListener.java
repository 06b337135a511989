/*
 * Handles taps on the doctor group list. It looks up the group's index in the adapter data, then
 * either records the choice and moves the doctor, or opens a rename dialog whose result is saved
 * through DoctorsGroupActivity.setDoctorRemark.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import org.json.JSONObject;

/**
 * A row of the doctor group screen: in choose mode moves the doctor into that group (his own
 * group closes the screen); otherwise renames the group.
 */
public class DoctorGroupItemClickListener implements AdapterView.OnItemClickListener {
	private DoctorsGroupActivity activity;

	public DoctorGroupItemClickListener(DoctorsGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final JSONObject group = (JSONObject) parent.getItemAtPosition(position);
		// The index comes from the adapter's data, not from position, which counts any header
		// rows. JSONObject does not override equals, so indexOf finds this exact object.
		int index = DoctorsGroupActivity.getGroupAdapter(activity).getData().indexOf(group);
		if (DoctorsGroupActivity.isChooseMode(activity)) {
			DoctorsGroupActivity.setSelectedPosition(activity, index);
			// Choosing the group the doctor is already in sends no request.
			if (group.optInt("id") == DoctorsGroupActivity.getGroupId(activity)) {
				activity.finish();
			} else {
				DoctorsGroupActivity.moveDoctor(activity, group.optInt("id"), index);
			}
			return;
		}
		// The rename dialog is stored on the activity, which keeps a handle to it.
		DoctorsGroupActivity.setDialog(activity, AddGroupClickListener.showNameDialog(activity, "修改分组名称",
				group.optString("name"), new ActionCallback() {
					@Override
					public void onResult(Object... args) {
						// args[0] is taken as the entered name and cast to String.
						DoctorsGroupActivity.setDoctorRemark(activity, group, (String) args[0]);
					}
				}));
	}
}
