/*
 * One product line: an id, a name, a price, a quantity and a head image address. Price and num are
 * strings, so any arithmetic on them needs parsing first and must handle text that is not a
 * number.
 */
package com.garderio.pcat.model;

public class Product {

	private String productId;
	private String name;
	private String price;
	private String num;
	private String head;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
