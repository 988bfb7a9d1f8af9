/*
 * Pairs a change flag with an int tag. The constructor sets both and setters can replace them.
 * Neither value is checked here, so subscribers decide what each tag means.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 经由EventBus发送的跳转至销售管理的事件，携带变动标识与tag。
 *
 */

public class Shop2ManagerEvent {
    private boolean isChange;
    private int tag;

    public Shop2ManagerEvent(boolean isChange, int tag) {
        this.isChange = isChange;
        this.tag = tag;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
