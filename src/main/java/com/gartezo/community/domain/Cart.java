/*
 * Groups one store's part of a shopping cart: the store's id and name, a Boolean selection flag,
 * the list of HyPrdPrdMVo items and a float total. The class only stores these values and computes
 * nothing.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

public class Cart implements Serializable{
	private int storeId;//商家Id
	private String storeName;  //商家名字
	/**
	 * This is a boxed Boolean, so getIsCheck returns null until setIsCheck is called.
	 */
	private Boolean isCheck; 
	private List<HyPrdPrdMVo> mHyPrdPrdMVos;
	private float total_price;
	
	
	
	public float getTotal_price() {
		return total_price;
	}
	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}
	public Boolean getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}
	public int getStoreId() {
		return storeId;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public List<HyPrdPrdMVo> getmHyPrdPrdMVos() {
		return mHyPrdPrdMVos;
	}
	public void setmHyPrdPrdMVos(List<HyPrdPrdMVo> mHyPrdPrdMVos) {
		this.mHyPrdPrdMVos = mHyPrdPrdMVos;
	}
	/**
	 * Prints only storeId, storeName and the item list; isCheck and total_price are left out.
	 */
	@Override
	public String toString() {
		return "Cart{" +
				"storeId=" + storeId +
				", storeName='" + storeName + '\'' +
				", mHyPrdPrdMVos=" + mHyPrdPrdMVos +
				'}';
	}
}
