package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 经由事件总线发送的添加分销事件，不携带数据。
 *
 */

public class AddSalesEvent {
}
