/*
 * Shows four shop-type pictures as pages of a ViewPager. Tapping a picture opens AddShop2Activity
 * with that picture's fixed type_id extra and closes this screen. initData builds all four
 * ImageViews up front in allViews, and MyPagerAdapter serves those same View objects as pages,
 * adding and removing them from the pager container. onEventMainThread finishes the screen on a
 * KillEvent.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 选择开店类型
 */

public class ChooseShopTypeActivity extends BaseFragmentActivity {
    @ViewInject(R.id.type_vp)
    private ViewPager type_vp;
    /**
     * Filled once in initData before setAdapter. The adapter reads it for the page count and the
     * page views.
     */
    ArrayList<View> allViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseshoptype);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        initTopBarForLeft("选择开店类型");
        ImageView view1=new ImageView(this);
        view1.setImageResource(R.mipmap.pic_shop1);
        // FIT_XY stretches each picture to fill the whole page without keeping its aspect ratio.
        view1.setScaleType(ImageView.ScaleType.FIT_XY);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picture sends its own fixed type_id string. finish removes this screen so
                // that Back from AddShop2Activity skips it.
                startActivity(new Intent(ChooseShopTypeActivity.this,AddShop2Activity.class).putExtra("type_id","29FCFAF9EDD4375DE050AA0A1B2B54AF"));
                finish();
            }
        });
        ImageView view2=new ImageView(this);
        view2.setImageResource(R.mipmap.pic_shop2);
        view2.setScaleType(ImageView.ScaleType.FIT_XY);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseShopTypeActivity.this,AddShop2Activity.class).putExtra("type_id","feb280f1210c4fefbfd86e33d30eda0a"));
                finish();
            }
        });
        ImageView view3=new ImageView(this);
        view3.setImageResource(R.mipmap.pic_shop3);
        view3.setScaleType(ImageView.ScaleType.FIT_XY);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseShopTypeActivity.this,AddShop2Activity.class).putExtra("type_id","4ede38cc7c69451790d7fe69e224d000"));
                finish();
            }
        });
        ImageView view4=new ImageView(this);
        view4.setImageResource(R.mipmap.pic_shop4);
        view4.setScaleType(ImageView.ScaleType.FIT_XY);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseShopTypeActivity.this,AddShop2Activity.class).putExtra("type_id","29FCFAF9EDD2375DE050AA0A1B2B54AF"));
                finish();
            }
        });
        // The order of adding sets the page order, so pic_shop1 is the first page and pic_shop4
        // the last.
        allViews=new ArrayList<View>();
        allViews.add(view1);
        allViews.add(view2);
        allViews.add(view3);
        allViews.add(view4);
        MyPagerAdapter adapter=new MyPagerAdapter();
        type_vp.setAdapter(adapter);
    }

    class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return allViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its view, so an identity comparison is enough.
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the same prebuilt view each time. Adding a view that still has a parent
            // throws IllegalStateException, so this relies on destroyItem having removed it before
            // the pager requests that page again.
            View view=allViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the list's view for this position, which is the same object instantiateItem
            // returned.
            container.removeView(allViews.get(position));
        }
    }

    public void onEventMainThread(KillEvent event){
        finish();
    }
}
