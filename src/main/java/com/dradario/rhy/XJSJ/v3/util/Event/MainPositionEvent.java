/*
 * Wraps one int position for the main page's sub-pages. The value is not range-checked here.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 携带主页面子页面位置参数的事件。
 *
 */

public class MainPositionEvent {
    private int _position;

    public MainPositionEvent(int position) {
        this._position = position;
    }

    public int get_position() {
        return _position;
    }

    public void set_position(int _position) {
        this._position = _position;
    }
}
