/*
 * Callback for a category pick, passing an int and two strings whose order each adapter sets.
 */
package com.dradario.rhy.XJSJ.v4.interfaces;

/**
 * 分类选择回调：第一个参数为位置或类型，后两个为所选项的id和名称（顺序由各适配器决定）
 */
public interface OnItemCallbackEditCategoryListener {
    void getSlectedCallbackInfo(int type, String str, String conetnt);
}
