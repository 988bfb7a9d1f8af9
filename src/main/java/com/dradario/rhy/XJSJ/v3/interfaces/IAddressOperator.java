/*
 * Declares two callbacks that receive an address item's index, i, as their argument.
 */
package com.dradario.rhy.XJSJ.v3.interfaces;

/**
 * 收货地址修改删除,设定默认时的回调接口
 */
public interface IAddressOperator {
    void changeDefaultAddress(int i);

    void deleteAddress(int i);
}
