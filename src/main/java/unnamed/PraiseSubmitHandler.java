/*
 * Handles the server answer to a praise text submit for a PraiseDialog. On resCode 0 it passes the
 * raw Response to the callback and closes the dialog if it is still showing. On an error code or
 * network failure it clears the dialog's requesting flag so that another text can be tapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

class PraiseSubmitHandler extends ApiResponseHandler {

	final PraiseDialog owner;

	private final ActionCallback callback;

	PraiseSubmitHandler(PraiseDialog owner, Context context, ActionCallback callback) {
		super(context);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Response response, JSONObject res) {
		int resCode = res.optInt("resCode");
		if (resCode == 0) {
			if (callback != null) {
				callback.onResult(response);
			}
			if (owner.isShowing()) {
				owner.dismiss();
			}
		} else {
			owner.requesting = false;
			String resMsg = res.optString("resMsg");
			onError(resCode, resMsg);
		}
	}

	@Override
	public void onFailure(Request msg, IOException exception) {
		owner.requesting = false;
	}

	@Override
	public void onStart() {
		owner.loadingView.setVisibility(View.GONE);
	}
}
