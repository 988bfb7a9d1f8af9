package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 经由事件总线通知刷新分类数据的事件，不携带数据。
 *
 */

public class ReflashCategaryDataEvent {
}
