/*
 * Bean holding the two address strings of one post image, pic_b and pic_s, with plain getters and
 * setters and no checks.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

/**
 * One picture of a post: pic_b the big one, pic_s the small one.
 */
public class PicBean {

    private String pic_b;
    private String pic_s;

    public String getPic_b() {
        return pic_b;
    }

    public void setPic_b(String pic_b) {
        this.pic_b = pic_b;
    }

    public String getPic_s() {
        return pic_s;
    }

    public void setPic_s(String pic_s) {
        this.pic_s = pic_s;
    }
}
