/*
 * Holds one area activity from the home-page reply: an id, a name and an image address, each set
 * and read through plain accessors.
 */
package com.garderio.pcat.model;

/** 区域活动 (a home-page banner of HomePage.areaActivityList). */
public class Activity {

	private String id;
	private String name;
	private String headUrl;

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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
