/*
 * Holds one value; an unset balance reads as 0 because the field is a primitive int.
 */
package com.gartezo.community.domain;

/** The user's points balance, as the server sends it. */
public class ScoreVo {

	private int amount;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
