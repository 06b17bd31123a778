/*
 * One phone contact as PhoneContactActivity builds it: a display name, a number, and a sort key
 * holding a single upper-case character or "#".
 */
package com.garderio.pcat.model;

public class ContactBean {

	private String desplayName;
	private String phoneNum;
	private String sortKey;

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
