/*
 * A bean for one address record with plain getters and setters: an id, a member name, area and
 * address text, and two phone fields.
 */
package com.gartezo.community.domain;

/** A delivery address of the user. */
public class AddressVo {

	/**
	 * A boxed Integer, so an address without an id reads null rather than 0.
	 */
	private Integer addressId;
	private String memberName;
	private String areaInfo;
	private String addressInfo;
	/**
	 * addressPhone and addressMobile are separate fields; neither is checked or formatted here.
	 */
	private String addressPhone;
	private String addressMobile;

	public Integer getAddressId() {
		return addressId;
	}

	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(String addressInfo) {
		this.addressInfo = addressInfo;
	}

	public String getAddressPhone() {
		return addressPhone;
	}

	public void setAddressPhone(String addressPhone) {
		this.addressPhone = addressPhone;
	}

	public String getAddressMobile() {
		return addressMobile;
	}

	public void setAddressMobile(String addressMobile) {
		this.addressMobile = addressMobile;
	}
}
