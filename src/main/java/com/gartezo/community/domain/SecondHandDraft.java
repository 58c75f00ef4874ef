/*
 * Saves the post form so that it can be restored later. The constructor turns each PhotoData into
 * a PhotoDataSerializable, and getPhotos builds fresh PhotoData objects from them on every call.
 * isEmpty tells whether anything was entered.
 */
package com.gartezo.community.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A second-hand item left unposted: the form's inputs and its photos. */
public class SecondHandDraft implements Serializable {

	/**
	 * The empty-string starting values let a draft made with no arguments pass isEmpty. If the
	 * full constructor is given a null name or description, isEmpty throws.
	 */
	private String goodName = "";
	private String goodDes = "";
	private ArrayList<PhotoDataSerializable> photos = new ArrayList<PhotoDataSerializable>();
	private int price;
	private int type;
	private String typeName;

	public SecondHandDraft() {
	}

	public SecondHandDraft(String goodName, String goodDes, ArrayList<PhotoData> photos, int price, int type,
			String typeName) {
		this.goodName = goodName;
		this.goodDes = goodDes;
		for (PhotoData p : photos)
			this.photos.add(new PhotoDataSerializable(p));
		this.price = price;
		this.type = type;
		this.typeName = typeName;
	}

	public boolean isEmpty() {
		// Both price and type must be 0, and both texts and the photo list must be empty; typeName
		// is not checked.
		return goodName.isEmpty() && goodDes.isEmpty() && photos.isEmpty() && price == 0 && type == 0;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getGoodDes() {
		return goodDes;
	}

	/**
	 * Each call builds new objects, so changes to the returned list or to its items never reach
	 * the draft.
	 */
	public List<PhotoData> getPhotos() {
		List<PhotoData> list = new ArrayList<PhotoData>();
		for (PhotoDataSerializable p : photos)
			list.add(new PhotoData(p));
		return list;
	}

	public int getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}
}
