/*
 * Describes one selectable brand service: an id, a name, two image addresses and a check flag. The
 * flag starts false and changes only through setCheck.
 */
package com.garderio.pcat.model;

public class BrandService {

	private String id;
	private String name;
	private String imgUrl;
	private String checkImgUrl;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCheckImgUrl() {
		return checkImgUrl;
	}

	public void setCheckImgUrl(String checkImgUrl) {
		this.checkImgUrl = checkImgUrl;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
