/*
 * Callback base for UserApi replies. onSuccess(String, JSONObject) routes by path suffix to the
 * read hook or the action hooks, then calls onSuccess(int, JSONObject), which forwards to
 * onExecutionSuccess. Subclasses override only the hooks they need, and errors default to a toast.
 * The only state is the context.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Base of the presenters that take UserApi replies on the main thread. One presenter may serve
 * several calls; each reply comes with the call's path (one of UserApi's path constants), so the
 * presenter can tell them apart.
 */
public class BasePresenter {
	protected Context context;

	protected BasePresenter() {
	}

	public BasePresenter(Context context) {
		this.context = context;
	}

	/**
	 * A reply with resCode 0. Unless isStop(), the reply of a reading call (a path ending in
	 * /detail or /list) goes to onSuccessRead; any other call's reply goes to onSuccessGet (what
	 * the call returned) and then to onSuccessAction (the action is done).
	 */
	public void onSuccess(String api, JSONObject result) {
		// When isStop() is true the whole reply is dropped, including the onSuccess(int, ...) and
		// onExecutionSuccess step, so no hook runs.
		if (isStop()) {
			return;
		}
		// Example: a path ending in "/list" goes only to onSuccessRead. A path ending in "/save"
		// goes to onSuccessGet and then to onSuccessAction.
		if (api.endsWith("/detail") || api.endsWith("/list")) {
			onSuccessRead(result);
		} else {
			onSuccessGet(result);
			onSuccessAction(result);
		}
		// The status passed on is always 0, because this method only sees replies whose resCode
		// was 0.
		onSuccess(0, result);
	}

	/**
	 * The reply in the form other presenters take it; passes it on to onExecutionSuccess.
	 */
	public void onSuccess(int statusCode, JSONObject content) {
		onExecutionSuccess(statusCode, content);
	}

	public void onExecutionSuccess(int actionId, JSONObject data) {
	}

	public boolean isSuccess(JSONObject data) {
		// optInt returns 0 when resCode is missing, so a non-null object without it counts as
		// success. Null never does.
		return data != null && data.optInt("resCode") == 0;
	}

	protected void onSuccessGet(JSONObject result) {
	}

	protected void onSuccessAction(JSONObject result) {
	}

	protected void onSuccessRead(JSONObject result) {
	}

	/**
	 * True while replies are to be dropped.
	 */
	protected boolean isStop() {
		return false;
	}

	/**
	 * A reply with another resCode, or no reply at all (resCode -1): shows the message.
	 */
	public void onError(String api, int resCode, String resMsg) {
		Toast.makeText(context, resMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called last, after onSuccess or onError.
	 */
	public void onFinish(String api) {
	}
}
