/*
 * A bean grouping a category name with its dish list; the list stays null until it is set.
 */
package com.gartezo.community.domain;

import java.util.List;

/** A category of a food shop's menu with its dishes. */
public class FbFoodCateVo {

	private String cateName;
	private List<FbFood> fbFoodList;

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public List<FbFood> getFbFoodList() {
		return fbFoodList;
	}

	public void setFbFoodList(List<FbFood> fbFoodList) {
		this.fbFoodList = fbFoodList;
	}
}
