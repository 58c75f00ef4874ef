/*
 * Holds one entry of a product navigation list: a category name, a tag, a category number and an
 * image string. The constructor sets all four together, and each can be changed through its
 * setter. No method checks or derives values, and each is stored and returned as given.
 */
package com.gartezo.community.business;

/**
 * 商品导航试图的每一项的JavaBean
 * 
 */
public class MenuItemBean {
	private String menuName;// 商品类名
	private String menuTag;// 标记
	private int menuSection;// 商品类编号
	private String image;//商品图片
	
	
	
	public MenuItemBean(String menuName, String menuTag, int menuSection,String image) {
		this.menuName = menuName;
		this.menuTag = menuTag;
		this.menuSection = menuSection;
		this.image = image;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuTag() {
		return menuTag;
	}

	public int getMenuSection() {
		return menuSection;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuTag(String menuTag) {
		this.menuTag = menuTag;
	}

	public void setMenuSection(int menuSection) {
		this.menuSection = menuSection;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
