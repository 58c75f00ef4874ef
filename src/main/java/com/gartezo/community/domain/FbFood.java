/*
 * A serializable bean for one dish: its name, its price and an image reference.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** A dish of a food shop. */
public class FbFood implements Serializable {

	private String foodName;
	/**
	 * The price is a String kept as given, so no arithmetic or rounding is done here.
	 */
	private String price;
	private String image;

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
