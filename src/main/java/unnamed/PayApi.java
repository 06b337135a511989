/*
 * Wraps a WeChat IWXAPI so the pay screen can register the app and send a PayRequest. Both calls
 * pass straight through and return the SDK's own boolean.
 */
package unnamed;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * WeChat's API under the name the reservation pay screen uses.
 */
public class PayApi {
	private IWXAPI api;

	PayApi(IWXAPI api) {
		this.api = api;
	}

	public boolean registerApp(String appId) {
		return api.registerApp(appId);
	}

	public boolean sendReq(PayRequest request) {
		return api.sendReq(request);
	}
}
