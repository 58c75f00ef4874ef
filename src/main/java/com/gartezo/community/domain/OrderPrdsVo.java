/*
 * Describes one product line within an order. It links ids for the line, the order, the main and
 * detail product, the store, the buyer and the category with the line's name, spec value, image,
 * quantity, unit price and paid amount. All values are boxed Integers or Strings with plain
 * accessors. Nothing here checks or computes them, so the relation between prdPrice, prdNum and
 * prdPayPrice is left to callers.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

public class OrderPrdsVo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 订单商品表id
	 */
	private Integer orderPrdId;
	
	/**
	 * 订单id
	 */
	private Integer orderId;
	
	/**
	 * 商品表（主）id
	 */
	private Integer prdMId;
	
	/**
	 * 商品表（细）id
	 */
	private Integer prdDId;
	
	/**
	 * 类型值
	 */
	private String specValue;

	/**
	 * 商品名称
	 */
	private String prdName;
	/**
	 * 数量
	 */
	private Integer prdNum;
	
	/**
	 * 图片（手机展示黑白图片）
	 */
	private String prdImage;
	
	/**
	 * 商家（店铺）id
	 */
	private Integer storeId;
	
	/**
	 * 买家id
	 */
	private Integer buyerId;
	
	/**
	 * 商品栏目id
	 */
	private Integer prdCateId; 
	
	/**
	 * 商品单价
	 */
	private Integer prdPrice;

	/**
	 * 商品实付金额
	 */
	private Integer prdPayPrice;
	public Integer getOrderPrdId() {
		return orderPrdId;
	}
	public void setOrderPrdId(Integer orderPrdId) {
		this.orderPrdId = orderPrdId;
	}
	public Integer getOrderId() {
		return orderId;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	public Integer getPrdMId() {
		return prdMId;
	}
	public void setPrdMId(Integer prdMId) {
		this.prdMId = prdMId;
	}
	public Integer getPrdDId() {
		return prdDId;
	}
	public void setPrdDId(Integer prdDId) {
		this.prdDId = prdDId;
	}
	public String getSpecValue() {
		return specValue;
	}
	public void setSpecValue(String specValue) {
		this.specValue = specValue;
	}
	public String getPrdName() {
		return prdName;
	}
	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}
	public Integer getPrdNum() {
		return prdNum;
	}
	public void setPrdNum(Integer prdNum) {
		this.prdNum = prdNum;
	}
	public String getPrdImage() {
		return prdImage;
	}
	public void setPrdImage(String prdImage) {
		this.prdImage = prdImage;
	}
	public Integer getStoreId() {
		return storeId;
	}
	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}
	public Integer getBuyerId() {
		return buyerId;
	}
	public void setBuyerId(Integer buyerId) {
		this.buyerId = buyerId;
	}
	public Integer getPrdCateId() {
		return prdCateId;
	}
	public void setPrdCateId(Integer prdCateId) {
		this.prdCateId = prdCateId;
	}
	/**
	 * The unit price is an Integer, so it holds whole numbers only; it reads null when never set,
	 * and unboxing it then throws NullPointerException.
	 */
	public Integer getPrdPrice() {
		return prdPrice;
	}
	public void setPrdPrice(Integer prdPrice) {
		this.prdPrice = prdPrice;
	}
	/**
	 * The paid amount is stored apart from the unit price and count, so nothing forces it to equal
	 * prdPrice times prdNum.
	 */
	public Integer getPrdPayPrice() {
		return prdPayPrice;
	}
	public void setPrdPayPrice(Integer prdPayPrice) {
		this.prdPayPrice = prdPayPrice;
	}
	
}
