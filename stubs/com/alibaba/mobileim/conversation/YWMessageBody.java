// Stand-in for the OpenIM SDK: a message's content and the short text shown for it in lists and notifications.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

	private String content;
	private String summary;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The summary, or the content when none was set. */
	public String getSummary() {
		return summary != null ? summary : content;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
