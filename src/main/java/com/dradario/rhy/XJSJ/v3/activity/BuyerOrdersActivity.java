/*
 * Builds a five-page ViewPager of BuyerAllOrdersFragment, one page per order type, binds WechatTab
 * as its tab strip, and opens on the page that matches the intent's type.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.fragment.BuyerAllOrdersFragment;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单，按订单状态分页显示（买家）
 * intent 的 "type"："1" 待付款，"2" 待完成，"3" 待评价，"4" 退款；没有时显示全部订单
 */
public class BuyerOrdersActivity extends BaseFragmentActivity {

    @ViewInject(R.id.wechat_tab)
    private WechatTab wechat_tab;
    @ViewInject(R.id.orders_vp)
    private ViewPager orders_vp;

    private String TAG = "BuyerOrdersActivity";
    /**
     * Page i shows types[i] under titles.get(i), so fragments, titles and types must keep the same
     * order and length.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles = new ArrayList<String>();
    // 各页的订单类型，-2 为全部订单
    private int[] types = {-2, 1, 2, 3, 4};
    /**
     * The raw intent extra, compared as text with each entry of types.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_orders);
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("我的订单");
        titles.add("全部");
        titles.add("待付款");
        titles.add("待完成");
        titles.add("待评价");
        titles.add("退款");
    }

    private void initData() {
        for (int i = 0; i < types.length; i++) {
            BuyerAllOrdersFragment fragment = BuyerAllOrdersFragment.newInstance();
            Bundle args = new Bundle();
            // Each fragment learns its order type through the "type" argument.
            args.putInt("type", types[i]);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // A limit equal to the page count keeps all five fragments alive while swiping.
        orders_vp.setOffscreenPageLimit(fragments.size());
        orders_vp.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // 按传入的类型选中对应的页
        int position = 0;
        // The match is made on strings: "3" matches types[3] and opens 待评价; null or an unmatched
        // value leaves page 0.
        if (type != null) {
            for (int i = 0; i < types.length; i++) {
                if (type.equals(String.valueOf(types[i]))) {
                    position = i;
                }
            }
        }
        LogUtil.e(TAG, "type=" + type + " position=" + position);
        // The page is set before WechatTab is bound, so the strip attaches to a pager already on
        // the chosen page.
        orders_vp.setCurrentItem(position);
        wechat_tab.setViewPager(orders_vp);
    }
}
