package com.gartezo.community.business.lisener;

/**
 * wheel滚动监听接口
 */
public interface OnWheelScrollListener
{
    /**
     * 移动的时候调用
     * @param wheel the wheelview
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 移动停止的时候调用
     * @param wheel the wheelview
     */
    void onScrollingFinished(WheelView wheel);
}
