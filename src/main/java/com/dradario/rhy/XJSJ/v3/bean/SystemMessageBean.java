/*
 * Holds one system message as plain fields: id, type, content and creation time as Strings, and
 * the read flag as an int.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * A system message; read is 0 until the user opened it.
 */
public class SystemMessageBean {

    private String messageId;
    private String messageType;
    private String content;
    private String ctime;
    /**
     * As a primitive int, read is 0 on a new bean, which counts as unread; setRead accepts any
     * value without checking.
     */
    private int read;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
