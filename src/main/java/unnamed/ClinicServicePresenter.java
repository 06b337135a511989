/*
 * Sorts the replies of the add-service screen by api. A SERVICE_TYPES reply rebuilds the
 * activity's type choices, and a SERVICE_PIC reply adds the uploaded picture to the picker and
 * shows the picture layout. Any other reply is the final save while the activity's submitting flag
 * is set, and otherwise the creation reply, whose id is kept. An error clears submitting after the
 * base handling.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicServiceAddActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the replies of the service being added: its kinds, its creation (the id is kept), an
 * uploaded picture (shown) and the save, which closes the screen with RESULT_OK.
 */
public class ClinicServicePresenter extends BasePresenter {
	private ClinicServiceAddActivity activity;

	public ClinicServicePresenter(Context context, ClinicServiceAddActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.SERVICE_TYPES.equals(api)) {
			JSONArray types = result.optJSONArray("typeList");
			// Cleared first, so a repeated types reply replaces the choices instead of adding
			// duplicates.
			activity.serviceTypes.clear();
			for (int i = 0; types != null && i < types.length(); i++) {
				Map<String, Object> type = new HashMap<String, Object>();
				type.put("words", types.optJSONObject(i).optString("words"));
				type.put("id", types.optJSONObject(i).optInt("id"));
				// Every type starts with the same text and background color resources.
				type.put("color", R.color._494949);
				type.put("background", R.color._FFFFFF);
				activity.serviceTypes.add(type);
			}
		} else if (UserApi.SERVICE_PIC.equals(api)) {
			JSONObject pic = result.optJSONObject("pic");
			ClinicServiceAddActivity.getPickerView(activity).addImage(new ImageBean(pic.optInt("id"), "", pic.optString("link")), -1);
			activity.picEmptyLayout.setVisibility(View.GONE);
			activity.picLayout.setVisibility(View.VISIBLE);
		} else if (activity.submitting) {
			ResourceUtil.showToast("保存成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.serviceId = result.optInt("id");
		}
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		super.onError(api, resCode, resMsg);
		// Cleared after the base handling, so until submitting is set again, a later reply of
		// neither kind is read as a creation reply.
		activity.submitting = false;
	}

	@Override
	public void onFinish(String api) {
		ClinicServiceAddActivity.getPresenter(activity).dismiss();
	}
}
