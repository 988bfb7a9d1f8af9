/*
 * Shows a swipeable, full-screen set of images from the URL list in the intent extra "pics_urls",
 * starting at the "position" extra. The "isShowDownload" flag is passed on to every page fragment.
 * A missing or empty list closes the screen at once. initDot adds one dot view per image, and each
 * page selection calls setHighshow to light the matching dot. ImagePager builds one
 * ImagePagerFragment per URL and pushes the URL and flag into the fragment each time a page is
 * instantiated.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.fragment.ImagePagerFragment;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.view.PhotoViewPager;

import java.util.ArrayList;

public class ShowViewPagePicsActivity extends BaseFragmentActivity {
    /**
     * Set once in onCreate; the adapter's count and every page read from it.
     */
    ArrayList<String> mArrayUri;
    /**
     * The starting page index, defaulting to 0; the value -1 turns off the dot indicator.
     */
    int mPagerPosition;
    PhotoViewPager pager;
    private boolean isShowDownload;
    public ImagePager adapter;
    private LinearLayout add_dot_ll;
    private ArrayList<ImageView> dots_ivs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showviewpagepics);
        mArrayUri = getIntent().getStringArrayListExtra("pics_urls");
        if (mArrayUri == null || mArrayUri.size() == 0) {
            finish();
        } else {
            // The extras are read only after the list is known to be non-empty.
            mPagerPosition = getIntent().getIntExtra("position", 0);
            isShowDownload = getIntent().getBooleanExtra("isShowDownload", false);
            initView();
            initData();
        }
    }

    private void initView() {
        pager = (PhotoViewPager) findViewById(R.id.pager);
        add_dot_ll = (LinearLayout) findViewById(R.id.add_dot_ll);
    }

    private void initData() {
        initDot();
        initPager();
    }

    private void initDot() {
        // With -1, no dots are built and dots_ivs stays null; setHighshow checks the same flag, so
        // it never touches the list.
        if (mPagerPosition != -1) {
            dots_ivs = new ArrayList<>();
            for (int i = 0; i < mArrayUri.size(); i++) {
                ImageView image_iv = new ImageView(this);
                // Each dot is a 5-unit square scaled by PixelUtil.getMyScale; a scale of 3 gives
                // 15 px. The 5 px margins below are not scaled.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (5.0f * PixelUtil.getMyScale(this)), (int) (5.0f * PixelUtil.getMyScale(this)));
                lp.setMargins(5, 0, 5, 0);
                image_iv.setLayoutParams(lp);
                image_iv.setBackgroundResource(R.mipmap.dot_0);

                dots_ivs.add(image_iv);
                add_dot_ll.addView(image_iv);
            }
            // For example, 4 images opened at position 2 leaves dots 0, 1 and 3 as dot_0 and sets
            // dot 2 to dot_1.
            setHighshow(mPagerPosition);
        }
    }

    public void setHighshow(int highPosotion) {
        if (mPagerPosition != -1) {
            int count = dots_ivs.size();
            // A position at or beyond the dot count leaves every dot unchanged.
            if (highPosotion < count) {
                // Every dot is reset before one is highlighted, so only one dot is lit at a time.
                for (int i = 0; i < count; i++) {
                    dots_ivs.get(i).setBackgroundResource(R.mipmap.dot_0);
                }
                dots_ivs.get(highPosotion).setBackgroundResource(R.mipmap.dot_1);
            }
        }
    }

    private void initPager() {
        adapter = new ImagePager(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The current item is set before the listener is attached, so the first highlight comes
        // from initDot, not from onPageSelected.
        pager.setCurrentItem(mPagerPosition);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setHighshow(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The URL and flag are passed as fragment arguments, which the framework keeps when it
     * re-creates the fragment.
     */
    public ImagePagerFragment uri(String uri) {
        ImagePagerFragment fg = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putBoolean("isShowDownload", isShowDownload);
        fg.setArguments(args);
        return fg;
    }

    class ImagePager extends FragmentPagerAdapter {

        public ImagePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return uri(mArrayUri.get(i));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the FragmentManager already holds
            // without calling getItem, so setData refreshes its URL and flag either way.
            final ImagePagerFragment fragment = (ImagePagerFragment) super.instantiateItem(container, position);
            fragment.setData(mArrayUri.get(position), isShowDownload);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when notifyDataSetChanged
            // runs, so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mArrayUri.size();
        }
    }
}
