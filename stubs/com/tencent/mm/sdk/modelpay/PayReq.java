package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the WeChat SDK's pay request (WeChat pay can't be had): the fields the app fills.
 */
public class PayReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
}
