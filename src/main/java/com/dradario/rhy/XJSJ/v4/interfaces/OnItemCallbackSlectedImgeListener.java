/*
 * Callback for an image cell, passing the action tag, the cell position and a string.
 */
package com.dradario.rhy.XJSJ.v4.interfaces;

/**
 * 图片格子点击回调：tag 为操作类型（0 添加、1 点击已有图片、2 删除），position 为格子位置
 */
public interface OnItemCallbackSlectedImgeListener {
    void getSlectedCallbackInfo(int tag, int position, String conetnt);
}
