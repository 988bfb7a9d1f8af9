package com.dradario.rhy.XJSJ.v3.view.wheel;

/**
 * 滚轮改变时侦听器的接口
 */
public interface OnWheelChangedListener {
    /**
     * 回调方法，在当前项已更改时调用
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
