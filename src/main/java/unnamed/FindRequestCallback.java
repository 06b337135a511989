/*
 * After a successful publish, toasts, returns result code 9 with the share's JSON string as
 * "data", and closes; onFinish dismisses the loading helper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorvavan.uetogether.activity.find.FindAddActivity;

import org.json.JSONObject;

/**
 * 发布的结果: the new share goes back to the screen that opened the publish screen (result 9, the
 * share's JSON as "data"), which puts it first in its list.
 */
public class FindRequestCallback extends BasePresenter {
	private FindAddActivity activity;

	public FindRequestCallback(Context context, FindAddActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		UiUtil.showToast("发布成功");
		// The share travels as a string, so the receiving screen must parse "data" back into a
		// JSONObject.
		activity.setResult(9, new Intent().putExtra("data", result.optJSONObject("share").toString()));
		activity.finish();
	}

	@Override
	public void onFinish(String api) {
		FindAddActivity.getLoadingHelper(activity).dismiss();
	}
}
