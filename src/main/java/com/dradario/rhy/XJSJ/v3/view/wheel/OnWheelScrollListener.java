package com.dradario.rhy.XJSJ.v3.view.wheel;

/**
 * 当车轮滚动消息时侦听器的接口
 */
public interface OnWheelScrollListener {
    /**
     * 当滚动开始时回调方法
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚动结束时回调方法
     */
    void onScrollingFinished(WheelView wheel);
}
