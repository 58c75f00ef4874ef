/*
 * A plain bean with matching getters and setters, so a mapper working by field name can fill it.
 * No setter validates or converts, so unset numbers stay 0 and unset strings and the picture list
 * stay null.
 */
package com.gartezo.community.domain;

import java.util.List;

/** One event's detail, as the server sends it; isFree 0 is free, times in epoch ms. */
public class ActivityDetailVo {

	private String title, description, poiTitle;
	private int isFree;
	/**
	 * startDate and endDate are independent; nothing here checks that the end follows the start.
	 */
	private long startDate, endDate;
	private int enters;
	/**
	 * Null when the JSON carries no pictures, so check it before iterating.
	 */
	private List<ImageInfo> largePictures;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getPoiTitle() { return poiTitle; }
	public void setPoiTitle(String poiTitle) { this.poiTitle = poiTitle; }
	public int getIsFree() { return isFree; }
	public void setIsFree(int isFree) { this.isFree = isFree; }
	public long getStartDate() { return startDate; }
	public void setStartDate(long startDate) { this.startDate = startDate; }
	public long getEndDate() { return endDate; }
	public void setEndDate(long endDate) { this.endDate = endDate; }
	public int getEnters() { return enters; }
	public void setEnters(int enters) { this.enters = enters; }
	public List<ImageInfo> getLargePictures() { return largePictures; }
	public void setLargePictures(List<ImageInfo> largePictures) { this.largePictures = largePictures; }
}
