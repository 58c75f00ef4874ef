/*
 * Carries one order between the screens and the server as plain get/set pairs, with no checks and
 * no derived values. Every number is an Integer, so any of them is null until it is set, and
 * unboxing such a value into an int throws a NullPointerException.
 */
package com.gartezo.community.domain;

import java.util.Date;
import java.util.List;

/** An order: what the confirm screen submits, and what the order screens list and show. */
public class OrdersMVo {

	private Integer storeId;
	private String storeName;
	private String paymentCode;
	private Integer addressId;
	/**
	 * Nothing here ties goodsAmount, shippingFee and orderAmount together; this class never
	 * computes or checks a total from them.
	 */
	private Integer goodsAmount;
	private Integer orderAmount;
	private Integer shippingFee;
	private String orderMessage;
	private Integer orderFrom;
	/**
	 * Stored and returned by reference: the setter keeps the caller's list and the getter hands
	 * back that same list, so an edit made through either one shows up in the other.
	 */
	private List<OrderPrdsVo> prdMs;
	private Integer orderState;
	private AddressVo address;
	private String orderSn;
	/**
	 * The Date is kept as given, not copied, so changing it later through the caller's reference
	 * also changes this order's time.
	 */
	private Date addTime;

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public Integer getAddressId() {
		return addressId;
	}

	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}

	public Integer getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(Integer goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public Integer getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(Integer orderAmount) {
		this.orderAmount = orderAmount;
	}

	public Integer getShippingFee() {
		return shippingFee;
	}

	public void setShippingFee(Integer shippingFee) {
		this.shippingFee = shippingFee;
	}

	public String getOrderMessage() {
		return orderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	public Integer getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(Integer orderFrom) {
		this.orderFrom = orderFrom;
	}

	public List<OrderPrdsVo> getPrdMs() {
		return prdMs;
	}

	public void setPrdMs(List<OrderPrdsVo> prdMs) {
		this.prdMs = prdMs;
	}

	public Integer getOrderState() {
		return orderState;
	}

	public void setOrderState(Integer orderState) {
		this.orderState = orderState;
	}

	public AddressVo getAddress() {
		return address;
	}

	public void setAddress(AddressVo address) {
		this.address = address;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
