/*
 * A bean for one short-rent room with plain getters and setters, filled from server JSON for both
 * the room lists and the room detail. The mix of primitive and boxed types decides what an absent
 * field reads as: roomId and roomCate read 0, while roomOwnerId and the two times read null.
 */
package com.gartezo.community.domain;

import java.util.List;

/** A short-rent room of the room lists and detail, as the server sends it; times in epoch ms. */
public class LifeRoomMVo {

	private int roomId;
	/**
	 * Boxed, so a room without an owner id reads null, not 0.
	 */
	private Integer roomOwnerId;
	private int roomCate;
	/**
	 * rentPrice, roomArea and roomFacility are kept as strings, so no unit or number parsing
	 * happens here.
	 */
	private String roomTitle, roomArea, areaInfo, address, roomDesc, rentPrice, roomFacility;
	private List<ImageInfo> roomImages;
	/**
	 * roomSTime and roomETime are boxed Longs; unboxing a null one, for example by assigning it to
	 * a long, throws NullPointerException.
	 */
	private Long roomSTime, roomETime;

	public int getRoomId() { return roomId; }
	public void setRoomId(int roomId) { this.roomId = roomId; }
	public Integer getRoomOwnerId() { return roomOwnerId; }
	public void setRoomOwnerId(Integer roomOwnerId) { this.roomOwnerId = roomOwnerId; }
	public int getRoomCate() { return roomCate; }
	public void setRoomCate(int roomCate) { this.roomCate = roomCate; }
	public String getRoomTitle() { return roomTitle; }
	public void setRoomTitle(String roomTitle) { this.roomTitle = roomTitle; }
	public String getRoomArea() { return roomArea; }
	public void setRoomArea(String roomArea) { this.roomArea = roomArea; }
	public String getAreaInfo() { return areaInfo; }
	public void setAreaInfo(String areaInfo) { this.areaInfo = areaInfo; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getRoomDesc() { return roomDesc; }
	public void setRoomDesc(String roomDesc) { this.roomDesc = roomDesc; }
	public String getRentPrice() { return rentPrice; }
	public void setRentPrice(String rentPrice) { this.rentPrice = rentPrice; }
	public String getRoomFacility() { return roomFacility; }
	public void setRoomFacility(String roomFacility) { this.roomFacility = roomFacility; }
	public List<ImageInfo> getRoomImages() { return roomImages; }
	public void setRoomImages(List<ImageInfo> roomImages) { this.roomImages = roomImages; }
	public Long getRoomSTime() { return roomSTime; }
	public void setRoomSTime(Long roomSTime) { this.roomSTime = roomSTime; }
	public Long getRoomETime() { return roomETime; }
	public void setRoomETime(Long roomETime) { this.roomETime = roomETime; }
}
