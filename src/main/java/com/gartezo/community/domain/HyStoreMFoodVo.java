/*
 * Pairs one HyStoreM with a list of FbFoodCateVo in a Serializable holder; the setter keeps the
 * given list itself, so changes the caller makes afterwards are visible here.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

public class HyStoreMFoodVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private HyStoreM store;
	private List<FbFoodCateVo> fbFoodCateVoList;
	
	public HyStoreM getStore() {
		return store;
	}
	public void setStore(HyStoreM store) {
		this.store = store;
	}
	public List<FbFoodCateVo> getFbFoodCateVoList() {
		return fbFoodCateVoList;
	}
	public void setFbFoodCateVoList(List<FbFoodCateVo> fbFoodCateVoList) {
		this.fbFoodCateVoList = fbFoodCateVoList;
	}
	
}
