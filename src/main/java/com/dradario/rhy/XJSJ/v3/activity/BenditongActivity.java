/*
 * Screen that fetches a category list from the server, then builds one pager page per category,
 * each a BendiTongFragment given that category's id. onCreate injects the views and then starts
 * the request. On success, categoryBeans is rebuilt with a fixed leading entry and bound to the
 * ViewPager and the WechatTab strip. Later, the dropdown popup shows the same list in a grid and
 * jumps the pager to the tapped cell. The pager adapter and the grid adapter both read the one
 * categoryBeans list, so a grid index is always the same as a pager position.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.fragment.BendiTongFragment;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:本地通
 */

public class BenditongActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.wechat_tab)
    private WechatTab wechat_tab;
    private BendirtongFragmentAdapter fragmentAdapter;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.show_type_ll)
    private LinearLayout show_type_ll;
    @ViewInject(R.id.show_line_v)
    private View show_line_v;
    @ViewInject(R.id.show_type_iv)
    private ImageView show_type_iv;

    /**
     * Shared by reference with BendirtongFragmentAdapter and CategoryAdapter; it is filled only in
     * the request callback and is empty until then.
     */
    private ArrayList<BendiCategoryBean> categoryBeans = new ArrayList<BendiCategoryBean>();
    private final String TAG = "BenditongActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bendingtong);
        initView();
        // initView must run first, because ViewUtils.inject sets the @ViewInject fields that
        // initData uses at once, for example show_type_ll.
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        initTopBarForLeft("本地通");

        show_type_ll.setOnClickListener(this);
        getBenditongCategoryList();
    }

    /**
     * 获取本地通分类的
     */
    private void getBenditongCategoryList() {
        showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        // Fixed shopClassId sent as the only request parameter; its value is used as is.
        map.put("shopClassId","29D316360C2120EFE050AA0A1B2B413E");

        // Both callbacks hide the progress bar first, so it never stays up whatever the outcome.
        HttpUtil.doPostRequest(UrlsConstant.PUBLIC_BENGDINGTONG_FEN_CODE,map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, responseInfo.result);
                try
                {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        // optInt gives 0 for a missing or non-numeric status, which falls to the
                        // last branch and only shows msg.
                        int status = info_json.optInt("status");
                        // Falls back to the network error text when the response has no msg.
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        BendiCategoryBean bean;
                        if (status == 1) {
                            // optJSONArray returns null when data is missing or not an array;
                            // length() then throws, and the outer catch prints the trace after the
                            // progress bar is already hidden.
                            JSONArray category_array = info_json.optJSONArray("data");
                            // Cleared before refilling so that a repeated success does not pile up
                            // entries.
                            categoryBeans.clear();

                            // Leading entry with a fixed label and an empty id at index 0, so
                            // server categories start at index 1; for example, three server
                            // categories give getCount() of 4, and pager position 2 is the second
                            // server category.
                            BendiCategoryBean beanAll = new BendiCategoryBean();
                            beanAll.setName("全部");
                            beanAll.setInfoCategoryId("");
                            categoryBeans.add(beanAll);
                            for (int i = 0; i < category_array.length(); i++) {
                                // The cast throws ClassCastException if an element is not an
                                // object; the outer catch handles it and leaves the pager unset
                                // for this response.
                                JSONObject category_json = (JSONObject) category_array.get(i);
                                bean = new BendiCategoryBean();
                                bean.setName(category_json.optString("name"));
                                bean.setInfoCategoryId(category_json.optString("infoCategoryId"));
                                categoryBeans.add(bean);
                            }

                            // A new adapter on each success, handed the live list rather than a
                            // copy.
                            fragmentAdapter = new BendirtongFragmentAdapter(getSupportFragmentManager(), categoryBeans);
                            pager.setAdapter(fragmentAdapter);
                            // Keeps one page on each side of the current page built and attached.
                            pager.setOffscreenPageLimit(1);
                            // Converts 4dp to whole pixels for the current density; for example,
                            // at density 3.0 the margin is 12 pixels.
                            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                            pager.setPageMargin(pageMargin);


                            // Bound only after the adapter is set, so the tab strip can read the
                            // page titles through getPageTitle.
                            wechat_tab.setViewPager(pager);
                        }
                        else if (status == -91) {
                            showToast(msg);
                            // A status of -91 shows the message and then hands control to
                            // PublicUtils.reLogin with this activity.
                            PublicUtils.reLogin(BenditongActivity.this);
                        }
                        else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {

                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.show_type_ll:
                // The arrow image is passed so the popup can flip it, and show_line_v is the
                // anchor the popup drops below.
                showChoosePop(show_type_iv, show_line_v);
                break;
        }
    }

    /***
     * 产品类别选择
     */
    public void showChoosePop(final ImageView imageview, View parentView)
    {
        // The arrow points up while the popup is open; every close path sets it back to down.
        imageview.setImageResource(R.mipmap.pic_up_arrow);
        View pop_view = LayoutInflater.from(this).inflate(R.layout.pop_selete_type, null);
        // Full-size, focusable popup built from pop_selete_type, filled with the grid and two
        // close targets.
        final PopupWindow choose_pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        GridView category_gv = (GridView) pop_view.findViewById(R.id.category_gv);
        ImageView close_iv = (ImageView) pop_view.findViewById(R.id.close_iv);
        View close_v = pop_view.findViewById(R.id.close_v);

        // The grid gets the same categoryBeans list, so cell i is page i of the pager.
        category_gv.setAdapter(new CategoryAdapter(this, categoryBeans));
        category_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Works because grid cell order and pager page order both follow categoryBeans.
                pager.setCurrentItem(i);
                imageview.setImageResource(R.mipmap.pic_down_arrow);
                choose_pop.dismiss();
            }
        });

        close_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imageview.setImageResource(R.mipmap.pic_down_arrow);
                choose_pop.dismiss();
            }
        });

        close_v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imageview.setImageResource(R.mipmap.pic_down_arrow);
                choose_pop.dismiss();
            }
        });
        // Overrides the MATCH_PARENT width with the stored screen width MyApplication.sWidthPix.
        choose_pop.setWidth(MyApplication.sWidthPix);
        // Also covers dismissals through outside touch or back, which skip the click handlers, so
        // the arrow always returns to down.
        choose_pop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                imageview.setImageResource(R.mipmap.pic_down_arrow);
            }
        });

        // On older platform versions a PopupWindow closes on outside touch or back only when it
        // has a background drawable, so one is set together with outside touch.
        choose_pop.setBackgroundDrawable(new BitmapDrawable());
        choose_pop.setOutsideTouchable(true);
        choose_pop.setFocusable(true);
        choose_pop.update();
        // Shows the popup directly below parentView with no offset.
        choose_pop.showAsDropDown(parentView, 0, 0);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Pager adapter that builds one BendiTongFragment per entry of the shared categoryBeans list.
     */
    class BendirtongFragmentAdapter extends FragmentPagerAdapter
    {

        ArrayList<BendiCategoryBean> beans;
        FragmentManager fm;

        public BendirtongFragmentAdapter(FragmentManager fm, ArrayList<BendiCategoryBean> beans) {
            super(fm);
            this.fm = fm;
            this.beans = beans;
        }

        /**
         * The FragmentManager calls this only when it holds no fragment for the position; the
         * category id goes in under the key categoryId.
         */
        public BaseFragment getItem(int position)
        {
            BaseFragment fragment = new BendiTongFragment();
            Bundle args = new Bundle();
            args.putString("categoryId", beans.get(position).getInfoCategoryId());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The WechatTab strip shows these names as page titles.
            return beans.get(position).getName();
        }

        @Override
        public int getCount()
        {
            return beans.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Does not call super, so pages scrolled out of the offscreen range are never detached and
         * stay in the FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE makes the pager treat every page as removed whenever the
            // adapter reports a data change.
            return POSITION_NONE;
        }
    }

    /**
     * Grid adapter for the popup that marks the category of the pager's current page.
     */
    private class CategoryAdapter extends BaseArrayListAdapter {
        public CategoryAdapter(Context context, ArrayList<BendiCategoryBean> beans) {
            super(context, beans);
            // Keeps its own typed reference so that onInitView can read bean names by position.
            this.beans = beans;
        }

        ArrayList<BendiCategoryBean> beans;

        @Override
        public int getContentView() {
            return R.layout.item_benditongcategory;
        }

        @Override
        public void onInitView(View view, int position) {
            TextView textView = get(view, R.id.name_tv);
            textView.setText(beans.get(position).getName());
            // The cell at the pager's current position is drawn in the accent color and all others
            // in black; for example, with the pager on page 2, only the third cell is colored.
            if (position == pager.getCurrentItem()) {
                textView.setTextColor(Color.parseColor("#FF6B37"));
            }
            else {
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Holds one category: its display name and the id passed to the page fragment.
     */
    class BendiCategoryBean {
        private String infoCategoryId;

        public void setInfoCategoryId(String infoCategoryId) {
            this.infoCategoryId = infoCategoryId;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;

        public String getInfoCategoryId() {
            return infoCategoryId;
        }

        public String getName() {
            return name;
        }
    }
}
