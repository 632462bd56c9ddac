package com.bravovex.print.ui.hollow.date;

/**
 * Supplies a wheel with its item count, item text and maximum item length.
 */
public interface WheelAdapter
{
	/**
	 * Adapter interface 获取items个数
	 */
	int getItemsCount();
	/**
	 * 返回相应index的值
	 */
	String getItem(int index);
/**
 * 返回item的最大长度
 */
	int getMaximumLength();
}
