/*
 * Reacts to the add-habit request: success shows a toast and ends the screen with RESULT_OK, and
 * onFinish closes the screen's progress dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.dorvavan.uetogether.activity.today.HabitActivity;

import org.json.JSONObject;

/**
 * The new habit is saved: the screen closes with RESULT_OK, and the sign-in list reloads.
 */
public class HabitPresenter extends ActionPresenter {
	private HabitActivity activity;

	public HabitPresenter(Context context, HabitActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.showToast("添加成功");
		// The result must be set before finish for the opening screen to receive it.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		HabitActivity.getProgressDialog(activity).dismiss();
	}
}
