/*
 * Base reply handler for gesture requests. A resCode of 0 stores the reply through
 * UserInfoHolder.update and then calls the onSaved hook; any other code goes to onError with
 * resMsg.
 */
package unnamed;

import android.content.Context;

import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Takes the reply of a gesture lock setting saved on the server: the user's gesture fields it
 * carries (gestureFlag, gesturePwd, gestureLine) are stored as the user's, then onSaved runs.
 */
public class HandPwdCallback extends JsonResponseCallback {

	public HandPwdCallback(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(Response response, JSONObject result) {
		int resCode = result.optInt("resCode");
		if (resCode == 0) {
			UserInfoHolder.update(result);
			onSaved();
		} else {
			onError(resCode, result.optString("resMsg"));
		}
	}

	/**
	 * Does nothing here; subclasses override it to update their screen after the store.
	 */
	protected void onSaved() {
	}
}
