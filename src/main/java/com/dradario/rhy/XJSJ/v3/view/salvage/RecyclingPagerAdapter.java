/*
 * A PagerAdapter that reuses page views. destroyItem detaches a page and pushes it onto a recycle
 * list, and instantiateItem pops the most recent one and hands it to the subclass's getView as
 * convertView. The view itself is the key object returned to the pager, which is why
 * isViewFromObject compares by identity.
 */
package com.dradario.rhy.XJSJ.v3.view.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可复用页面的 PagerAdapter：移除的页面放回回收站，下次 getView() 时作为 convertView 传入
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycleBin = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The last entry is taken so removal from the ArrayList needs no shifting. When the list
        // is empty, convertView is null and getView must inflate a new page.
        View convertView = recycleBin.isEmpty() ? null : recycleBin.remove(recycleBin.size() - 1);
        View view = getView(position, convertView, container);
        // getView must return a view with no parent. Recycled views qualify because destroyItem
        // removed them from the container first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycleBin.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the view itself, so an identity check is
        // enough.
        return view == object;
    }

    /**
     * 生成第 position 页
     *
     * @param convertView 可复用的旧页面，可能为空
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
