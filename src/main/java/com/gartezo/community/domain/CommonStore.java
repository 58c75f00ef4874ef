/*
 * Carries two lists of Store, bannerList and orderList, as one Serializable value; the setters
 * keep the given list objects, so later changes to them show through.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

public class CommonStore implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<Store> bannerList;
	
	private List<Store> orderList;

	public List<Store> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<Store> bannerList) {
		this.bannerList = bannerList;
	}

	public List<Store> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Store> orderList) {
		this.orderList = orderList;
	}
	
}
