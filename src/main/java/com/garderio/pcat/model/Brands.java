/*
 * Serializable record of a brand's address, name, coordinates and area name, so instances can be
 * placed in Intent extras or Bundles.
 */
package com.garderio.pcat.model;

import java.io.Serializable;

public class Brands implements Serializable{
	/**
	 * Fixed serialization id; keep it unchanged so data written with this class still deserializes
	 * after edits.
	 */
	private static final long serialVersionUID = -2395186385495669640L;
	private String address;
	  private String brandName;
	  private String xpoint;
	private String ypoint;
	/**
	 * Area name as supplied; the accessors pass it through unchanged.
	 */
	private String areName;
	public String getYpoint() {
		return ypoint;
	}
	public void setYpoint(String ypoint) {
		this.ypoint = ypoint;
	}
	public String getXpoint() {
		return xpoint;
	}
	public void setXpoint(String xpoint) {
		this.xpoint = xpoint;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAreName() {
		return areName;
	}
	public void setAreName(String areName) {
		this.areName = areName;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	  
}
