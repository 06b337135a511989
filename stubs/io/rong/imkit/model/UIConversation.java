// Stand-in for the RongCloud IM kit: a conversation as the kit's screens pass it on (type, target and title).
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;

public class UIConversation implements Parcelable {

	private RongIMClient.ConversationType conversationType;
	private String targetId;
	private String conversationTitle;

	public UIConversation() {
	}

	public RongIMClient.ConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(RongIMClient.ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(conversationType == null ? null : conversationType.name());
		dest.writeString(targetId);
		dest.writeString(conversationTitle);
	}

	public static final Creator<UIConversation> CREATOR = new Creator<UIConversation>() {
		@Override
		public UIConversation createFromParcel(Parcel in) {
			UIConversation conversation = new UIConversation();
			String type = in.readString();
			conversation.conversationType = type == null ? null : RongIMClient.ConversationType.valueOf(type);
			conversation.targetId = in.readString();
			conversation.conversationTitle = in.readString();
			return conversation;
		}

		@Override
		public UIConversation[] newArray(int size) {
			return new UIConversation[size];
		}
	};
}
