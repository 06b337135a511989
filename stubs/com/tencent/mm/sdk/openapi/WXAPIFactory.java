package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's factory (WeChat can't be had): its API finds no WeChat, so no request can be sent and a payment never happens.
 */
public class WXAPIFactory {

	/**
	 * The appId is ignored here, whereas the WeChat SDK binds the API it returns to it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
