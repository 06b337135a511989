/*
 * Passes the app context, user id and app key to YWIMKit.getInstance.
 */
package unnamed;

import com.alibaba.mobileim.YWIMKit;
import com.dorvavan.common.DorvavanApp;

/**
 * Gives the IM kit of an account under an IM app key.
 */
public class ImKitFactory {

	public static YWIMKit getIMKitInstance(String userId, String appKey) {
		return YWIMKit.getInstance(DorvavanApp.APP_CONTEXT, userId, appKey);
	}
}
