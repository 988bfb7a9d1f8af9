/*
 * Data holder for one goods item in the goods store: name, content text and picture list.
 */
package com.dradario.rhy.XJSJ.v4.bean;

import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import java.util.List;

/**
 * A goods item in the goods store.
 */
public class StockGoodsBean {

    private String name;
    private String content;
    /**
     * Uses the picture type nested in v3 GoodsBean; the list is null until it is set.
     */
    private List<GoodsBean.PicsBean> pics;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<GoodsBean.PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<GoodsBean.PicsBean> pics) {
        this.pics = pics;
    }
}
