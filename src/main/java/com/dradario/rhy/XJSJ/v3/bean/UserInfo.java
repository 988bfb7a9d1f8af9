/*
 * Holds the logged-in user's profile, counters and region as plain fields. The mixed types matter
 * to callers: score and balance are Strings, while status, couponCount, shopStatus, messageCount
 * and ordersCount are ints that read 0 when absent.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * The logged-in user; MyApplication keeps it as JSON in the preferences, so every field has a
 * getter and a setter. shopStatus holds the "shop" value of the answer (0 none, 1 joined).
 */
public class UserInfo {

    private String usersId;
    private String username;
    private String phone;
    private String headPic;
    /**
     * recommendCode is stored as given; nothing here generates or checks it.
     */
    private String recommendCode;
    private int status;
    /**
     * ctime and lip are kept as raw Strings, with no parsing.
     */
    private String ctime;
    private String lip;
    private String score;
    /**
     * balance is a String here but a double in ShopInfo, so moving a value between them needs
     * conversion and a null check.
     */
    private String balance;
    private int couponCount;
    /**
     * Any int is accepted. Because the default is 0, a user restored without this field looks like
     * one with no shop.
     */
    private int shopStatus;
    /**
     * shopId is kept apart from shopStatus, so the two disagree if only one of them is updated.
     */
    private String shopId;
    /**
     * sitePhone is separate from phone; setting one leaves the other alone.
     */
    private String sitePhone;
    /**
     * province, city and area each have a code field and a name field; changing a code does not
     * update its name.
     */
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String area;
    private String areaName;
    /**
     * messageCount and ordersCount are stored as given. Nothing here adds to them or resets them,
     * so a caller must write each new value back.
     */
    private int messageCount;
    private int ordersCount;

    public String getUsersId() {
        return usersId;
    }

    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getLip() {
        return lip;
    }

    public void setLip(String lip) {
        this.lip = lip;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSitePhone() {
        return sitePhone;
    }

    public void setSitePhone(String sitePhone) {
        this.sitePhone = sitePhone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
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

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(int ordersCount) {
        this.ordersCount = ordersCount;
    }
}
