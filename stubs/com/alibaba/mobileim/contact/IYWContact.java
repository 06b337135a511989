// Stand-in for the OpenIM SDK: an IM account, named by user id and the app key of its app.
package com.alibaba.mobileim.contact;

public class IYWContact {

	private final String userId;
	private final String appKey;

	public IYWContact(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}
}
