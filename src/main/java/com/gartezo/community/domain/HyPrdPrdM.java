/*
 * A bean for one product: a boxed id, a name, a price held as a String, and an image reference,
 * each with a plain getter and setter.
 */
package com.gartezo.community.domain;

/** A product in a clothes shop's grid. */
public class HyPrdPrdM {

	/**
	 * Null when the id is absent.
	 */
	private Integer prdMId;
	private String prdMName;
	private String prdMPrice;
	private String prdImage;

	public Integer getPrdMId() {
		return prdMId;
	}

	public void setPrdMId(Integer prdMId) {
		this.prdMId = prdMId;
	}

	public String getPrdMName() {
		return prdMName;
	}

	public void setPrdMName(String prdMName) {
		this.prdMName = prdMName;
	}

	public String getPrdMPrice() {
		return prdMPrice;
	}

	public void setPrdMPrice(String prdMPrice) {
		this.prdMPrice = prdMPrice;
	}

	public String getPrdImage() {
		return prdImage;
	}

	public void setPrdImage(String prdImage) {
		this.prdImage = prdImage;
	}
}
