/*
 * One banner entry: the image to show and the page it links to. Being Serializable, it can be
 * passed in an Intent extra.
 */
package com.garderio.pcat.model;

import java.io.Serializable;

public class Img implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String webUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
