/*
 * Forwards a single static check to UiUtil.
 */
package unnamed;

/**
 * UiUtil's network check under the name the Me page uses.
 */
public class NetworkUtil {

	public static boolean isAvailable() {
		return UiUtil.isNetworkAvailable();
	}
}
