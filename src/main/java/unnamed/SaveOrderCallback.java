/*
 * After the group order is saved, done marks ContactsGoupActivity as changed and toasts a
 * confirmation. GroupActionCallback receives the activity's loading helper.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.record.ContactsGoupActivity;

import org.json.JSONObject;

/**
 * The contact groups' order saved.
 */
public class SaveOrderCallback extends GroupActionCallback {
	private ContactsGoupActivity activity;

	public SaveOrderCallback(Context context, ContactsGoupActivity activity) {
		super(context, ContactsGoupActivity.getLoadingHelper(activity));
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject result) {
		ContactsGoupActivity.setChanged(activity, true);
		UiUtil.showToast("分组排序已保存");
	}
}
