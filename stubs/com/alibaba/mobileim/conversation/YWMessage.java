// Stand-in for the OpenIM SDK: one message; a local one stays in the sender's conversation and is never delivered.
package com.alibaba.mobileim.conversation;

public class YWMessage {

	private final int subType;
	private final YWMessageBody body;
	private boolean isLocal;
	private String authorUserId;

	public YWMessage(int subType, YWMessageBody body) {
		this.subType = subType;
		this.body = body;
	}

	public int getSubType() {
		return subType;
	}

	public YWMessageBody getMessageBody() {
		return body;
	}

	public boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}

	void setAuthorUserId(String authorUserId) {
		this.authorUserId = authorUserId;
	}

	boolean isTransparent() {
		return body instanceof YWCustomMessageBody && ((YWCustomMessageBody) body).getTransparentFlag() == 1;
	}
}
