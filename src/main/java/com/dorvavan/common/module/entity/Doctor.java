/*
 * Builds a doctor from one row of a service's doctor list and carries it between screens through a
 * Parcel. The JSON constructor reads the profile from the row's nested user object and the prices
 * and hospitals from the row itself. It turns each hospital and tag object into a JSON string, so
 * both lists hold plain strings that a Parcel can write. writeToParcel and the Parcel constructor
 * are a pair that must handle the fields in exactly the same order. Several getters are second
 * names for others and read the same fields.
 */
package com.dorvavan.common.module.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A doctor handed to the order screen: profile, the service's prices, and the hospitals and tags
 * as JSON texts, e.g. {"id":3,"name":"..."}.
 */
public class Doctor implements Parcelable {
	/**
	 * Server id of the doctor, read from the user object; it is 0 when the key is missing, because
	 * optInt returns 0 then.
	 */
	private int id;
	private String name;
	private String jobTitle;
	private String logoLink;
	private String departmentName;
	private int hospitalId;
	private String hospitalName;
	/**
	 * Price of this service row. minPrice and maxPrice below come from the same row, not from the
	 * user object.
	 */
	private int price;
	private int minPrice;
	private int maxPrice;
	/**
	 * Both lists start empty and stay non-null unless a setter passes null. The Parcel constructor
	 * fills these same instances rather than making new ones.
	 */
	private ArrayList<String> hospitalList = new ArrayList<String>();
	private ArrayList<String> tagList = new ArrayList<String>();

	/**
	 * Leaves every field at its default: the ints are 0, the strings are null and the lists are
	 * empty.
	 */
	public Doctor() {
	}

	/**
	 * type is the form of item; the one form, 1, is a row of a service's doctor list: the doctor
	 * under "user", the row's prices and "hospitalList" beside it.
	 */
	public Doctor(JSONObject item, int type) {
		// Profile fields come from the nested user object. Prices and hospitals come from the row
		// itself, and tags are read from user.
		JSONObject user = item.optJSONObject("user");
		id = user.optInt("id");
		name = user.optString("name");
		jobTitle = user.optString("jobTitle");
		logoLink = user.optString("logoLink");
		departmentName = user.optString("departmentName");
		hospitalId = user.optInt("hospitalId");
		hospitalName = user.optString("hospitalName");
		price = item.optInt("price");
		minPrice = item.optInt("minPrice");
		maxPrice = item.optInt("maxPrice");
		addAll(hospitalList, item.optJSONArray("hospitalList"));
		addAll(tagList, user.optJSONArray("tagList"));
	}

	/**
	 * Appends the JSON text of each element's object to list, in array order; a null array adds
	 * nothing. Remark calls it too. Example: the array [{"id":3}] appends the string {"id":3}.
	 */
	static void addAll(ArrayList<String> list, JSONArray array) {
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optJSONObject(i).toString());
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	/**
	 * Second name for getJobTitle. getAvatar, getDepartment and getHospital below are second names
	 * in the same way.
	 */
	public String getPosition() {
		return getJobTitle();
	}

	public String getLogoLink() {
		return logoLink;
	}

	public void setLogoLink(String logoLink) {
		this.logoLink = logoLink;
	}

	public String getAvatar() {
		return getLogoLink();
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartment() {
		return getDepartmentName();
	}

	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospital() {
		return getHospitalName();
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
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

	/**
	 * The places the doctor sees patients for this service, each a JSON text.
	 */
	public ArrayList<String> getHospitalizeList() {
		return hospitalList;
	}

	public void setHospitalList(ArrayList<String> hospitalList) {
		this.hospitalList = hospitalList;
	}

	/**
	 * The doctor's tags, each a JSON text with "name".
	 */
	public ArrayList<String> getProficiencies() {
		return tagList;
	}

	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the format. The Parcel constructor must read the same types
		// in the same order, so a new field has to be added to both at the same place.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(jobTitle);
		dest.writeString(logoLink);
		dest.writeString(departmentName);
		dest.writeInt(hospitalId);
		dest.writeString(hospitalName);
		dest.writeInt(price);
		dest.writeInt(minPrice);
		dest.writeInt(maxPrice);
		dest.writeStringList(hospitalList);
		dest.writeStringList(tagList);
	}

	/**
	 * Reads what writeToParcel wrote.
	 */
	protected Doctor(Parcel source) {
		id = source.readInt();
		name = source.readString();
		jobTitle = source.readString();
		logoLink = source.readString();
		departmentName = source.readString();
		hospitalId = source.readInt();
		hospitalName = source.readString();
		price = source.readInt();
		minPrice = source.readInt();
		maxPrice = source.readInt();
		// Fills the lists made by the field initializers, which run before this body.
		source.readStringList(hospitalList);
		source.readStringList(tagList);
	}

	/**
	 * Android finds this static field by name when it rebuilds a Doctor from a Parcel; it goes
	 * through the Parcel constructor.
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
