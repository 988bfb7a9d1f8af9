/*
 * Plain data holder for one sales promotion: ids, a name, two picture paths, type and status
 * codes, a value string, and start and end times. Each field has a getter and a setter, there is
 * no other logic, and both times are millisecond longs.
 */
package com.dradario.rhy.XJSJ.v4.bean;

public class SalesBean {

    private String bpic;
    // 结束时间，毫秒
    private long etimer;
    private String name;
    private String salesId;
    /**
     * salesType and status are raw integers with no checks here, so callers must interpret their
     * values.
     */
    private int salesType;
    private String spic;
    private int status;
    // 开始时间，毫秒
    private long stimer;
    private String value;

    public String getBpic() {
        return bpic;
    }

    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

    public long getEtimer() {
        return etimer;
    }

    public void setEtimer(long etimer) {
        this.etimer = etimer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStimer() {
        return stimer;
    }

    public void setStimer(long stimer) {
        this.stimer = stimer;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
