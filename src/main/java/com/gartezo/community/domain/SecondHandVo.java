/*
 * Holds one second-hand post as serializable get/set pairs, with no logic: its id, poster, time,
 * place title, name, text, price and pictures.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

/** A second-hand item as the server sends it; the price in yuan. */
public class SecondHandVo implements Serializable {

	private Integer handId;
	/**
	 * Java serialization of this object also writes the Cuser and every ImageInfo, so those types
	 * must be serializable too.
	 */
	private Cuser cuser;
	/**
	 * A primitive long, so an unset time reads as 0; its unit is not fixed here.
	 */
	private long createTime;
	private String poiTitle;
	private String handName;
	private String content;
	/**
	 * Kept as text, not as a number, so the caller parses it or shows it as received.
	 */
	private String price;
	/**
	 * Held by reference; the setter keeps the caller's list without copying it.
	 */
	private List<ImageInfo> largePictures;

	public Integer getHandId() {
		return handId;
	}

	public void setHandId(Integer handId) {
		this.handId = handId;
	}

	public Cuser getCuser() {
		return cuser;
	}

	public void setCuser(Cuser cuser) {
		this.cuser = cuser;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getPoiTitle() {
		return poiTitle;
	}

	public void setPoiTitle(String poiTitle) {
		this.poiTitle = poiTitle;
	}

	public String getHandName() {
		return handName;
	}

	public void setHandName(String handName) {
		this.handName = handName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<ImageInfo> getLargePictures() {
		return largePictures;
	}

	public void setLargePictures(List<ImageInfo> largePictures) {
		this.largePictures = largePictures;
	}
}
