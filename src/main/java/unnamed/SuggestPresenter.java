/*
 * Tells the upload reply from the save reply by api name. Each uploaded picture is appended to the
 * activity's picList, then the save view's click handler runs again so the activity goes on with
 * its next step. Any other reply dismisses the loader and passes the result to the saved callback;
 * errors dismiss the loader before the base handling.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.SuggestActivity;

import org.json.JSONObject;

/**
 * Takes the replies of the suggestion screen: each uploaded photo (kept in picList, then saving
 * goes on with the next one) and the saved suggestion, which is handed to the save callback.
 */
public class SuggestPresenter extends BasePresenter {
	private SuggestActivity activity;
	private ActionCallback savedCallback;

	public SuggestPresenter(Context context, SuggestActivity activity, ActionCallback savedCallback) {
		super(context);
		this.activity = activity;
		this.savedCallback = savedCallback;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.UPLOAD.equals(api)) {
			activity.picList.put(result.optJSONObject("pic"));
			// Calls the activity's onClick directly with the save view instead of performing a
			// click.
			activity.onClick(activity.findViewById(R.id.save_tv));
		} else {
			SuggestActivity.getLoadingHelper(activity).dismiss();
			savedCallback.call(result);
		}
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		SuggestActivity.getLoadingHelper(activity).dismiss();
		super.onError(api, resCode, resMsg);
	}
}
