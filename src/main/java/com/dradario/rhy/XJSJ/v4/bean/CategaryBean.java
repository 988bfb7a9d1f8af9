/*
 * Holds one category for display: a name, an image path, a list of child category entries and an
 * id kept in fid. The constructor sets these values, and the setters can replace them later.
 */
package com.dradario.rhy.XJSJ.v4.bean;

import java.util.List;

public class CategaryBean {

    private String childIds;
    private String categaryName;
    private String imagePath;
    private List<CategoryFragmentBean.ShopCategoryListBean> list_child;
    private String fid;

    /**
     * The last argument becomes fid, so getFid returns whatever was passed as childId.
     */
    public CategaryBean(String categaryName,String imagePath,List<CategoryFragmentBean.ShopCategoryListBean> list_child, String  childId){
        this.categaryName = categaryName;
        this.list_child = list_child;
        this.imagePath = imagePath;
        this.fid = childId;
    }

    public String getFid() {
        return fid;
    }

    /**
     * Despite its name, this method replaces fid. It is the only way to change fid after
     * construction.
     */
    public void String(String fid) {
        this.fid = fid;
    }

    public String getCategaryName() {
        return categaryName;
    }

    public void setCategaryName(String categaryName) {
        this.categaryName = categaryName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public List<CategoryFragmentBean.ShopCategoryListBean> getList_child() {
        return list_child;
    }

    public void setList_child(List<CategoryFragmentBean.ShopCategoryListBean> list_child) {
        this.list_child = list_child;
    }
}
