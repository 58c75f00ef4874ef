/*
 * Describes one product as both a detail item and a cart line. It holds an id, a name, a price
 * kept as a String, a spec list and an image list. For the cart it adds a display image, spec
 * text, a count and a Boolean selection flag. Getters and setters only store and return values;
 * nothing here relates count to price or computes a total.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.List;

public class HyPrdPrdMVo implements Serializable{
	private Integer prdMId;
	private String prdMName;  //商品名字
	private List<SpecVo> specVoList;  //属性多样性信息
	private List<ImageInfo> mobileBody;   //预览图片
	
	/**
	 * The price is held as text, so callers must parse it before any arithmetic.
	 */
	private String prdMPrice;  //原价
	private String prdImage;  //购物车显示图片
	private String specVo;  //购物车上显示的属性信息
	/**
	 * This is a primitive int, so count is 0 until setCount is called.
	 */
	private int count; //购物车商品数量
	private HyStoreM store;
	/**
	 * This is a boxed Boolean, so getIsClotheCheck returns null until it is set.
	 */
	private Boolean isClotheCheck;//购物车选择的商品
	
	public Boolean getIsClotheCheck() {
		return isClotheCheck;
	}
	public void setIsClotheCheck(Boolean isClotheCheck) {
		this.isClotheCheck = isClotheCheck;
	}
	public void setSpecVo(String specVo) {
		this.specVo = specVo;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getSpecVo() {
		return specVo;
	}
	public int getCount() {
		return count;
	}
	public String getPrdImage() {
		return prdImage;
	}
	public void setPrdImage(String prdImage) {
		this.prdImage = prdImage;
	}
	private static final long serialVersionUID = 1L;
	
	public HyStoreM getStore() {
		return store;
	}
	public void setStore(HyStoreM store) {
		this.store = store;
	}
	public String getPrdMName() {
		return prdMName;
	}
	public void setPrdMName(String prdMName) {
		this.prdMName = prdMName;
	}
	public List<SpecVo> getSpecVoList() {
		return specVoList;
	}
	public void setSpecVoList(List<SpecVo> specVoList) {
		this.specVoList = specVoList;
	}
	
	public List<ImageInfo> getMobileBody() {
		return mobileBody;
	}
	public void setMobileBody(List<ImageInfo> mobileBody) {
		this.mobileBody = mobileBody;
	}
	public String getPrdMPrice() {
		return prdMPrice;
	}
	public Integer getPrdMId() {
		return prdMId;
	}
	public void setPrdMId(Integer prdMId) {
		this.prdMId = prdMId;
	}
	public void setPrdMPrice(String prdMPrice) {
		this.prdMPrice = prdMPrice;
	}

}
