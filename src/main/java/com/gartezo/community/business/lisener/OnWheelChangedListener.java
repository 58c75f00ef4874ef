package com.gartezo.community.business.lisener;

/**
 * wheel监听接口
 */
public interface OnWheelChangedListener
{
    /**
     * 在 wheel改变的时候调用.
     * 当滚动终止的时候调用
     * 
     * @param wheel 改变值现在 wheelview
     * @param oldValue 以前的值
     * @param newValue 最新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
