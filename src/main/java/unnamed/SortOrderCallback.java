/*
 * After the group order is saved on the server, marks the DoctorsGroupActivity's sort as changed
 * and shows a toast; the base GroupActionCallback gets the activity's data source at construction.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.DoctorsGroupActivity;

import org.json.JSONObject;

/**
 * The doctor groups' order saved.
 */
public class SortOrderCallback extends GroupActionCallback {
	private DoctorsGroupActivity activity;

	public SortOrderCallback(Context context, DoctorsGroupActivity activity) {
		super(context, DoctorsGroupActivity.getDataSource(activity));
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject result) {
		DoctorsGroupActivity.setSortChanged(activity, true);
		UiUtil.showToast("分组排序已保存");
	}
}
