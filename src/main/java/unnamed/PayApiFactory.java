/*
 * Creates the WeChat API for the given context and app id and wraps it in a new PayApi on every
 * call.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Makes WeChat's API (PayApi) for the app id.
 */
public class PayApiFactory {

	public static PayApi createApi(Context context, String appId) {
		return new PayApi(WXAPIFactory.createWXAPI(context, appId));
	}
}
