/*
 * A bean with one field per item of the lawyer data, each with a plain getter and setter and no
 * checks.
 */
package com.gartezo.community.domain;

/** A lawyer of the lawyers' lists and detail, as the server sends it. */
public class Law {

	/**
	 * lawId is a primitive int, so a missing id reads 0, while every text field stays null when
	 * absent.
	 */
	private int lawId;
	/**
	 * workingtime and tel are stored as plain text and never parsed here.
	 */
	private String name, jingle, image, workingtime, telName, tel, address, content;

	public int getLawId() { return lawId; }
	public void setLawId(int lawId) { this.lawId = lawId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getJingle() { return jingle; }
	public void setJingle(String jingle) { this.jingle = jingle; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getWorkingtime() { return workingtime; }
	public void setWorkingtime(String workingtime) { this.workingtime = workingtime; }
	public String getTelName() { return telName; }
	public void setTelName(String telName) { this.telName = telName; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
