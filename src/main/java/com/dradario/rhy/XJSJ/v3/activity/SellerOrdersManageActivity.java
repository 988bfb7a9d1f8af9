/*
 * Builds a tabbed order list for a seller whose shop type id comes from the launching intent.
 * initView picks the tab titles for that id, and initData builds one SellerAllOrderFragment per
 * title, so the two lists must match in length and order. The pager adapter reads titles for
 * labels and fragments for pages, and WechatTab is bound to the pager. When a page is first
 * created, the adapter stores an order type argument on its fragment, chosen from the shop type
 * and the page position. An id that matches none of the four compared values leaves both lists
 * empty, and the pager then has no pages.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.fragment.SellerAllOrderFragment;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家订单管理，按店铺类型分页显示订单
 */
public class SellerOrdersManageActivity extends BaseFragmentActivity {

    @ViewInject(R.id.wechat_tab)
    private WechatTab wechat_tab;
    @ViewInject(R.id.orders_vp)
    private ViewPager orders_vp;
    private SellerAllOrderFragment fg_allorders;
    private SellerAllOrderFragment fg_backmoneyorders;
    private SellerAllOrderFragment fg_unservedorders;
    private List<Fragment> fragments;
    private String TAG = "SellerOrdersManageActivity";
    /**
     * Filled by initView and read by getPageTitle. Its indices line up with fragments.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    String shopTypeId;
    private SellerAllOrderFragment fg_unfinishorders;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_manage);
        shopTypeId = getIntent().getStringExtra("shopTypeId");
        // initView must run first, because titles has to be filled before initData attaches the
        // adapter that reads it.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("订单管理");
        LogUtil.e(TAG,"类型"+ shopTypeId);

        // The first id gets three tabs and each of the other three ids gets four. Each list must
        // match the fragment count that initData builds for the same id.
        if ("feb280f1210c4fefbfd86e33d30eda0a".equals(shopTypeId)) {
            titles.clear();
            titles.add("全部");
            titles.add("未使用");
            titles.add("退款");
        } else if ("4ede38cc7c69451790d7fe69e224d000".equals(shopTypeId)) {
            titles.clear();
            titles.add("全部");
            titles.add("待配送");
            titles.add("待完成");
            titles.add("退款");
        } else if ("29FCFAF9EDD4375DE050AA0A1B2B54AF".equals(shopTypeId)) {
            titles.clear();
            titles.add("全部");
            titles.add("待出发");
            titles.add("待完成");
            titles.add("退款");

        } else if ("29FCFAF9EDD2375DE050AA0A1B2B54AF".equals(shopTypeId)) {
            titles.clear();
            titles.add("全部");
           titles.add("待发货");
            titles.add("待收货");
            titles.add("退款");
        }
        LogUtil.e(TAG, "titles---------------------" + titles.toString());
    }




    private void initData() {
        fragments = new ArrayList<Fragment>();
        if ("feb280f1210c4fefbfd86e33d30eda0a".equals(shopTypeId)) {

            // Every page is a SellerAllOrderFragment for the same shop type. The only difference
            // between pages is the type argument added later in getItem.
            fg_allorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_unservedorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_backmoneyorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fragments = new ArrayList<Fragment>();
            fragments.add(fg_allorders);
            fragments.add(fg_unservedorders);
            fragments.add(fg_backmoneyorders);
        } else if ("4ede38cc7c69451790d7fe69e224d000".equals(shopTypeId)) {
            fg_allorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_unservedorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_unfinishorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_backmoneyorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fragments = new ArrayList<Fragment>();
            fragments.add(fg_allorders);
            fragments.add(fg_unservedorders);
            fragments.add(fg_unfinishorders);
            fragments.add(fg_backmoneyorders);
        } else if ("29FCFAF9EDD4375DE050AA0A1B2B54AF".equals(shopTypeId)) {
            fg_allorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_unservedorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_unfinishorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_backmoneyorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fragments = new ArrayList<Fragment>();
            fragments.add(fg_allorders);
            fragments.add(fg_unservedorders);
            fragments.add(fg_unfinishorders);
            fragments.add(fg_backmoneyorders);
        } else if ("29FCFAF9EDD2375DE050AA0A1B2B54AF".equals(shopTypeId)) {
            fg_allorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_unservedorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_unfinishorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fg_backmoneyorders = SellerAllOrderFragment.newInstance(shopTypeId);
            fragments = new ArrayList<Fragment>();
            fragments.add(fg_allorders);
            fragments.add(fg_unservedorders);
            fragments.add(fg_unfinishorders);
            fragments.add(fg_backmoneyorders);
        }
        orders_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        LogUtil.e(TAG, shopTypeId + "------店铺类型");
        wechat_tab.setViewPager(orders_vp);
    }


    /**
     * 顶部返回按钮
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * 按店铺类型和页位置给页面设置订单类型参数
         *
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager has no fragment for the
            // position yet, so the arguments are set before the fragment is first added. Example:
            // for the first shop type, position 2 gets type -1. For any other type, position 2
            // gets 3 and position 3 gets -1, while position 1 gets 2 in both branches.
            Fragment fragment = fragments.get(position);
            Bundle args = new Bundle();


            if ("feb280f1210c4fefbfd86e33d30eda0a".equals(shopTypeId)) {
                switch (position) {
                    case 0://全部
                        args.putInt("type", 0);
                        break;
                    case 1://未使用
                        args.putInt("type", 2);
                        break;
                    case 2://退款
                        args.putInt("type", -1);
                        break;
                    default:
                        break;
                }
            } else {
                // This branch covers all three four-tab ids, which share one mapping. A position
                // with no case gets an empty Bundle.
                switch (position) {
                    case 0://全部
                        args.putInt("type", 0);
                        break;

                    case 1://待配送、待出发或待发货
                        args.putInt("type", 2);
                        break;

                    case 2://待完成或待收货
                        args.putInt("type", 3);
                        break;

                    case 3://退款
                        args.putInt("type", -1);
                        break;
                    default:
                        break;
                }
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every current page as gone, so the
            // pager asks for each page again.
            return POSITION_NONE;
        }

        /**
         * Removes the old fragments from the manager in one transaction and runs it at once, then
         * swaps the list and rebuilds the pages through getItemPosition. titles is not changed
         * here, so the new list must keep the same length and order.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }
    }


}
