/*
 * Lets the user pick one of four shop types by swiping a ViewPager of images, with a row of dots
 * and a label following the current page, and then starts OpenShopCreateActivity with the matching
 * id. The arrays vp_pic, tv_type and shoptype are parallel, so index i in each describes the same
 * type, and type holds the selected page index used to read them. The page listener depends on the
 * dots that initPoint adds to the points container. onEventMainThread finishes the screen when a
 * KillEvent is delivered.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择开店类型
 */

public class OpenShopTypeActivity extends BaseFragmentActivity {

    /**
     * Four entries each, in the same order; vp_pic.length also sets the page count and the number
     * of dots.
     */
    int[] vp_pic = {R.drawable.img_ct2x, R.drawable.img_dd2x, R.drawable.img_sm2x, R.drawable.img_sp2x};
    String[] tv_type = {"传统电商", "到店消费", "上门服务","商品外卖"};
    /**
     * Ids sent as the "type" extra, which the next screen posts as shopTypeId.
     */
    String[] shoptype = {"29FCFAF9EDD2375DE050AA0A1B2B54AF", "feb280f1210c4fefbfd86e33d30eda0a", "29FCFAF9EDD4375DE050AA0A1B2B54AF", "4ede38cc7c69451790d7fe69e224d000"};


    @ViewInject(R.id.vp_opentype_image)
    private ViewPager vp_opentype_image;
    @ViewInject(R.id.tv_openshop_type)
    private TextView tv_openshop_type;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.ll_point)
    private LinearLayout ll_point;
    LinearLayout points;
    /**
     * Selected page index, 0 by default, so submitting without swiping picks the first type.
     */
    int type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openshoptype);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        initTopBarForLeft("选择开店类型");

        vp_opentype_image.setAdapter(new MyPagerAdapter());
        vp_opentype_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Previously selected dot, so only that one needs deselecting; it starts at 0 to match
            // the dot selected in initPoint.
            int index;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                type = position;
                points.getChildAt(index).setSelected(false);
                // The modulo keeps the index within the four dots; since the adapter has exactly
                // four pages, position is already 0 to 3, so page 2 selects dot 2.
                points.getChildAt(position % 4).setSelected(true);
                index = position % 4;
                tv_openshop_type.setText(tv_type[position]);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initPoint();

        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("type",shoptype[type]+"----------------------------");

                // Sends shoptype[type], then finish removes this screen from the back stack.
                startActivity(new Intent(OpenShopTypeActivity.this,OpenShopCreateActivity.class).putExtra("type",shoptype[type]));
                finish();
            }
        });
    }
    private void initPoint() {
        points = (LinearLayout) findViewById(R.id.ll_point);
        //1.根据数据集合中的图片个数绘制多个小点
        for (int i = 0; i < vp_pic.length; i++) {
            View view = new View(this);
            // Each dot is 20 by 20 with 10 margins on every side, given in raw pixels rather than
            // density-scaled units.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            view.setBackgroundResource(R.drawable.point_selector);
            layoutParams.setMargins(10, 10, 10, 10);
            view.setLayoutParams(layoutParams);
            points.addView(view);// 给容器添加点
        }
        // 2 让其中一个点选中
        points.getChildAt(0).setSelected(true);
        tv_openshop_type.setText(tv_type[0]);
    }


    /**
     * 开店类型图片的适配器
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return vp_pic.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Creates a fresh ImageView per page and returns the view itself as the page key,
            // which is why isViewFromObject compares by identity and destroyItem can remove it
            // directly.
            ImageView iv = new ImageView(getBaseContext());
            iv.setImageResource(vp_pic[position]);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
    //===========================关闭全部Activity事件==================================
    /***
     * 关闭全部Activity
     */
    public void onEventMainThread(KillEvent killEvent) {
        finish();
    }
}
