/*
 * Groups the home-page reply: banner images, area activities, one teacher and a list of brands.
 * Nothing here initializes the lists, so each stays null until a setter assigns it, and callers
 * must check before iterating.
 */
package com.garderio.pcat.model;

import java.util.List;

public class HomePage {

	private List<Img> bannerList;
	private List<Activity> areaActivityList;
	private Teacher teacher;
	private List<Brand> brandList;

	public List<Img> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<Img> bannerList) {
		this.bannerList = bannerList;
	}

	public List<Activity> getAreaActivityList() {
		return areaActivityList;
	}

	public void setAreaActivityList(List<Activity> areaActivityList) {
		this.areaActivityList = areaActivityList;
	}

	public Teacher getTeacher() {
		return teacher;
	}

	public void setTeacher(Teacher teacher) {
		this.teacher = teacher;
	}

	public List<Brand> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<Brand> brandList) {
		this.brandList = brandList;
	}
}
