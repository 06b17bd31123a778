package com.garderio.pcat.model;

/** 一条约牌记录 (the lists build sample rows from a name). */
public class ypyInfo {

	private String name;

	public ypyInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
