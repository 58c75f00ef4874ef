/*
 * Holds one tweet as serializable get/set pairs, with no logic: its id, author, text, time,
 * device, place, pictures, like state and counts.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

/** A tweet as the lists and the detail read it. */
public class TweetVo implements Serializable {

	/**
	 * Boxed, so an unset id is null rather than 0.
	 */
	private Integer tweetId;
	private Cuser cuser;
	private String content;
	/**
	 * A boxed Long, so it may be null; unboxing an unset time into a long throws.
	 */
	private Long createTime;
	private String device;
	private String address;
	private String location;
	/**
	 * Stored by reference. Serializing the tweet also writes each ImageInfo and the Cuser.
	 */
	private List<ImageInfo> largePictures;
	/**
	 * Kept apart from likes, and setting one never changes the other, so a screen that toggles a
	 * like must update both fields itself.
	 */
	private int liked;
	private int likes;
	private int comments;

	public Integer getTweetId() {
		return tweetId;
	}

	public void setTweetId(Integer tweetId) {
		this.tweetId = tweetId;
	}

	public Cuser getCuser() {
		return cuser;
	}

	public void setCuser(Cuser cuser) {
		this.cuser = cuser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<ImageInfo> getLargePictures() {
		return largePictures;
	}

	public void setLargePictures(List<ImageInfo> largePictures) {
		this.largePictures = largePictures;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}
}
