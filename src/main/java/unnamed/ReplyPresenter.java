/*
 * Routes every server reply of ReplyActivity by api name. An UPLOAD reply adds the returned pic to
 * picList and runs the save button's click again with the longer picList. A REPLY_DETAIL reply
 * fills the form. Any other reply is the save result and goes to savedCallback.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.record.ReplyActivity;

import org.json.JSONObject;

/**
 * Takes the replies of the quick reply form: the reply being edited (filled in), each uploaded
 * photo (kept in picList, then saving goes on with the next one) and the saved reply, which is
 * handed to the save callback.
 */
public class ReplyPresenter extends BasePresenter {
	private ReplyActivity activity;
	private ActionCallback savedCallback;

	public ReplyPresenter(Context context, ReplyActivity activity, ActionCallback savedCallback) {
		super(context);
		this.activity = activity;
		this.savedCallback = savedCallback;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (UserApi.UPLOAD.equals(api)) {
			activity.picList.put(result.optJSONObject("pic"));
			activity.onClick(activity.findViewById(R.id.save_tv));
			// Returns early so the loading dialog stays up while the save goes on.
			return;
		}
		ReplyActivity.getLoadingHelper(activity).dismiss();
		if (UserApi.REPLY_DETAIL.equals(api)) {
			ReplyActivity.fillForm(activity, result.optJSONObject("reply"));
		} else {
			savedCallback.call(result);
		}
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		// The dialog is dismissed before the parent's error handling, whatever the api.
		ReplyActivity.getLoadingHelper(activity).dismiss();
		super.onError(api, resCode, resMsg);
	}
}
