package com.dradario.rhy.XJSJ.v3.view.wheel;

/**
 * 滚轮点击事件监听器界面
 */
public interface OnWheelClickedListener {
    /**
     * 用户点击车轮项时通知侦听器
     * @param wheel the wheel view whose item was clicked
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
