package com.dradario.rhy.XJSJ.v4.bean;

/**
 * 活动先购
 */
public class ActivityGoodBean {
}
