/*
 * A bean for one row of the event lists, filled field by field from server JSON. It carries a
 * single cover ImageInfo, where ActivityDetailVo carries a list of pictures.
 */
package com.gartezo.community.domain;

/** An event of the event lists, as the server sends it; status 0 is free, times in epoch ms. */
public class ActivityVo {

	/**
	 * A primitive int, so a missing id reads 0.
	 */
	private int activityId;
	private int status;
	private String title, poiTitle;
	private long startDate, endDate;
	private int enters;
	/**
	 * Null when the JSON has no image, so the list row has to handle that case.
	 */
	private ImageInfo imageInfo;

	public int getActivityId() { return activityId; }
	public void setActivityId(int activityId) { this.activityId = activityId; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPoiTitle() { return poiTitle; }
	public void setPoiTitle(String poiTitle) { this.poiTitle = poiTitle; }
	public long getStartDate() { return startDate; }
	public void setStartDate(long startDate) { this.startDate = startDate; }
	public long getEndDate() { return endDate; }
	public void setEndDate(long endDate) { this.endDate = endDate; }
	public int getEnters() { return enters; }
	public void setEnters(int enters) { this.enters = enters; }
	public ImageInfo getImageInfo() { return imageInfo; }
	public void setImageInfo(ImageInfo imageInfo) { this.imageInfo = imageInfo; }
}
