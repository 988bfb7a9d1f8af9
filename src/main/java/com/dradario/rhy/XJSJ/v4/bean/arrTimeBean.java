/*
 * Data holder for one arrival time choice: the time as a string and a check flag that marks the
 * chosen one.
 */
package com.dradario.rhy.XJSJ.v4.bean;

/**
 * One arrival time to choose; check marks the chosen one.
 */
public class arrTimeBean {

    private String time;
    private boolean check;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
