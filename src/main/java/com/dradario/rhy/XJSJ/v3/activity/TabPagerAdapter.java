/*
 * Serves a fixed list of fragments and titles to a ViewPager; the order and coupon screens use it.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 带标签的分页（我的订单、我的优惠券）：每页一个 Fragment 和一个标题，页面不销毁
 */
class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Holds the caller's lists themselves; titles needs at least as many entries as fragments,
        // since getPageTitle indexes it by page.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Doing nothing here keeps each page attached once created, instead of detaching it when it
     * leaves the offscreen range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
