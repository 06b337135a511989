/*
 * Turns a server reply into one of two paths for group requests. A resCode of 0 runs the
 * subclass's done; any other code goes to onError with the reply's resMsg. A JSONException thrown
 * while done reads the reply goes to onError as code -1.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to the address book and group screens: resCode 0 goes to done, another to the error
 * toast; the screen's loading dialog closes in every case.
 */
public abstract class GroupActionCallback extends JsonResponseCallback {
	/**
	 * The screen's loading presenter, which onFinally dismisses.
	 */
	private ActionPresenter loading;

	public GroupActionCallback(Context context, ActionPresenter loading) {
		super(context);
		this.loading = loading;
	}

	protected abstract void done(JSONObject result) throws JSONException;

	@Override
	public void onSuccess(Response response, JSONObject result) {
		// optInt yields 0 when resCode is absent, so a reply without it is taken as success.
		if (result.optInt("resCode") != 0) {
			onError(result.optInt("resCode"), result.optString("resMsg"));
			return;
		}
		try {
			done(result);
		} catch (JSONException e) {
			onError(-1, e.getMessage());
		}
	}

	@Override
	public void onFinally() {
		loading.dismiss();
	}
}
