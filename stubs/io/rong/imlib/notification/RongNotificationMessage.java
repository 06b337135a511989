// Stand-in for the RongCloud push SDK: a pushed message as its notification shows it.
package io.rong.imlib.notification;

public class RongNotificationMessage {

	private String objName;
	private String userId;
	private String userName;
	private String title;
	private String content;
	private String channelId;
	private String channelName;
	private String channelType;

	public String getObjName() {
		return objName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelType() {
		return channelType;
	}

	public static class Builder {
		private final RongNotificationMessage message = new RongNotificationMessage();

		public Builder setNotiMsgObjType(String objName) {
			message.objName = objName;
			return this;
		}

		public Builder setNotiMsgUserId(String userId) {
			message.userId = userId;
			return this;
		}

		public Builder setNotiMsgUserName(String userName) {
			message.userName = userName;
			return this;
		}

		public Builder setNotiMsgTitle(String title) {
			message.title = title;
			return this;
		}

		public Builder setNotiMsgContent(String content) {
			message.content = content;
			return this;
		}

		public Builder setNotiMsgChannelId(String channelId) {
			message.channelId = channelId;
			return this;
		}

		public Builder setNotiMsgChannelName(String channelName) {
			message.channelName = channelName;
			return this;
		}

		public Builder setNotiMsgChannelType(String channelType) {
			message.channelType = channelType;
			return this;
		}

		public RongNotificationMessage build() {
			return message;
		}
	}
}
