/*
 * Every request goes through send, which builds the URL from the base URL read at that moment,
 * adds the optional headers, calls onStart on the caller's thread and enqueues the call on one
 * shared client. Replies arrive on a network thread and are moved to the main thread through one
 * shared handler. There either onResponse or onFailure runs, and onFinish always follows it. post
 * and the two upload forms differ only in how they encode the body; params builds the ordered map
 * they take.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's server calls: form POSTs (or a file upload) to AppConfig's base URL plus a
 * path, carrying the device session id and the logged-in user's token as the headers
 * "sessionId" and "token". The reply, a JSON object, is handed to the callback on the main
 * thread. An instance is a screen's loading dialog (show, start, showLoading, startRequest).
 */
public class ApiClient extends LoadingHelper {
	/**
	 * One client for the whole process, so all requests share its connection pool and dispatcher.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread the reply
	 * came on.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Marks the device's server session as used now.
	 */
	public void init(Activity activity) {
		AppSessionManager.refreshSession(activity);
	}

	/**
	 * showLoading, start and startRequest all just call show, so callers may use any of these
	 * names.
	 */
	public void showLoading(Context context) {
		show(context);
	}

	public void start(Context context) {
		show(context);
	}

	public void startRequest(Context context) {
		show(context);
	}

	/**
	 * Builds the form parameters from name/value pairs.
	 */
	public static Map<String, Object> params(Object... pairs) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Expects an even number of arguments with a String at each even index. An odd count
		// throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException. A
		// repeated key keeps its first position but takes the last value; e.g.
		// params("a",1,"b",2,"a",3) gives {a=3, b=2}.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/**
	 * Posts the parameters as a form; null values are left out.
	 */
	public static void post(Context context, String path, Map<String, ?> params, JsonResponseCallback callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				// Each value is sent as its String.valueOf text, e.g. 3 as "3" and true as "true".
				form.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		send(context, path, form.build(), callback);
	}

	/**
	 * Uploads one file as the multipart field "file".
	 */
	public static void upload(Context context, String path, File file, JsonResponseCallback callback) {
		RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		send(context, path, body, callback);
	}

	/**
	 * Posts the parameters (null values left out) with the files, each a multipart field "file"
	 * under its name.
	 */
	public static void upload(Context context, String path, Map<String, ?> params, String[] names, File[] files,
			JsonResponseCallback callback) {
		MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		// names must be at least as long as files; each file is paired with the name at the same
		// index.
		for (int i = 0; i < files.length; i++) {
			body.addFormDataPart("file", names[i], RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
		}
		send(context, path, body.build(), callback);
	}

	private static void send(Context context, String path, RequestBody body, final JsonResponseCallback callback) {
		Request.Builder builder = new Request.Builder().url(AppConfig.getBaseUrl() + path).post(body);
		String sessionId = AppSessionManager.getSessionId(context);
		// No header is added while no session id has been stored.
		if (sessionId != null) {
			builder.header("sessionId", sessionId);
		}
		Map<String, String> user = UserInfoHolder.getUserInfo();
		// The token header is sent only while user info with a token is held.
		if (user != null && user.get("token") != null) {
			builder.header("token", user.get("token"));
		}
		// Runs before enqueue, on the calling thread, so it always comes before onFailure or
		// onResponse and onFinish.
		callback.onStart();
		client.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(final Request request, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(request, e);
						callback.onFinish();
					}
				});
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				final JSONObject result;
				try {
					// A body that isn't a JSON object becomes a failure that carries the HTTP
					// status, e.g. "HTTP 502: ..."; a non-2xx reply whose body is JSON still goes
					// to onResponse.
					result = new JSONObject(response.body().string());
				} catch (JSONException e) {
					// Goes through this callback's own onFailure, so the error is also posted to
					// the main thread and followed by onFinish.
					onFailure(response.request(), new IOException("HTTP " + response.code() + ": " + e.getMessage()));
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(response, result);
						callback.onFinish();
					}
				});
			}
		});
	}
}
