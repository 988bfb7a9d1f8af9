/*
 * Carries an unread message count for followed shops as an int. Nothing checks its range, so zero
 * or negative counts reach subscribers unchanged.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 携带关注店铺未读消息数的EventBus事件
 *
 */

public class CareShopUnReadMessageEvent {
    private int messageCount;

    public CareShopUnReadMessageEvent(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
