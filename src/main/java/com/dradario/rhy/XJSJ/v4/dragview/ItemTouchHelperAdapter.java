package com.dradario.rhy.XJSJ.v4.dragview;

/**
 描述: 列表项拖动、滑动删除回调接口
 */
public interface ItemTouchHelperAdapter {

    //数据交换
    boolean onItemMove(int fromPosition, int toPosition);

    //数据删除
    void onItemDismiss(int position);

}
