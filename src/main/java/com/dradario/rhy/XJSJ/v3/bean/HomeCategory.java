/*
 * Holds one home grid entry as plain fields with getters and setters.
 */
package com.dradario.rhy.XJSJ.v3.bean;

/**
 * One entry of the home category grid; line holds the shop type id it opens.
 */
public class HomeCategory {

    private String name;
    private String pic;
    /**
     * An int defaulting to 0. Its meaning is left to the code that reads it.
     */
    private int type;
    /**
     * Kept as text, so it is passed on unparsed.
     */
    private String line;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }
}
