/*
 * Adds five fields to the common Doctor and carries them through Parcel after the parent's own
 * data. The JSON constructor fills only availableCount, so for a parsed row group stays empty,
 * priceType 0, enabled true and priceDetail null.
 */
package com.dorvavan.uetogether.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A doctor of a clinic service as the doctor-side and order screens hand it on: the common
 * Doctor, plus the group it is listed under, the places left, how its price is set (priceType),
 * whether it takes orders, and its day prices (priceDetail, a JSON text).
 */
public class Doctor extends com.dorvavan.common.module.entity.Doctor {
	private String group = "";
	private int availableCount;
	private int priceType;
	private boolean enabled = true;
	private String priceDetail;

	public Doctor() {
	}

	/**
	 * A row of a service's doctor list (see the common Doctor); productCount is the places left.
	 */
	public Doctor(JSONObject item, int type) {
		super(item, type);
		availableCount = item.optInt("productCount");
	}

	public String getGroup() {
		return group;
	}

	public String getGroupName() {
		return getGroup();
	}

	public int getAvailableCount() {
		return availableCount;
	}

	public int getPriceType() {
		return priceType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Both avatar getters return the parent's logo link.
	 */
	public String getAvatarLink() {
		return getLogoLink();
	}

	public String getAvatarUrl() {
		return getLogoLink();
	}

	/**
	 * The places, each a JSON text.
	 */
	public List getHospitalJsonList() {
		return getHospitalizeList();
	}

	@SuppressWarnings("unchecked")
	public void setHospitalJsonList(List list) {
		// A null list becomes an empty one; the elements are put in a new ArrayList without
		// checking that they are Strings.
		setHospitalList(list == null ? new ArrayList<String>() : new ArrayList<String>(list));
	}

	public String getPriceDetail() {
		return priceDetail;
	}

	public void setPriceDetail(String priceDetail) {
		this.priceDetail = priceDetail;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the parent's data and in exactly the order the Parcel constructor reads
		// them; the two must change together.
		dest.writeString(group);
		dest.writeInt(availableCount);
		dest.writeInt(priceType);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeString(priceDetail);
	}

	protected Doctor(Parcel source) {
		super(source);
		group = source.readString();
		availableCount = source.readInt();
		priceType = source.readInt();
		enabled = source.readInt() == 1;
		priceDetail = source.readString();
	}

	/**
	 * This class's own creator, so a Doctor written by this class is read back as this subclass,
	 * extra fields included.
	 */
	public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
		@Override
		public Doctor createFromParcel(Parcel source) {
			return new Doctor(source);
		}

		@Override
		public Doctor[] newArray(int size) {
			return new Doctor[size];
		}
	};
}
