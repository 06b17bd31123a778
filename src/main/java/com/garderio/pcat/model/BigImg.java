/*
 * Holds one string, the detail big image, with getter and setter.
 */
package com.garderio.pcat.model;

public class BigImg {
    //详情大图
	public String bigImg;

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}
	
	
}
