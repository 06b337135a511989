/*
 * Holds one workroom service's id and current use flag. On click it shows the activity's helper
 * and sends the opposite flag, and the activity's presenter receives the reply.
 */
package unnamed;

import android.view.View;

import com.dorvavan.uetogether.activity.set.WorkroomActivity;

/**
 * A workroom row's switch: asks the server to turn the service the other way.
 */
public class ServiceSwitchListener implements View.OnClickListener {
	private WorkroomActivity activity;
	private int useFlag;
	private int id;

	public ServiceSwitchListener(WorkroomActivity activity, int useFlag, int id) {
		this.activity = activity;
		this.useFlag = useFlag;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		activity.helper.show(activity);
		// Flag 1 becomes 0, and any other value becomes 1.
		UserApi.switchWorkroomService(activity, id, useFlag == 1 ? 0 : 1, activity.presenter);
	}
}
