/*
 * Builds a non-doctor service entry from one row of a service's list and carries it between
 * screens through a Parcel. Its hospital list reuses Doctor.addAll, so each place is kept as a
 * JSON string. The Parcel writer and reader are a pair that must keep one field order.
 */
package com.dorvavan.common.module.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A clinic's other service (a remark entry instead of a doctor) handed to the order screen: its
 * title and content, and the places it is given at as JSON texts.
 */
public class Remark implements Parcelable {
	private int id;
	private String title;
	private String content;
	private ArrayList<String> hospitalList = new ArrayList<String>();

	/**
	 * Sets only the scalar fields; the field initializer has already made an empty hospitalList.
	 */
	protected Remark(int id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	/**
	 * type is the form of item; the one form, 1, is a row of a service's list: the entry under
	 * "remark" and the row's "hospitalList" beside it.
	 */
	public Remark(JSONObject item, int type) {
		JSONObject remark = item.optJSONObject("remark");
		id = remark.optInt("id");
		title = remark.optString("title");
		content = remark.optString("content");
		// A missing hospitalList key leaves the list empty.
		Doctor.addAll(hospitalList, item.optJSONArray("hospitalList"));
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The places the service is given at, each a JSON text.
	 */
	public ArrayList<String> getHospitalizeList() {
		return hospitalList;
	}

	public void setHospitalList(ArrayList<String> hospitalList) {
		this.hospitalList = hospitalList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeStringList(hospitalList);
	}

	/**
	 * Reads what writeToParcel wrote.
	 */
	protected Remark(Parcel source) {
		// Java evaluates the arguments left to right, so id, title and content are read in the
		// order writeToParcel wrote them. The list is read last, after the delegated constructor
		// has made it.
		this(source.readInt(), source.readString(), source.readString());
		source.readStringList(hospitalList);
	}

	public static final Parcelable.Creator<Remark> CREATOR = new Parcelable.Creator<Remark>() {
		@Override
		public Remark createFromParcel(Parcel source) {
			return new Remark(source);
		}

		@Override
		public Remark[] newArray(int size) {
			return new Remark[size];
		}
	};
}
