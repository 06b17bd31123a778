/*
 * One area with an id, a name and lv; AreaAdapter shows only the name in each row.
 */
package com.garderio.pcat.model;

public class Area {

	private String id;
	private String name;
	private String lv;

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

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}
}
