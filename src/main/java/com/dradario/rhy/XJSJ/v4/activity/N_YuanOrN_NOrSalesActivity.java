/*
 * Shows a three-tab screen of sales promotions, choosing the top-bar title from the "n_or" intent
 * extra and keeping the "Type" extra as salesType. onCreate binds views, fills the tab titles,
 * then builds three MarketingAllFragment pages in a FragmentPagerAdapter and hooks the WechatTab
 * strip to the ViewPager. A broadcast receiver, live between onCreate and onDestroy, stores the
 * latest "tag" extra in a field that the adapter copies into each page's arguments when it creates
 * that page. The add button opens MyShopAddDiscountActivity with the same salesType.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;
import com.dradario.rhy.XJSJ.v4.fragment.MarketingAllFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class N_YuanOrN_NOrSalesActivity extends BaseFragmentActivity {
    private static final String TAG = "N_YuanOrN_NOrSalesActivity";
    String tag;
    @BindView(R.id.sale_vp)
    ViewPager saleVp;

    private ArrayList<String> titles = new ArrayList<>();

    @BindView(R.id.wechat_tab)
    WechatTab wechatTab;

    private MarketingAllFragment notStartFragment;
    private MarketingAllFragment startFragment;
    private MarketingAllFragment finishFragment;
    private List<Fragment> fragments;
    String salesType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_yuan);
        // Binding must come before initData, which uses saleVp and wechatTab.
        ButterKnife.bind(this);
        initView();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshCount");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    private void initView() {
        ViewUtils.inject(this);
        // Titles are read by page position in getPageTitle, so their order must match the type
        // codes 1, 2, 3 that getItem assigns to positions 0, 1, 2.
        titles.add("未开始");
        titles.add("进行中");
        titles.add("已结束");
    }

    private void initData() {
        String n_or = getIntent().getStringExtra("n_or");
        salesType = getIntent().getStringExtra("Type");
        LogUtil.e(TAG, salesType + "--------------------===");
        // Any other value leaves the top bar without a title from this method.
        if (n_or.equals("n_yuan")) {
            initTopBarForLeft("N元专区");
        } else if (n_or.equals("n_zhe")) {
            initTopBarForLeft("限时折扣");
        } else if (n_or.equals("n_n")) {
            initTopBarForLeft("买N送N");
        }

        notStartFragment = new MarketingAllFragment();
        startFragment = new MarketingAllFragment();
        finishFragment = new MarketingAllFragment();
        fragments = new ArrayList<>();
        fragments.add(notStartFragment);
        fragments.add(startFragment);
        fragments.add(finishFragment);

        // The adapter creates pages lazily, so each fragment gets its arguments only when first
        // shown or preloaded.
        saleVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        LogUtil.e(TAG, saleVp + "------- fragments.size()" + fragments.size() + "---------adapter:" + new MyPagerAdapter(getSupportFragmentManager(), fragments));
        // Attached after the adapter is set so the tab strip can read the page count and titles.
        wechatTab.setViewPager(saleVp);

    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshCount")) {
                // The value is only stored; pages already created keep the tag they received in
                // getItem.
                tag = intent.getExtras().getString("tag");
                LogUtil.e(TAG, "广播接收到刷新=" + tag);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    @OnClick({R.id.add_sale})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_sale:
                // Forwards the same salesType the pages receive, with type fixed to "1".
                startActivity(new Intent(N_YuanOrN_NOrSalesActivity.this, MyShopAddDiscountActivity.class).putExtra("salesType", salesType).putExtra("type", "1"));
                break;
            default:
                break;
        }
    }

    /**
     * pagerview的适配器
     */

    private class MyPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its manager holds no fragment for this
            // position, so arguments are set once per page; tag is whatever the receiver stored
            // last, or null if no broadcast has arrived yet.
            Fragment fragment = fragments.get(position);
            Bundle args = new Bundle();
            args.putString("tag", tag);
            // Type is position plus one: position 2, the third tab, gets type 3; every page gets
            // the same salesType.
            switch (position) {
                case 0:
                    args.putInt("type", 1);
                    args.putString("salesType", salesType);
                    break;
                case 1:
                    args.putInt("type", 2);
                    args.putString("salesType", salesType);
                    break;
                case 2:
                    args.putInt("type", 3);
                    args.putString("salesType", salesType);
                    break;
                default:
                    break;
            }

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        // Keeps fragments alive: pages are never destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so pages are rebuilt after setFragments.
            return POSITION_NONE;
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                // Old fragments are removed in one transaction and executed at once, so the
                // manager no longer holds them when the new list is installed and getItem is asked
                // for fresh pages.
                FragmentTransaction ft = fm.beginTransaction();

                for (int i = 0; i < this.fragments.size(); i++) {
                    ft.remove(this.fragments.get(i));
                }

                ft.commit();
                fm.executePendingTransactions();
            }

            this.fragments = fragments;
            notifyDataSetChanged();
        }
    }

    public void back(View view) {
        finish();
    }
}
