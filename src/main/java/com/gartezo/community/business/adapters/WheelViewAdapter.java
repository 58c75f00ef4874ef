package com.gartezo.community.business.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮状视图适配器接口
 */
public interface WheelViewAdapter
{
    /**
     * 通过指定的序号返回为循环选择器生成的View
     * 注意: Views链接数目不应该超过你的getof的vlaue个数 getItemsCount
     * 如果你需要重新使用这个view的话,只需要简单的调用 recycledviewgroup 的get() 获取一个可以利用显示当前Item的View
     * @param index 序号
     * @param cachedView  之前显示的view, 如果对应的项是为空，则返回null. 这个view用来做项目层(展示下一个view)，如果可能使用，否则生成新的。view应该正确的初始化
     * @param parent  这个view项目被附着的父view。
     * @return 返回每天项目的view
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 通过指定的序号返回为循环选择器生成的空View
     * 注意: 为了不显示空白的View，你必须返回Views链接数目不能低于你的getvalue个数 getItemsCount
     * 如果你需要重新使用这个view的话,只需要简单的调用 recycledviewgroup 的get() 获取一个可以利用显示当前Item的View
     * @param cachedView  之前显示的view, 如果对应的项是为空，则返回null. 
     *                    这个view用来做项目层(展示下一个view)，如果可能使用，否则生成新的。
     * @param parent  这个view项目被附着的父view。
     * @return 返回每天项目的view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * 注册DataSetObserver，当数据更改的时候会通知 Adapter
	 * 
	 * @param observer 为将要被触发的observer
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 撤销注册一个present DataSetObserver的 observer
	 * @param observer 
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * 获取 items 数目
	 * @return items的数目
	 */
	int getItemsCount();
}
