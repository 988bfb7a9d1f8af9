/*
 * Holds one wallet record as plain fields with getters and setters.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One wallet movement; change is signed text such as "+10.00".
 */
public class MoneyHistoryBean {

    private String typeName;
    /**
     * Text, so summing records needs parsing, and a leading sign must survive that parse.
     */
    private String change;
    private String ctime;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
