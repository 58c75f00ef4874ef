/*
 * Holds one value; the text is stored and returned unchanged, with no check on it.
 */
package com.gartezo.community.domain;

import java.io.Serializable;

/** One spec value of a product (a size or a colour). */
public class SpecVo implements Serializable {

	private String specValue;

	public String getSpecValue() {
		return specValue;
	}

	public void setSpecValue(String specValue) {
		this.specValue = specValue;
	}
}
