/*
 * Holds one history row as get/set pairs, with no logic.
 */
package com.gartezo.community.domain;

/** One entry of the points history: what earned the points, when, and how many. */
public class ScoreHistoryVo {

	/**
	 * A primitive int, so an entry that was never set reads as 0; nothing here checks its sign.
	 */
	private int amount;
	private String tradeCategoryName;
	/**
	 * Kept as the text it was set with; nothing here parses or formats it.
	 */
	private String tradeDate;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getTradeCategoryName() {
		return tradeCategoryName;
	}

	public void setTradeCategoryName(String tradeCategoryName) {
		this.tradeCategoryName = tradeCategoryName;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
}
