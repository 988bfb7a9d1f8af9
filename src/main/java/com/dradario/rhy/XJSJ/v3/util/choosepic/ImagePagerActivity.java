/*
 * Lets the user page through image addresses in a ViewPager and delete them, then reports every
 * removed address back through setResult. mArrayUri is the live list shared by the adapter, the
 * title and the delete handler. Each deletion moves an address from mArrayUri into mDelUrls. Every
 * exit goes through back, so the result is always RESULT_OK, even when nothing was deleted.
 */
package com.dradario.rhy.XJSJ.v3.util.choosepic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.view.HeaderLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 已选图片的大图浏览：传入 "mArrayUri"（图片地址）和 "mPagerPosition"（起始页），
 * 可删除当前图片；返回时以 "mDelUrls" 带回被删除的地址（RESULT_OK）
 */
public class ImagePagerActivity extends BaseFragmentActivity {

    @ViewInject(R.id.vp_image_pager)
    private ViewPager vp_image_pager;
    @ViewInject(R.id.tv_image_delete)
    private TextView tv_image_delete;

    /**
     * Removing from this list changes what the adapter reports as its count.
     */
    private ArrayList<String> mArrayUri;
    /**
     * Collects deleted addresses in deletion order; it is empty if nothing was removed.
     */
    private ArrayList<String> mDelUrls = new ArrayList<String>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Injection must follow setContentView so the annotated views can be found in the layout.
        ViewUtils.inject(this);
        mArrayUri = getIntent().getStringArrayListExtra("mArrayUri");
        // A missing extra becomes an empty list, so the later size checks never meet null.
        if (mArrayUri == null) {
            mArrayUri = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("mPagerPosition", 0);
        initTopBarForLeft("", new HeaderLayout.onLeftImageButtonClickListener() {
            @Override
            public void onClick() {
                back();
            }
        });
        adapter = new ImageAdapter();
        vp_image_pager.setAdapter(adapter);
        vp_image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTitle();
            }
        });
        // An out-of-range start position is ignored and the pager stays on the first page.
        if (position >= 0 && position < mArrayUri.size()) {
            vp_image_pager.setCurrentItem(position);
        }
        // Called directly because selecting page 0 at start does not fire onPageSelected.
        refreshTitle();
    }

    private void refreshTitle() {
        if (mArrayUri.size() == 0) {
            mHeaderLayout.setDefaultTitle("");
        } else {
            // Shows a one-based page label: page index 0 out of 3 images shows "1/3".
            mHeaderLayout.setDefaultTitle((vp_image_pager.getCurrentItem() + 1) + "/" + mArrayUri.size());
        }
    }

    /**
     * 删除当前图片，删完最后一张时直接返回
     */
    @OnClick(R.id.tv_image_delete)
    public void onClick(View v) {
        if (mArrayUri.size() == 0) {
            return;
        }
        int current = vp_image_pager.getCurrentItem();
        // The removed address is moved into mDelUrls in one step, so the list of deletions matches
        // what left the pager.
        mDelUrls.add(mArrayUri.remove(current));
        // Deleting the only remaining image ends the screen at once, instead of showing an empty
        // pager.
        if (mArrayUri.size() == 0) {
            back();
            return;
        }
        // ViewPager keeps the current index when it still exists; deleting the last page moves it
        // back one.
        adapter.notifyDataSetChanged();
        refreshTitle();
    }

    @Override
    public void onBackPressed() {
        // Routes system back through back, so deletions are still reported.
        back();
    }

    private void back() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("mDelUrls", mDelUrls);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mArrayUri.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pages are recreated after each deletion, so this reloads the image, normally through
            // the ImageLoader's cache.
            MyApplication.getInstance().getImageLoader().displayImage(mArrayUri.get(position), imageView, MyApplication.option1_1);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后让所有页重建
            return POSITION_NONE;
        }
    }
}
