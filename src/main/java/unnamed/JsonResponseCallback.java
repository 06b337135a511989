/*
 * Gives a server call's reply a set of hooks with defaults, meant to be overridden. The success
 * path does nothing by default, and every error path funnels into one toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Takes the reply of one server call on the main thread: onStart when it is sent, onResponse
 * (then onSuccess) with the reply's JSON whatever its resCode, onFailure when no reply came, and
 * onFinish last in every case. The error forms (onFailure(int, String), onError, handleError)
 * pass on to one another and end in a toast of the message.
 */
public class JsonResponseCallback {
	protected Context context;

	public JsonResponseCallback(Context context) {
		this.context = context;
	}

	public void onStart() {
	}

	public void onResponse(Response response, JSONObject result) {
		// Passes the reply on whatever its resCode, so a subclass that cares about the code checks
		// it in onSuccess itself.
		onSuccess(response, result);
	}

	public void onSuccess(Response response, JSONObject result) {
	}

	public void onFailure(Request request, IOException e) {
		// A network failure becomes code -1 with a fixed message, so it ends in the same toast as
		// a server error.
		onFailure(-1, "网络连接失败，请稍后重试");
	}

	public void onFailure(int resCode, String resMsg) {
		onError(resCode, resMsg);
	}

	public void onResultError(int resCode, String resMsg) {
		onError(resCode, resMsg);
	}

	public void onError(int resCode, String resMsg) {
		handleError(resCode, resMsg);
	}

	public void handleError(int resCode, String resMsg) {
		Toast.makeText(context, resMsg, Toast.LENGTH_SHORT).show();
	}

	public void onFinish() {
		// An override of onFinish that doesn't call super skips onFinally.
		onFinally();
	}

	public void onFinally() {
	}
}
