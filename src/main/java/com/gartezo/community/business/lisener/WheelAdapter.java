package com.gartezo.community.business.lisener;

/**
 * Text wheel adapter: item count, each item's string, and a maximum length.
 */
public interface WheelAdapter
{
	/**
	 * items 数目
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 通过指定数字获取值 item
	 * @param index the item number
	 * @return the item value
	 */
	String getItem(int index);
	
	/**
	 * 获取最大序号 items 长度
	 * @return the maximum length
	 */
	int getMaximumLength();
}
