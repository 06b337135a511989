// Stand-in for the OpenIM SDK: callback of an IM call (login, logout, send).
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int code, String info);
}
