/*
 * A serializable shop bean, so a shop can be put in an Intent or Bundle. Most fields are plain
 * strings. The favourite flag and cateFlag are ints whose meanings the field comments give, and
 * storeId is boxed so a missing id reads null.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** A shop as the server sends it with its goods, on its own, or in the favourites. */
public class HyStoreM implements Serializable {

	private Integer storeId;
	private String storeName;
	/**
	 * imageBanner and image are separate fields; nothing here relates them.
	 */
	private String imageBanner;
	/** 1 when the user keeps the shop among the favourites. */
	private int isFavorite;
	/**
	 * Kept as given, with no format check.
	 */
	private String sellerPhone;
	private String storeDesc;
	/** 10 clothes, 20 food, 90 other. */
	private int cateFlag;
	private String image;

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getImageBanner() {
		return imageBanner;
	}

	public void setImageBanner(String imageBanner) {
		this.imageBanner = imageBanner;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getSellerPhone() {
		return sellerPhone;
	}

	public void setSellerPhone(String sellerPhone) {
		this.sellerPhone = sellerPhone;
	}

	public String getStoreDesc() {
		return storeDesc;
	}

	public void setStoreDesc(String storeDesc) {
		this.storeDesc = storeDesc;
	}

	/**
	 * Returns the raw flag; values other than 10, 20 and 90 pass through unchanged.
	 */
	public int getCateFlag() {
		return cateFlag;
	}

	public void setCateFlag(int cateFlag) {
		this.cateFlag = cateFlag;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
