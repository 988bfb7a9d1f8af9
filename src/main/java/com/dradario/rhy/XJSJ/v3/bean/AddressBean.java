/*
 * Carries one address through setters and getters. It also flattens the address into a Parcel and
 * back. writeToParcel and the Parcel constructor must handle the same fields in the same order:
 * eleven strings, then isDefault as an int. Parcel values are read back by position, not by name,
 * so adding or moving a field in only one of the two places shifts every later value and corrupts
 * the copy.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery address of the user; Parcelable because the address lists hand it to
 * EditAddressActivity under "address".
 */
public class AddressBean implements Parcelable {

    private String userAddressId;
    private String linkman;
    private String phone;
    private String proviance;
    private String provianceName;
    private String city;
    private String cityName;
    private String area;
    private String areaName;
    private String address;
    private String addressDet;
    /**
     * Defaults to 0 when never set. It is the only non-string field.
     */
    private int isDefault;

    /**
     * Leaves every string null and isDefault at 0 until setters fill them.
     */
    public AddressBean() {
    }

    /**
     * The reads mirror writeToParcel one for one. Parcel's string methods carry null through, so
     * unset fields arrive as null.
     */
    protected AddressBean(Parcel in) {
        userAddressId = in.readString();
        linkman = in.readString();
        phone = in.readString();
        proviance = in.readString();
        provianceName = in.readString();
        city = in.readString();
        cityName = in.readString();
        area = in.readString();
        areaName = in.readString();
        address = in.readString();
        addressDet = in.readString();
        // Read last because it is written last.
        isDefault = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            // Only allocates the array. Its slots stay null.
            return new AddressBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract the Parcel constructor reads back.
        dest.writeString(userAddressId);
        dest.writeString(linkman);
        dest.writeString(phone);
        dest.writeString(proviance);
        dest.writeString(provianceName);
        dest.writeString(city);
        dest.writeString(cityName);
        dest.writeString(area);
        dest.writeString(areaName);
        dest.writeString(address);
        dest.writeString(addressDet);
        dest.writeInt(isDefault);
    }

    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProviance() {
        return proviance;
    }

    public void setProviance(String proviance) {
        this.proviance = proviance;
    }

    public String getProvianceName() {
        return provianceName;
    }

    public void setProvianceName(String provianceName) {
        this.provianceName = provianceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDet() {
        return addressDet;
    }

    public void setAddressDet(String addressDet) {
        this.addressDet = addressDet;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
