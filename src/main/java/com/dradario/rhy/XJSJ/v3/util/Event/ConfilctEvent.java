package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为事件总线的载体，不携带数据。
 *
 */
public class ConfilctEvent {
}
