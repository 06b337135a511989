/*
 * A detail reply fills the screen and closes the dialog. Any other success, an add or a save,
 * hands the visit's id, audio file, audio-deleted flag, pictures and dialog to the VisitCallback,
 * whose Runnable calls onSaveSuccess once the sending is done.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.VisitActivity;

import org.json.JSONObject;

/**
 * Takes the visit screen's replies: the visit's pictures loaded, or the visit added or saved,
 * after which its voice note and pictures are sent and the screen closes.
 */
public class VisitPresenter extends ActionPresenter {
	private final VisitActivity activity;
	private final VisitCallback callback;

	public VisitPresenter(Context context, VisitActivity activity, VisitCallback callback) {
		super(context);
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		if (api.equals(UserApi.VISIT_DETAIL)) {
			VisitActivity.onDataLoaded(activity, result);
			VisitActivity.getProgressDialog(activity).dismiss();
			return;
		}
		if (api.equals(UserApi.VISIT_ADD)) {
			// This must run before send, so that a new visit's uploads use the id the server just
			// issued; a saved visit keeps the id it already has.
			VisitActivity.setVisitId(activity, result.optInt("id"));
		}
		callback.send(VisitActivity.getVisitId(activity), VisitActivity.getAudioFile(activity), VisitActivity.isAudioDeleted(activity),
				VisitActivity.getPictureList(activity), VisitActivity.getProgressDialog(activity), new Runnable() {
					@Override
					public void run() {
						VisitActivity.onSaveSuccess(activity);
					}
				});
	}

	@Override
	public void onError(String api, int resCode, String resMsg) {
		// The base class handles the error first, and the dialog is then closed whichever api
		// failed.
		super.onError(api, resCode, resMsg);
		VisitActivity.getProgressDialog(activity).dismiss();
	}
}
