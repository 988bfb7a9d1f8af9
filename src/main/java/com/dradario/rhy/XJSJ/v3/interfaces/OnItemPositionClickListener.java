/*
 * A single callback that reports an item's position together with a selected flag.
 */
package com.dradario.rhy.XJSJ.v3.interfaces;

public interface OnItemPositionClickListener {
    void onItemClick(boolean isSelect, int position);

}
