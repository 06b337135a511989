// Stand-in for the OpenIM SDK: the account an IM sign-in is for; the stand-in keeps no IM passwords, so none is checked.
package com.alibaba.mobileim;

public class YWLoginParam {

	final String userId;

	public YWLoginParam(String userId, String password) {
		this.userId = userId;
	}
}
