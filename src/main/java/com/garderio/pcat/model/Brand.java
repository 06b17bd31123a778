/*
 * Plain record of a brand entry, all fields strings, filled through setters and read through
 * getters. Only getNumAvg changes what it returns: it substitutes a default when the stored value
 * is missing. toString prints every field except numAvg.
 */
package com.garderio.pcat.model;

public class Brand {
	
	/**
	 * A null or empty numAvg reads as "0.0", so callers always get a number-like string: "" gives
	 * "0.0", and "4.5" gives "4.5".
	 */
	public String getNumAvg() {
		if(numAvg!=null&&!numAvg.equals("")){
			return numAvg;
		}else{
		   
			
		return "0.0";
		}
	}
	public void setNumAvg(String numAvg) {
		this.numAvg = numAvg;
	}

	private String id;
	private String name;
	private String smallHead;
	private String head;
	/**
	 * Coordinates are kept as strings, so callers must parse them before doing any arithmetic.
	 */
	private String xpoint;
	private String ypoint;
	private String groomTime;
	private String groomFlag;
	private String cosumDesc;
	private String businessTime;
	private String brandTypeId;
	private String brandPrice;
	private String brandPhone;
	private String brandDesc;
	private String address;
	/**
	 * Declared after its accessors; it is the only field whose getter does more than return it.
	 */
	private String numAvg;
	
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
	public String getSmallHead() {
		return smallHead;
	}
	public void setSmallHead(String smallHead) {
		this.smallHead = smallHead;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getXpoint() {
		return xpoint;
	}
	public void setXpoint(String xpoint) {
		this.xpoint = xpoint;
	}
	public String getYpoint() {
		return ypoint;
	}
	public void setYpoint(String ypoint) {
		this.ypoint = ypoint;
	}
	public String getGroomTime() {
		return groomTime;
	}
	public void setGroomTime(String groomTime) {
		this.groomTime = groomTime;
	}
	public String getGroomFlag() {
		return groomFlag;
	}
	public void setGroomFlag(String groomFlag) {
		this.groomFlag = groomFlag;
	}
	public String getCosumDesc() {
		return cosumDesc;
	}
	public void setCosumDesc(String cosumDesc) {
		this.cosumDesc = cosumDesc;
	}
	public String getBusinessTime() {
		return businessTime;
	}
	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}
	public String getBrandTypeId() {
		return brandTypeId;
	}
	public void setBrandTypeId(String brandTypeId) {
		this.brandTypeId = brandTypeId;
	}
	public String getBrandPrice() {
		return brandPrice;
	}
	public void setBrandPrice(String brandPrice) {
		this.brandPrice = brandPrice;
	}
	public String getBrandPhone() {
		return brandPhone;
	}
	public void setBrandPhone(String brandPhone) {
		this.brandPhone = brandPhone;
	}
	public String getBrandDesc() {
		return brandDesc;
	}
	public void setBrandDesc(String brandDesc) {
		this.brandDesc = brandDesc;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	@Override
	public String toString() {
		// numAvg is absent from this output, so logged Brand values never show the rating.
		return "Brand [id=" + id + ", name=" + name + ", smallHead="
				+ smallHead + ", head=" + head + ", xpoint=" + xpoint
				+ ", ypoint=" + ypoint + ", groomTime=" + groomTime
				+ ", groomFlag=" + groomFlag + ", cosumDesc=" + cosumDesc
				+ ", businessTime=" + businessTime + ", brandTypeId="
				+ brandTypeId + ", brandPrice=" + brandPrice + ", brandPhone="
				+ brandPhone + ", brandDesc=" + brandDesc + ", address="
				+ address + "]";
	}
	
	
}
