/*
 * Pairs one HyStoreM with a list of HyPrdPrdM as a Serializable value; both fields are null until
 * their setters are called, and the setters store the passed references.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

public class HyStoreMClothesVo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private HyStoreM store;
	
	private List<HyPrdPrdM> hyPrdPrdMList;
	
	public HyStoreM getStore() {
		return store;
	}
	public void setStore(HyStoreM store) {
		this.store = store;
	}
	public List<HyPrdPrdM> getHyPrdPrdMList() {
		return hyPrdPrdMList;
	}
	public void setHyPrdPrdMList(List<HyPrdPrdM> hyPrdPrdMList) {
		this.hyPrdPrdMList = hyPrdPrdMList;
	}

}
