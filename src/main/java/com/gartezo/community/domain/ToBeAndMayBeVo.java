/*
 * Bundles two lists of different element types, ContactsVo in toBeList and ContactsJson in
 * mayBeList, into one Serializable value; each is null until its setter runs.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

public class ToBeAndMayBeVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ContactsVo> toBeList;
	private List<ContactsJson> mayBeList;
	
	
	public List<ContactsVo> getToBeList() {
		return toBeList;
	}
	public void setToBeList(List<ContactsVo> toBeList) {
		this.toBeList = toBeList;
	}
	public List<ContactsJson> getMayBeList() {
		return mayBeList;
	}
	public void setMayBeList(List<ContactsJson> mayBeList) {
		this.mayBeList = mayBeList;
	}
	
	
}
