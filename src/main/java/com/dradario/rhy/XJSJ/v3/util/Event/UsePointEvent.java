/*
 * Carries the number of points used as an int. No check rejects zero or negative counts, so
 * subscribers receive whatever was passed.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类主要使用于EventBus，传递用户使用的积分数量。
 *
 */

public class UsePointEvent {
    private int usedPoints;

    public UsePointEvent(int usedPoints) {
        this.usedPoints = usedPoints;
    }

    public int getUsedPoints() {
        return usedPoints;
    }

    public void setUsedPoints(int usedPoints) {
        this.usedPoints = usedPoints;
    }
}
