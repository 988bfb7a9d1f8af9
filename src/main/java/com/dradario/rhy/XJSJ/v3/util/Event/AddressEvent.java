/*
 * Wraps one address id for posting on the event bus; the constructor sets it and the setter can
 * replace it later.
 */
package com.dradario.rhy.XJSJ.v3.util.Event;

/**
 * 携带地址id的EventBus事件
 *
 */

public class AddressEvent {
    private String addressId;

    public AddressEvent(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
