// Stand-in for the AMap location SDK (com.amap.api.location: native code and AMap's servers, can't run here).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * 定位结果：经纬度取自 Android 的定位，地址字段取自 Android 的 Geocoder（有时）。
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** 缺少定位权限 */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** 定位失败，没有可用的定位依据 */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String address = "";
    /**
     * cityCode stays empty, whereas the real SDK fills in the city code.
     */
    private String cityCode = "";
    private String adCode = "";

    AMapLocation(Location fix, Address addr) {
        super(fix);
        // Only GPS or WIFI is chosen, from the provider name; the real SDK reports further types.
        locationType = "gps".equals(fix.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
        if (addr != null) {
            country = nz(addr.getCountryName());
            province = nz(addr.getAdminArea());
            city = nz(addr.getLocality() != null ? addr.getLocality() : addr.getSubAdminArea());
            district = nz(addr.getSubLocality());
            street = nz(addr.getThoroughfare());
            streetNum = nz(addr.getSubThoroughfare());
            // adCode gets the Geocoder's postal code here; in the real SDK it is the
            // administrative area code, not a postcode.
            adCode = nz(addr.getPostalCode());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                sb.append(addr.getAddressLine(i));
            }
            address = sb.length() > 0 ? sb.toString() : province + city + district + street + streetNum;
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
