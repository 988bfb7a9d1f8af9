package com.dradario.rhy.XJSJ.v3.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 */
public interface WheelViewAdapter {
	 /**
     * 获取适配器提供的项目数目
     * @return 滚轮项目数目
     */
    public int getItemsCount();
    
    /**
     * 在给定车轮元素的索引处获取View对象
     * @param index - 项目的索引
     * @param convertView - 可重复使用的 view 如果可能
     * @param parent - 在返回的父视图 view
     * @return the View 滚轮元素
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取空的车轮项 view
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return 空的项view, 或空
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册数据集 observer 用于处理数据集更改回调的对象
     * @param observer the {@link DataSetObserver} to register
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销之前已注册的数据集
     * 当前适配器内容发生变化时停止发送通知 observer
     * @param observer the {@link DataSetObserver} to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
