// Stand-in for the OpenIM SDK: body of a custom message; transparent ones (flag 1) reach the peer's push listeners but are kept in no conversation.
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody extends YWMessageBody {

	private int transparentFlag;

	public int getTransparentFlag() {
		return transparentFlag;
	}

	public void setTransparentFlag(int transparentFlag) {
		this.transparentFlag = transparentFlag;
	}
}
