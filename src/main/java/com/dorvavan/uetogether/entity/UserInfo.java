package com.dorvavan.uetogether.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as handed to a user's page: id, name and avatar (the page loads the rest).
 */
public class UserInfo implements Parcelable {
	private int userId;
	private String name;
	private String avatarUrl;

	public UserInfo() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setId(int id) {
		setUserId(id);
	}

	public void setNickName(String nickName) {
		setName(nickName);
	}

	public void setLogoLink(String logoLink) {
		setAvatarUrl(logoLink);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(name);
		dest.writeString(avatarUrl);
	}

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			UserInfo info = new UserInfo();
			info.userId = source.readInt();
			info.name = source.readString();
			info.avatarUrl = source.readString();
			return info;
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
