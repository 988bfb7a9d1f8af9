/*
 * Shows nearby shops for one shop class, with category and sort filters above a pull-to-refresh
 * list. At start, getSaleCategory posts for the category tree, picks the class at the intent's
 * "position", builds the category popup rows and may preset shopCategoryId from the intent's
 * "type". Any filter change calls autoRefresh. After 150 ms that triggers the pull-to-refresh
 * handler, which calls getShopListInfo to post the current class, category, order and page.
 * Replies refill shopListBeans and switch between the list and the no-result layout. Filter state
 * lives in fields shared by the popups, the listeners and the request builder.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.NearShop2ShopListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ShopCategoryBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.dradario.rhy.XJSJ.v4.bean.CategoryFragmentBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家
 */
public class NearShop2Activity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "NearShop2Activity";
    /**
     * Both lists are set only by ShowAllCategory; the category listeners use them after that popup
     * has been built.
     */
    ListView mListAllCategory;
    ListView mListSubCategory;
    PopupWindow mPopCategory;
    /**
     * Holds the sort popup that the latest ShowCapacitySort call created and showed.
     */
    PopupWindow mPopSort;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.all_category_ll)
    private LinearLayout all_category_ll;

    @ViewInject(R.id.all_category_tv)
    private TextView all_category_tv;

    @ViewInject(R.id.all_arrow_iv)
    private ImageView all_arrow_iv;

    @ViewInject(R.id.capacity_sort_ll)
    private LinearLayout capacity_sort_ll;

    @ViewInject(R.id.capacity_sort_tv)
    private TextView capacity_sort_tv;

    @ViewInject(R.id.sort_arrow_iv)
    private ImageView sort_arrow_iv;

    @ViewInject(R.id.search_et)
    private EditText search_et;


    /**
     * Index into shoplist taken from the "position" extra, with -1 when the extra is absent.
     */
    int position;
    String name;
    /**
     * Category name from the "type" extra; "全部" or "0" leaves shopCategoryId at "" so no category
     * is preset.
     */
    String type;

    MyAdapter myAdapter;
    MySubAdapter mySubAdapter;
    /**
     * Filled by getShopCategoryList: one name per mCategories entry, with "全部" put at index 0.
     */
    ArrayList<String> mMainCategory = new ArrayList<String>();
    /**
     * initSubCategoties replaces this list; MySubAdapter reads this field rather than its own
     * list, so a new adapter is built right after each replacement.
     */
    ArrayList<String> mSubCategory = new ArrayList<String>();
    /**
     * 0 means no main category is chosen; otherwise it is a popup row, and mCategories index is
     * this value minus 1 because of the "全部" row.
     */
    private int mainCategoryIndex = 0;//主分类下标
    private int subCategoryIndex = 0;// 子分类下标
    /**
     * Starts at 0; the sort popup rows set it to 1, 2 or 3, and getShopListInfo sends it as the
     * "order" parameter.
     */
    private int order = 0;// 排序
    /**
     * Only set at its declaration, so each request asks for page 1 and each reply replaces the
     * list.
     */
    private int page = 1;// 页码
    /**
     * When null, getShopListInfo leaves this value out of the request.
     */
    private String mShopCategoryId = null;//商店分类id
    /**
     * Read from the intent, then replaced by the chosen class in getSaleCategory.
     */
    private String mShopClassId = null;//商品类别id
    private NearShop2ShopListAdapter shopListAdapter;//展示所有商户的数据
    /**
     * The row click reads this list by row position, so it is changed only in place and each
     * change is followed by a notify.
     */
    private ArrayList<ShopSnapshotBean> shopListBeans = new ArrayList<>();
    /**
     * Main categories from getShopCategoryList, without a "全部" entry.
     */
    private ArrayList<ShopCategoryBean> mCategories = new ArrayList<ShopCategoryBean>();
    /**
     * "" selects all categories; set from the top popup or from the "type" extra.
     */
    String shopCategoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearshop2);
        // initView must run first: initData uses the injected views and reads the intent.
        initView();
        initData();
    }

    private void initView() {
        // xUtils fills the @ViewInject fields from the content view, so this has to come after
        // setContentView and before any of those fields is used.
        ViewUtils.inject(this);

        all_category_ll.setOnClickListener(this);
        capacity_sort_ll.setOnClickListener(this);
        search_et.setOnClickListener(this);
        tv_title.setText(getIntent().getStringExtra("title"));

    }

    private void initData() {
        mShopClassId = getIntent().getStringExtra("shopClassId");
        type = getIntent().getStringExtra("type");
        // position is used unchecked as a shoplist index in getSaleCategory.
        position = getIntent().getIntExtra("position", -1);


        shopListAdapter = new NearShop2ShopListAdapter(this, shopListBeans);
        listview_lv.setAdapter(shopListAdapter);
        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes shopListBeans directly; the list has no header rows
                // that would shift it.
                startActivity(new Intent(NearShop2Activity.this, ToShopShopDetailActivity.class).putExtra("shopId", shopListBeans.get(position).getShopId()));
            }
        });

        // 加载更多：默认实现
        load_more_list_view_container.useDefaultHeader();

        load_more_list_view_container
                .setLoadMoreHandler(new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                        // With a network, this reports loading as done and that more data exists,
                        // but sends no request; without one it only shows a toast.
                        if (NetworkUtils.isNetOpen(NearShop2Activity.this)) {
                            load_more_list_view_container.loadMoreFinish(true, true);
                        } else {
                            showToast(getResources().getString(R.string.no_network));
                        }

                    }
                });

        // 刷新
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs as soon as the request is sent, not when it returns; the
                // 1000 ms minimum set above keeps the header visible for at least that long.
                getShopListInfo();
                view_ptr_frame.refreshComplete();
            }
        });


        // Both calls can start a refresh: autoRefresh right away, and getSaleCategory again once
        // its categories arrive.
        getSaleCategory();
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Without a network, no request is made; the error layout stays up until loading_again or
        // another filter change calls this again.
        if (NetworkUtils.isNetOpen(this)) {
            // 延迟150毫秒后触发下拉刷新
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);

            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);

        } else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Highlights the category tab, resets the sort tab, and builds a new list popup over
            // arrayList on every click.
            case R.id.all_category_ll:
                all_category_tv.setTextColor(getResources().getColor(R.color.theme_color));
                capacity_sort_tv.setTextColor(Color.parseColor("#333333"));
                sort_arrow_iv.setImageResource(R.mipmap.down);
                ListView lv = new ListView(this);
                lv.setBackgroundDrawable(new ColorDrawable(0xffffffff));
                lv.setAdapter(new AllAdapter(NearShop2Activity.this, arrayList));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 is the blank "全部分类" entry, so it clears the filter. Row 3, for
                        // example, uses arrayList.get(3), which is the third category from
                        // getSaleCategory.
                        shopCategoryId = position == 0 ? "" : arrayList.get(position).getShopCategoryId();
                        all_category_tv.setText(((TextView) view.findViewById(R.id.name_tv)).getText());
                        autoRefresh();
                        window.dismiss();
                    }
                });
                // Matches the refresh frame's width, with a fixed height of 500 px; focusable true
                // makes it take touches until dismissed.
                window = new PopupWindow(lv, view_ptr_frame.getWidth(), 500, true); // 创建PopupWindow对象，指定宽度和高度
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置透明背景
                window.showAsDropDown(all_category_ll, 0, 2); // 设置layout在PopupWindow中显示的位置

                break;
            case R.id.capacity_sort_ll:
                capacity_sort_tv.setTextColor(getResources().getColor(R.color.theme_color));
                all_category_tv.setTextColor(Color.parseColor("#333333"));
                all_arrow_iv.setImageResource(R.mipmap.down);
                // Closes an open two-level category popup before showing the sort popup, so both
                // are not shown at once.
                if (mPopCategory != null) {
                    if (mPopCategory.isShowing()) {
                        mPopCategory.dismiss();
                    }
                } else {
                    mPopCategory = null;
                }
                mPopSort = ShowCapacitySort();
                break;
            case R.id.search_et:
                // Passes "2" as "from" to the search screen.
                startActivity(new Intent(this, com.dradario.rhy.XJSJ.v4.activity.search.SearchShopActivity.class).putExtra("from", "2"));
                break;
        }
    }

    /**
     * Builds and shows the sort popup. Each of its three rows sets order, relabels the sort tab,
     * refreshes and dismisses. The popup is local and final so the row listeners can dismiss it.
     */
    public PopupWindow ShowCapacitySort() {//显示排序
        final PopupWindow mPopAllCategory;
        View view = LayoutInflater.from(this).inflate(R.layout.pop_capacitysort, null);

        RelativeLayout capacity_rl = (RelativeLayout) view.findViewById(R.id.capacity_sort_rl);
        RelativeLayout near_rl = (RelativeLayout) view.findViewById(R.id.near_rl);
        RelativeLayout good_rl = (RelativeLayout) view.findViewById(R.id.good_rl);
        final TextView sort_tv = (TextView) view.findViewById(R.id.sort_tv);
        final ImageView sort_iv = (ImageView) view.findViewById(R.id.sort_iv);
        final TextView near_tv = (TextView) view.findViewById(R.id.near_tv);
        final ImageView near_iv = (ImageView) view.findViewById(R.id.near_iv);
        final TextView good_tv = (TextView) view.findViewById(R.id.good_tv);
        final ImageView good_iv = (ImageView) view.findViewById(R.id.good_iv);

        // Marks the current order; 0, the starting value, marks the third row like order 3 does.
        if (order == 1) {
            sort_tv.setTextColor(getResources().getColor(R.color.theme_color));
            sort_iv.setVisibility(View.VISIBLE);
        } else if (order == 2) {
            near_tv.setTextColor(getResources().getColor(R.color.theme_color));
            near_iv.setVisibility(View.VISIBLE);
        } else {
            good_tv.setTextColor(getResources().getColor(R.color.theme_color));
            good_iv.setVisibility(View.VISIBLE);
        }


        // Fills the screen below the category bar; the background drawable, with outside touch on,
        // is what lets a tap outside dismiss it.
        mPopAllCategory = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopAllCategory.setBackgroundDrawable(new BitmapDrawable());
        mPopAllCategory.setFocusable(true);
        mPopAllCategory.setOutsideTouchable(true);
        mPopAllCategory.showAsDropDown(all_category_ll, 0, 1);

        // The arrow points up while the popup is open, and the dismiss listener turns it back down
        // however the popup closes.
        sort_arrow_iv.setImageResource(R.mipmap.orange_up);

        mPopAllCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sort_arrow_iv.setImageResource(R.mipmap.orange_down);
            }
        });


        capacity_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sort_tv.setTextColor(getResources().getColor(R.color.orange));
                sort_iv.setVisibility(View.VISIBLE);
                near_tv.setTextColor(getResources().getColor(R.color.black));
                near_iv.setVisibility(View.INVISIBLE);
                good_tv.setTextColor(getResources().getColor(R.color.black));
                good_iv.setVisibility(View.INVISIBLE);

                // Row order in the layout does not match the order values: this row sends 1 with
                // the "距离最近" label.
                order = 1;
                capacity_sort_tv.setText("距离最近");
                autoRefresh();
                mPopAllCategory.dismiss();
            }
        });

        near_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                near_tv.setTextColor(getResources().getColor(R.color.orange));
                near_iv.setVisibility(View.VISIBLE);
                sort_tv.setTextColor(getResources().getColor(R.color.black));
                sort_iv.setVisibility(View.INVISIBLE);
                good_tv.setTextColor(getResources().getColor(R.color.black));
                good_iv.setVisibility(View.INVISIBLE);

                order = 2;
                capacity_sort_tv.setText("好评优先");
                autoRefresh();
                mPopAllCategory.dismiss();
            }
        });

        good_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                good_tv.setTextColor(getResources().getColor(R.color.orange));
                good_iv.setVisibility(View.VISIBLE);
                sort_tv.setTextColor(getResources().getColor(R.color.black));
                sort_iv.setVisibility(View.INVISIBLE);
                near_tv.setTextColor(getResources().getColor(R.color.black));
                near_iv.setVisibility(View.INVISIBLE);

                order = 3;
                capacity_sort_tv.setText("人气最高");
                autoRefresh();
                mPopAllCategory.dismiss();
            }
        });


        // Applies the focus and touch flags that were set after showAsDropDown.
        mPopAllCategory.update();
        return mPopAllCategory;
    }

    /**
     * 显示全部分类
     */
    public PopupWindow ShowAllCategory() {
        final PopupWindow mPopAllCategory;

        // Builds the two-level category popup: the main list over arrayList, and a sub list that
        // stays hidden until itemClickListener fills it.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_all_category, null);
        mListAllCategory = (ListView) view.findViewById(R.id.all_category_lv);
        mListSubCategory = (ListView) view.findViewById(R.id.sub_category_lv);
        mListSubCategory.setVisibility(View.GONE);

        myAdapter = new MyAdapter(NearShop2Activity.this, arrayList);
        mListAllCategory.setAdapter(myAdapter);
        mListAllCategory.setOnItemClickListener(itemClickListener);

        mPopAllCategory = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopAllCategory.setBackgroundDrawable(new BitmapDrawable());
        mPopAllCategory.setFocusable(true);
        mPopAllCategory.setOutsideTouchable(true);
        mPopAllCategory.showAsDropDown(all_category_ll, 0, 1);

        all_arrow_iv.setImageResource(R.mipmap.orange_up);

        mPopAllCategory.update();
        mPopAllCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                all_arrow_iv.setImageResource(R.mipmap.orange_down);
            }
        });

        return mPopAllCategory;
    }

    /**
     * Main list clicks. Row 0 after a main pick clears the filter and refreshes. Row 0 with
     * nothing picked does nothing. Any other row opens that category's sub list.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // mainCategoryIndex is not set back to 0 here, so later row-0 taps keep taking this
            // branch.
            if (mainCategoryIndex != 0 && position == 0) {
                mShopCategoryId = null;
                all_category_tv.setText("全部");
                mPopCategory.dismiss();
                autoRefresh();
            } else {
                if (position == 0) {
                    return;
                }

                mainCategoryIndex = position;

                // Row n maps to mCategories index n - 1; row 2, for example, loads the
                // subcategories of mCategories.get(1).
                initSubCategoties(mCategories.get(mainCategoryIndex - 1).getShopCategorySub());
                mySubAdapter = new MySubAdapter(NearShop2Activity.this, mSubCategory);
                mListSubCategory.setAdapter(mySubAdapter);
                mListSubCategory.setOnItemClickListener(itemSubClickListener);
                mListSubCategory.setVisibility(View.VISIBLE);
            }

        }
    };


    /**
     * Row adapter for the main category list; getContentView gives the row layout.
     */
    public class MyAdapter extends BaseArrayListAdapter {

        public MyAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getContentView() {
            return R.layout.item_pop_all_category;
        }

        @Override
        public void onInitView(View view, int position) {
        }
    }


    /**
     * 当前选中的子分类位置
     */
    static int sub_curPosition = 0;

    /**
     * Sub list clicks. Row 0 picks the main category itself; row n picks subcategory n - 1.
     * sub_curPosition is static, so the highlighted row is shared by every instance of this
     * screen.
     */
    AdapterView.OnItemClickListener itemSubClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            subCategoryIndex = position;
            sub_curPosition = position;
            // Redraws rows so MySubAdapter moves the highlight to the new sub_curPosition.
            mySubAdapter.notifyDataSetChanged();
            mPopCategory.dismiss();
            if (position != 0) {
                // With sub names ["全部", "A", "B"], tapping row 2 reads subcategory index 1 ("B")
                // and puts mSubCategory.get(2), also "B", in the tab.
                mShopCategoryId = mCategories.get(mainCategoryIndex - 1).getShopCategorySub().get(subCategoryIndex - 1).getShopCategoryId();
                autoRefresh();
                all_category_tv.setText(mSubCategory.get(subCategoryIndex));
            } else {
                // Uses the main category's own id, so all of its subcategories are included.
                mShopCategoryId = mCategories.get(mainCategoryIndex - 1).getShopCategoryId();
                all_category_tv.setText(mCategories.get(mainCategoryIndex - 1).getName());
                autoRefresh();
            }
        }
    };


    /**
     * Draws each sub row from mSubCategory and colors the row that matches sub_curPosition with
     * the theme color.
     */
    public class MySubAdapter extends BaseArrayListAdapter {
        public MySubAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getContentView() {
            return R.layout.item_pop_subcategory;
        }

        @Override
        public void onInitView(View view, int position) {
            TextView text = (TextView) view
                    .findViewById(R.id.name_tv);
            // Reads the activity field, which matches this adapter only because a new adapter is
            // built after each initSubCategoties call.
            text.setText(mSubCategory.get(position));

            if (sub_curPosition == position) {
                text.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                text.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }


    /**
     * The (View) signature is the form a layout's android:onClick attribute calls; this one closes
     * the screen.
     */
    public void back(View view) {
        this.finish();
    }

    /**
     * Opens the search screen and then shows a short "搜索" toast.
     */
    public void search(View view) {
        Intent intent = new Intent(this, SearchShopActivity.class);
        startActivity(intent);
        Toast.makeText(this, "搜索", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts mShopClassId for the category list. On status 1 it replaces mCategories and adds names
     * to mMainCategory. On -91 it shows the message and sends the user to login again.
     */
    private void getShopCategoryList() {//获取商家分类信息
        showProgressBar(true);
        final Map<String, String> map = new HashMap<>();
        map.put("shopClassId", mShopClassId);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_TO_CLASS_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("附近商家分类信息", responseInfo.result);
                try {
                    // A JSONException here is swallowed by the inner catch with nothing logged;
                    // the outer catch prints any other exception.
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                        if (status == 1) {
                            // Takes data.category; a reply without "data" makes optJSONObject
                            // return null, and the next call throws into the outer catch.
                            String shopCategoryList_info = info_json.optJSONObject("data").optString("category");
                            ArrayList<ShopCategoryBean> categories = JsonUtil.json2beans(shopCategoryList_info, ShopCategoryBean.class);
                            mCategories.clear();
                            mCategories.addAll(categories);
                            // mMainCategory is not cleared, so a second successful call appends
                            // another set of names and another "全部".
                            for (ShopCategoryBean bean : mCategories) {
                                mMainCategory.add(bean.getName());
                            }
                            mMainCategory.add(0, "全部");
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(NearShop2Activity.this);
                        } else {
                            showToast(msg);
                        }

                    } catch (JSONException e) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Replaces mSubCategory with a new list. Null or empty input gives an empty list with no "全部"
     * row. Otherwise input [A, B] gives ["全部", "A", "B"].
     */
    private void initSubCategoties(List<ShopCategoryBean.ShopCategorySubEntity> shopCategorySubs) {
        mSubCategory = new ArrayList<>();
        if (shopCategorySubs == null || shopCategorySubs.size() == 0) {
            mSubCategory.clear();
        } else {
            for (ShopCategoryBean.ShopCategorySubEntity entity : shopCategorySubs) {
                mSubCategory.add(entity.getName());
            }
            mSubCategory.add(0, "全部");
        }
    }

    /* 门店列表信息*/
    public void getShopListInfo() {

        // Builds the shop-list request from the current filters, posts it, and on success fills
        // shopListBeans.
        final Map<String, String> map = new HashMap<>();
        map.put("shopClassId", mShopClassId);
        if (mShopCategoryId != null) {
            map.put("shopCategoryId", mShopCategoryId);
        }
        // In this file order only takes 0 to 3, so the value is always sent as it is.
        if (order != -1) {
            map.put("order", String.valueOf(order));
        } else {
            map.put("order", "0");
        }

        // shopCategoryId starts as "" and is only ever given ids or "", so this put always runs. Because
        // HashMap keeps the last value for a key, it replaces any mShopCategoryId value put above.
        if (shopCategoryId != null) {
            map.put("shopCategoryId", shopCategoryId);
        }
        // Always "1", since page is never changed.
        map.put("page", String.valueOf(page));

        HttpUtil.doPostRequest(UrlsConstant.GET_NEAR_MERCHANT_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("NearShop2Activity", "得到店铺列表" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        // A missing "data" parses as an empty array, which leads to the no-result
                        // layout.
                        String shopList_info = info_json.optString("data", "[]");
                        ArrayList<ShopSnapshotBean> newBeans = JsonUtil.json2beans(shopList_info, ShopSnapshotBean.class);

                        // Page 1 starts a new result, so earlier rows are dropped before adding.
                        if (page == 1) {
                            shopListBeans.clear();
                        }

                        shopListBeans.addAll(newBeans);

                        // Updates the adapter and switches layouts; the adapter is then notified
                        // once more.
                        notifyDataSetChanged();
                        shopListAdapter.notifyDataSetChanged();
                        LogUtil.e(TAG, "有没有店铺" + shopListBeans.size());

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(NearShop2Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 刷新列表，并根据是否有数据切换空结果布局与列表布局
     */
    public void notifyDataSetChanged() {
        // An empty list hides the refresh frame and its list and shows the no-result layout;
        // otherwise it does the reverse.
        shopListAdapter.notifyDataSetChanged();

        if (shopListBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /*重新加载数据*/
    public void loading_again(View view) {
        // Retry handler with the (View) onClick form; it repeats the same network check and
        // delayed refresh.
        autoRefresh();
    }

    /*得到分类数据*/
    public void getSaleCategory() {

        showProgressBar(true);
        // Posts with no parameters for the full category tree of every shop class.
        HttpUtil.doPostRequest(UrlsConstant.CATEGORY_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {

                        // Results are appended, so shoplist holds one entry per class that the
                        // server returned.
                        shoplist.addAll(JsonUtil.json2beans(info_json.optString("data", "[]"), CategoryFragmentBean.class));
                        LogUtil.e("NearShop2Activity", "得到所有的分类" + shoplist.toString());

                        // position comes from the intent. With the default -1, get throws and the
                        // outer catch only prints it, so no rows are added and no refresh starts
                        // here.
                        mShopClassId = shoplist.get(position).getShopClassId();
                        ArrayList<CategoryFragmentBean.ShopCategoryListBean> mlist = new ArrayList<>();
                        mlist.addAll(shoplist.get(position).getShopCategoryList());

                        // A blank bean goes in first so that popup row n is arrayList index n and
                        // row 0 can stand for all categories.
                        arrayList.add(new CategoryFragmentBean.ShopCategoryListBean());//第 0 行：全部分类
                        for (CategoryFragmentBean.ShopCategoryListBean shopCategoryListBean : mlist) {
                            arrayList.add(shopCategoryListBean);
                        }
                        //根据传入的类型名找出对应的分类id
                        if (!type.equals("全部") && !type.equals("0")) {
                            // A null "type" throws in the check above and ends in the catch. When
                            // several names match, the last match wins.
                            for (CategoryFragmentBean.ShopCategoryListBean lis : mlist) {

                                if (lis.getName().equals(type)) {
                                    shopCategoryId = lis.getShopCategoryId();
                                }
                            }

                        }
                        // Refreshes again so the class and category chosen above are sent.
                        autoRefresh();


                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(NearShop2Activity.this);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");

                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Category tree for every shop class, filled by getSaleCategory.
     */
    ArrayList<CategoryFragmentBean> shoplist = new ArrayList<>();

    /**
     * Rows for the top category popup; row 0 is a fixed label and every other row shows the bean's
     * name.
     */
    class AllAdapter extends BaseListAdapter2<CategoryFragmentBean.ShopCategoryListBean> {//全部顶部分类

        List<CategoryFragmentBean.ShopCategoryListBean> mlist;

        public AllAdapter(Context context, List<CategoryFragmentBean.ShopCategoryListBean> list) {
            super(context, list);
            // Keeps the list passed in, which is arrayList, so position n here matches arrayList
            // index n.
            mlist = list;
            Log.e("mlist", mlist.size() + "");
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the list gives one and inflates only when there is
            // none.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pop_all_category, null);
            }

            TextView name_tv = ViewHolder.get(convertView, R.id.name_tv);
            // Row 0 always shows "全部分类": arrayList item 0 is the blank entry put before the categories.
            if (position == 0) {

                name_tv.setText("全部分类");
            } else {

                // Rows above 0 read the bean at the same position, which starts from the first
                // real category at index 1.
                name_tv.setText(mlist.get(position).getName());
            }


            return convertView;
        }
    }

    /**
     * Row model for the top category popup: a blank bean at index 0, then the chosen class's
     * categories.
     */
    ArrayList<CategoryFragmentBean.ShopCategoryListBean> arrayList = new ArrayList<>();
    /**
     * Replaced by the popup built on each category-tab click; that popup's row listener dismisses
     * it.
     */
    PopupWindow window;//整体显示的popuwindow


}
