package com.dradario.rhy.XJSJ.v3.view.wheel;

/**
 * 车轮适配器接口.
 */
public interface WheelAdapter {
	 /**
     * 获取提供的项目数目
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 获取车轮数据项目
     * @param index the item index
     * @return 项目或空
     */
    public String getItem(int index);
    
    /**
     * 获取项目的最大长度
     */
    public int getMaximumLength();
}
