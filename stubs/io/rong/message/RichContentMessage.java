// Stand-in for the RongCloud IM SDK: a rich message (title, text, picture) with free extra text.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {

	private final String title;
	private final String content;
	private final String imgUrl;
	private String extra;

	public RichContentMessage(String title, String content, String imgUrl) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
