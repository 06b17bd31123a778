package com.garderio.pcat.model;

/** 一条约牌记录 (the lists build sample rows from a name; nothing reads them back). */
public class ypyInfo {

	private String name;

	public ypyInfo(String name) {
		this.name = name;
	}
}
