/*
 * A bean pairing one name with one phone number, with plain getters and setters and no checks on
 * either.
 */
package com.gartezo.community.domain;

/** A contact of the phone: its name and phone number. */
public class ContactsJson {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
