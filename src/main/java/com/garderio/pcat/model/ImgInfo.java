/*
 * Serializable record of a banner's type id, flag and head value, with accessors and a toString
 * showing all three.
 */
package com.garderio.pcat.model;

import java.io.Serializable;

public class ImgInfo implements Serializable {
	/**
	 * Fixed id so that adding members does not break deserializing earlier instances.
	 */
	private static final long serialVersionUID = 1L;
	private String bannerTypeId;
	  private String flag;
	  private String head;
	  
	  
	public String getBannerTypeId() {
		return bannerTypeId;
	}
	public void setBannerTypeId(String bannerTypeId) {
		this.bannerTypeId = bannerTypeId;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	@Override
	public String toString() {
		return "ImgInfo [bannerTypeId=" + bannerTypeId + ", flag=" + flag
				+ ", head=" + head + "]";
	}
	  
}
