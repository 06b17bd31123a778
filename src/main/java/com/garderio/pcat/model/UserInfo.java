/*
 * Holds one member's profile as plain fields behind getters and setters, with no checks or derived
 * values. Every String starts null and the two coordinates start at 0.0 until set. The tests build
 * it by parsing a server member record with fastjson. UserUtil builds a partial one holding only
 * the login name and nickname, so any other field may be null.
 */
package com.garderio.pcat.model;

/** 登录用户 (kept by AppContext as JSON). lat/lot are the last located latitude/longitude. */
public class UserInfo {

	/**
	 * A failed login leaves the stored user's id null, and the tests check exactly that.
	 */
	private String id;
	private String loginName;
	private String passWord;
	private String memberName;
	private String head;
	private String gender;
	private String birthday;
	private String signed;
	private String playIds;
	private String province;
	private String city;
	private String cityName;
	private String address;
	private double lat;
	private double lot;
	/**
	 * Nested address object, null until set, so callers must check it before reading from it.
	 */
	private AddrssInfo defAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getPlayIds() {
		return playIds;
	}

	public void setPlayIds(String playIds) {
		this.playIds = playIds;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLot() {
		return lot;
	}

	public void setLot(double lot) {
		this.lot = lot;
	}

	public AddrssInfo getDefAddress() {
		return defAddress;
	}

	public void setDefAddress(AddrssInfo defAddress) {
		this.defAddress = defAddress;
	}
}
