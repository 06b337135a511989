/*
 * Adds seven fields to the common Remark and carries them through Parcel after the parent's data.
 * minPrice and maxPrice are -1 when not given: the five-argument constructor never sets them, and
 * the JSON constructor falls back to -1 when the keys are missing. From either constructor,
 * priceType is 0 and priceDetail null.
 */
package com.dorvavan.uetogether.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A clinic's other service (a remark entry in place of a doctor) as the doctor-side and order
 * screens hand it on: the common Remark (title and content, also read as name and description),
 * plus its price and price range, the places left, how its price is set, whether it
 * takes orders, and its day prices (priceDetail, a JSON text).
 */
public class Remark extends com.dorvavan.common.module.entity.Remark {
	private int price;
	private int minPrice = -1;
	private int maxPrice = -1;
	private int availableCount;
	private int priceType;
	private boolean enabled = true;
	private String priceDetail;

	/**
	 * sort is the row's place on the screen that lists it.
	 */
	public Remark(int id, String title, String content, int sort, int price) {
		// Only price is kept here; minPrice and maxPrice stay -1, and availableCount and priceType
		// stay 0.
		super(id, title, content);
		this.price = price;
	}

	/**
	 * A row of a service's remark list (see the common Remark), with the row's prices and
	 * productCount, the places left.
	 */
	public Remark(JSONObject item, int type) {
		super(item, type);
		// optInt gives 0 for a missing price or productCount; e.g. a row with price 80 and no
		// minPrice has minPrice -1.
		price = item.optInt("price");
		minPrice = item.optInt("minPrice", -1);
		maxPrice = item.optInt("maxPrice", -1);
		availableCount = item.optInt("productCount");
	}

	public String getName() {
		return getTitle();
	}

	public String getDescription() {
		return getContent();
	}

	public int getPrice() {
		return price;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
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
	 * The places, each a JSON text.
	 */
	public List getHospitalJsonList() {
		return getHospitalizeList();
	}

	@SuppressWarnings("unchecked")
	public void setHospitalJsonList(List list) {
		// A null list becomes an empty one; the elements are copied into a new ArrayList without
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
		// Same order as the Parcel constructor reads; the two must change together.
		dest.writeInt(price);
		dest.writeInt(minPrice);
		dest.writeInt(maxPrice);
		dest.writeInt(availableCount);
		dest.writeInt(priceType);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeString(priceDetail);
	}

	protected Remark(Parcel source) {
		super(source);
		price = source.readInt();
		minPrice = source.readInt();
		maxPrice = source.readInt();
		availableCount = source.readInt();
		priceType = source.readInt();
		enabled = source.readInt() == 1;
		priceDetail = source.readString();
	}

	/**
	 * This class's creator, so a Remark written here is read back as this subclass.
	 */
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
