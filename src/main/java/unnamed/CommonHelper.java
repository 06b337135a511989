/*
 * Static helpers for the pay screen: an empty text test that delegates to StringUtil, and a
 * starter for ProtocolViewActivity that shows the service agreement.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dorvavan.common.module.activity.ProtocolViewActivity;

/**
 * Helpers of the pay screen: an empty text test, and opening the service agreement.
 */
public class CommonHelper {

	public static boolean isEmpty(String s) {
		// Passes s unchanged to StringUtil.isEmpty.
		return StringUtil.isEmpty(s);
	}

	/**
	 * Opens the service agreement in the web page screen, titled title (a default when null).
	 */
	public static void jump2ServiceProtocol(Activity activity, String title) {
		Intent intent = new Intent(activity, ProtocolViewActivity.class);
		// The page gets the agreement URL as http_url, the title, and full set to true.
		intent.putExtra("http_url", AppConstants.SERVER_PROTOCOL_URL);
		intent.putExtra("title", title == null ? "健康家服务协议" : title);
		intent.putExtra("full", true);
		activity.startActivity(intent);
	}
}
