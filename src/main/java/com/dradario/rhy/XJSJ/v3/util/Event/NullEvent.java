package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 不携带数据的占位事件。
 *
 */

public class NullEvent {
}
