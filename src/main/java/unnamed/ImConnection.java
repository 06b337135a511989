/*
 * Wraps RongCloud. isConnected asks the kit's context, and connect passes the token with the app
 * context, then posts the returned user id to the listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dorvavan.common.DorvavanApp;

import io.rong.imkit.RCloudContext;
import io.rong.imlib.RongIMClient;

/**
 * The app's RongCloud connection: connects with a token and tells the listener on the main
 * thread, as the SDK answers.
 */
public class ImConnection {
	/**
	 * Bound to the main looper, so onConnected runs on the UI thread whichever thread called
	 * connect.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static boolean isConnected() {
		return RCloudContext.getInstance().isConnected();
	}

	public static void connect(String token, final RongIMConnectionListener listener) {
		final String userId = RongIMClient.getInstance().connect(DorvavanApp.APP_CONTEXT, token);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConnected(userId);
			}
		});
	}
}
