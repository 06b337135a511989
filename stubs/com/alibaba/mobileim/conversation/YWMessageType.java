// Stand-in for the OpenIM SDK: message sub-types and the outcome of a send.
package com.alibaba.mobileim.conversation;

public class YWMessageType {

	public static final int TEXT = 0;
	/** A custom message, whose body is a YWCustomMessageBody. */
	public static final int CUSTOM = 66;

	public enum SendState {
		SENT, FAILED
	}
}
