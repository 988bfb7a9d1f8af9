/*
 * Identifies which instant-messaging service is in use, or UNKNOWN.
 */
package com.dradario.rhy.XJSJ.v4.enums;

public enum IMType {

    IM_NETEASE,//网易
    IM_HX,//环信
    UNKNOWN,
}
