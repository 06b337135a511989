/*
 * Carries a user between screens as a Parcelable. setId, setNickName and setLogoLink are other
 * names for the userId, name and avatar setters, and getHeadUrl is another name for getAvatarUrl,
 * so data can be copied in under either set of names.
 */
package com.dorvavan.uetogether.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as handed to a user's page: id, name and avatar (the page loads the rest), or to the
 * profile editor with sex (0 female) and birthday (yyyy-MM-dd) too.
 */
public class UserInfo implements Parcelable {
	private int userId;
	private String name;
	private String avatarUrl;
	/**
	 * Never set, it stays 0, the value the class comment gives for female.
	 */
	private int gender;
	private String birthday;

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

	public String getHeadUrl() {
		return avatarUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match createFromParcel; a null name, avatar or birthday comes back
		// as null.
		dest.writeInt(userId);
		dest.writeString(name);
		dest.writeString(avatarUrl);
		dest.writeInt(gender);
		dest.writeString(birthday);
	}

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			// Fields are set directly, without the setters, in the order writeToParcel wrote them.
			UserInfo info = new UserInfo();
			info.userId = source.readInt();
			info.name = source.readString();
			info.avatarUrl = source.readString();
			info.gender = source.readInt();
			info.birthday = source.readString();
			return info;
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
