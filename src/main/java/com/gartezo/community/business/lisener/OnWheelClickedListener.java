package com.gartezo.community.business.lisener;

/**
 * Fired when a wheel item is clicked, with that item's index.
 */
public interface OnWheelClickedListener
{
	/**
	 * 当wheel要被点击的时候调用
	 * @param wheelView wheelview 已经被点击
	 * @param itemIndex 点击view的序号
	 */
	void onItemClicked(WheelView wheelView, int itemIndex);
}
