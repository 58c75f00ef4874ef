/*
 * A bean for a pet hospital, shaped like the Law bean: an int id plus text fields for the name,
 * description, image, workingtime, telName, tel and address.
 */
package com.gartezo.community.domain;

/** A pet hospital of its list and detail, as the server sends it. */
public class LifePetHospitalVo {

	/**
	 * A primitive int, so a missing id reads 0; the text fields stay null when absent.
	 */
	private int hospitalId;
	/**
	 * All values are strings as given; nothing here parses the time or the number.
	 */
	private String hospitalName, hospitalDesc, image, workingtime, telName, tel, address;

	public int getHospitalId() { return hospitalId; }
	public void setHospitalId(int hospitalId) { this.hospitalId = hospitalId; }
	public String getHospitalName() { return hospitalName; }
	public void setHospitalName(String hospitalName) { this.hospitalName = hospitalName; }
	public String getHospitalDesc() { return hospitalDesc; }
	public void setHospitalDesc(String hospitalDesc) { this.hospitalDesc = hospitalDesc; }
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
}
