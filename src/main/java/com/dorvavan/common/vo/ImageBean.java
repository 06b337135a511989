/*
 * Holds one picture's fields as a Serializable value. Id, description and link are set only
 * through the three-argument constructor, while the cover link and the banner's item have setters,
 * and getPath is another name for getLink.
 */
package com.dorvavan.common.vo;

import java.io.Serializable;

/**
 * One picture: id (0 or less for one not uploaded yet), description and link as a picture list
 * gives them, or, for a banner, the cover link and the item the banner opens.
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String desc;
	private String link;
	private String coverPicLink;
	private Object object;

	public ImageBean() {
	}

	public ImageBean(int id, String desc, String link) {
		this.id = id;
		this.desc = desc;
		this.link = link;
	}

	public String getDescription() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	/**
	 * The server's id of the picture, 0 or less for one not uploaded yet.
	 */
	public int getId() {
		return id;
	}

	public String getPath() {
		return getLink();
	}

	public String getCoverPicLink() {
		return coverPicLink;
	}

	public void setCoverPicLink(String coverPicLink) {
		this.coverPicLink = coverPicLink;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Serialized with the bean, so it must itself be Serializable for the bean to be written.
	 */
	public void setObject(Object object) {
		this.object = object;
	}
}
