package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该EventBus事件用于通知刷新余额信息，不携带数据。
 *
 */

public class RefrshWalletEvent {
}
