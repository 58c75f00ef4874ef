/*
 * Holds one nearby-search hit, plus the nested StoreImage for its picture. Every member is a
 * get/set pair, with no checks or conversions.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** A shop found by the nearby search (one entry of its "contents"). */
public class StoreInfo implements Serializable {

	private int storeId;
	/** 10 clothes, 20 food, 90 other. */
	private int cateFlag;
	private String title;
	private String storeDesc;
	private String address;
	/** Metres from the searched position. */
	private int distance;
	/** [longitude, latitude]. */
	private double[] location;
	/**
	 * Null until set, so check getStoreImage() before calling getMid on it.
	 */
	private StoreImage storeImage;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getCateFlag() {
		return cateFlag;
	}

	public void setCateFlag(int cateFlag) {
		this.cateFlag = cateFlag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStoreDesc() {
		return storeDesc;
	}

	public void setStoreDesc(String storeDesc) {
		this.storeDesc = storeDesc;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public double[] getLocation() {
		return location;
	}

	public void setLocation(double[] location) {
		this.location = location;
	}

	public StoreImage getStoreImage() {
		return storeImage;
	}

	public void setStoreImage(StoreImage storeImage) {
		this.storeImage = storeImage;
	}

	/** The shop's picture. */
	public static class StoreImage implements Serializable {
		/**
		 * The picture's text value, stored and returned unchanged.
		 */
		private String mid;

		public String getMid() {
			return mid;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}
	}
}
