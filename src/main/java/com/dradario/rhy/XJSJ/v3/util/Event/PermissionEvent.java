/*
 * Carries one permission change flag. The constructor sets it, isChange reads it, and setIsChange
 * can replace it.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 该类为事件总线的载体，携带权限是否变动的true或者false。
 *
 */

public class PermissionEvent {
    private boolean isChange;

    public boolean isChange() {
        return isChange;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public PermissionEvent(boolean isChange) {
        this.isChange = isChange;
    }
}
