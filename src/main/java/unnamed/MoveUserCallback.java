/*
 * When GroupActionCallback calls done, it records the target group's position and a changed flag
 * on the contacts screen and then closes it. Here the base is handed the screen's loading helper,
 * whereas the doctor version passes its data source.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;

import org.json.JSONObject;

/**
 * The contact moved into the group at position: the screen closes, handing that group back.
 */
public class MoveUserCallback extends GroupActionCallback {
	private ContactsGoupActivity activity;
	private int position;

	public MoveUserCallback(Context context, ContactsGoupActivity activity, int position) {
		super(context, ContactsGoupActivity.getLoadingHelper(activity));
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected void done(JSONObject result) {
		ContactsGoupActivity.setPosition(activity, position);
		ContactsGoupActivity.setChanged(activity, true);
		activity.finish();
	}
}
