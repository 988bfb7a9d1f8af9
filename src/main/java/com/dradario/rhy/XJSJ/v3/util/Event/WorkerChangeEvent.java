/*
 * Carries one change flag, set at construction, telling subscribers whether to reload the worker
 * data.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为EventBus的载体，携带服务人员信息是否有变动（添加或修改成功）。
 *
 */

public class WorkerChangeEvent {
    private boolean isChange;

    public WorkerChangeEvent(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
