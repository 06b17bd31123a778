/*
 * Stores one delivery address: its id, receiver name and phone, sex, qu and street address, all
 * kept as text. It implements Serializable, so a whole record can travel in an Intent extra or a
 * Bundle.
 */
package com.garderio.pcat.model;

import java.io.Serializable;

public class AddrssInfo implements Serializable {

	/**
	 * A fixed id keeps earlier serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String receiveName;
	private String receiveTel;
	private String sex;
	private String qu;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getReceiveTel() {
		return receiveTel;
	}

	public void setReceiveTel(String receiveTel) {
		this.receiveTel = receiveTel;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQu() {
		return qu;
	}

	public void setQu(String qu) {
		this.qu = qu;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
