package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's API (WeChat can't be had): the calls the app makes.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * The WeChat SDK's sendReq takes any BaseReq, not only a PayReq.
	 */
	boolean sendReq(PayReq req);
}
