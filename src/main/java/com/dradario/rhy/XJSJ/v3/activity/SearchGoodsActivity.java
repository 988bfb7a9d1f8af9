/*
 * A goods search screen. It shows hot keywords fetched from the server and up to eight past
 * searches kept in shared preferences as one colon-separated string. Every way of starting a
 * search (the search button, the keyboard's search or Enter key, a history row, a hot-word chip,
 * loading_again) sets hotKeyWord and calls autoRefresh. autoRefresh starts the pull-to-refresh
 * frame, whose handler posts the search request. A successful reply refills goodsBeans, updates
 * the list or no-result view and records the keyword in history. Cart changes arrive through
 * onEventMainThread and update the badge, total and confirm button.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.SearchGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.FlowLayout;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsActivity extends BaseFragmentActivity {

    @ViewInject(R.id.close_iv)
    private ImageView close_iv;
    @ViewInject(R.id.shopping_car_iv)
    private ImageView shopping_car_iv;
    @ViewInject(R.id.location_v)
    private View location_v;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.goodlist_view_ll)
    private LinearLayout goodlist_view_ll;
    @ViewInject(R.id.clean_pastcache_tv)
    private TextView clean_pastcache_tv;
    @ViewInject(R.id.shopping_car_des_tv)
    private TextView shopping_car_des_tv;
    @ViewInject(R.id.past_add_ll)
    private LinearLayout past_add_ll;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.hotwords_ll)
    private LinearLayout hotwords_ll;
    @ViewInject(R.id.selected_bt)
    private Button selected_bt;
    @ViewInject(R.id.search_tv)
    private TextView search_tv;
    @ViewInject(R.id.search_hot_fl)
    private FlowLayout search_hot_fl;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    public BadgeView badgeView;

    /**
     * Log tag taken from the runtime class name, used by notifyDataSetChanged.
     */
    private String TAG=getClass().getSimpleName();
    /**
     * Launch extra that picks the search endpoint; it may be null when the Intent carries no such
     * extra.
     */
    private String fromTag;
    /**
     * Current search term, shared state: each search trigger sets it before autoRefresh, and
     * getHotGoodListByHotWord reads it when the refresh fires.
     */
    private String hotKeyWord;
    /**
     * Holds the history TextViews by the same index as the split history entries.
     */
    private TextView[] tvs;
    /**
     * Margin template shared by every hot-word chip; each side is 5 multiplied by
     * MyApplication.sScale, so a scale of 2 gives 10.
     */
    private ViewGroup.MarginLayoutParams lp;
    private SearchGoodsAdapter goodsAdapter;
    /**
     * Backing list handed to goodsAdapter at setup; it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<GoodsBean> goodsBeans=new ArrayList<GoodsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchgoods);
        // Read before initView and initData so the endpoint choice is known before any search can
        // run.
        fromTag = getIntent().getStringExtra("fromTag");
        // Must run before initData, because the @ViewInject fields it fills are used by every
        // listener set there.
        initView();
        initData();
    }

    private void initView() {
        // Fills all @ViewInject fields from the layout set in onCreate; until then they are null.
        ViewUtils.inject(this);
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (5 * MyApplication.sScale);
        lp.topMargin = (int) (5 * MyApplication.sScale);
        lp.rightMargin = (int) (5 * MyApplication.sScale);
        lp.bottomMargin = (int) (5 * MyApplication.sScale);

        //初始化购物车提醒
        badgeView = new BadgeView(this);
        // Starts at zero; only onEventMainThread changes the count afterwards.
        badgeView.setBadgeCount(0);
        badgeView.setTargetView(shopping_car_iv);

        //搜索关键字的监听：软键盘的搜索或回车动作触发查找
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key; event is null for
                // pure IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the window token of the currently focused view to dismiss the soft
                    // keyboard before searching.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Reuses the search button's handler, so the empty-text check and autoRefresh
                    // path apply here too.
                    search_tv.performClick();
                    // Returning true consumes the action so the EditText does not also handle
                    // Enter itself.
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // 下拉刷新
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when listview_lv cannot scroll further up, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, whether pulled by hand or started by autoRefresh, re-runs the
                // search for the current hotKeyWord.
                getHotGoodListByHotWord();
                // Called right after the request is posted, not when it answers; the progress bar
                // covers the wait for the reply.
                view_ptr_frame.refreshComplete();
            }
        });

        //清除搜索记录
        clean_pastcache_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores an empty string, which initPastHotText treats as no history because of
                // its TextUtils.isEmpty check.
                MyApplication.sp.edit().putString("pastgoods", "").commit();
                past_add_ll.removeAllViews();
            }
        });

        //搜索查找
        search_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = search_et.getText().toString().trim();
                // Text that is empty after trimming shows a toast and leaves hotKeyWord and the
                // list untouched.
                if (search.equals("") || search == null) {
                    showToast("搜索字段不能为空");
                } else {
                    hotKeyWord = search;
                    autoRefresh();
                }
            }
        });

        //收起商品列表进入热搜界面
        close_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches views; the current results stay in goodsBeans and reappear on the
                // next search.
                goodlist_view_ll.setVisibility(View.GONE);
                hotwords_ll.setVisibility(View.VISIBLE);
            }
        });

        //选好
        selected_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the cart is empty; otherwise submits the order if logged in,
                // or opens LoginActivity.
                if (GoodsUtils.getShopCarGoodsCount() != 0) {
                    if (MyApplication.getInstance().isLogin()) {
                        GoodsUtils.submitOrder(SearchGoodsActivity.this);
                    } else {
                        startActivity(new Intent(SearchGoodsActivity.this, LoginActivity.class));
                    }
                }
            }
        });

        //购物车
        shopping_car_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsUtils.showPublicShopCarPop(SearchGoodsActivity.this, location_v);
            }
        });

        goodsAdapter = new SearchGoodsAdapter(SearchGoodsActivity.this, goodsBeans);
        listview_lv.setAdapter(goodsAdapter);

        //初始化好　搜索历史缓存记录
        initPastHotText();
        //初始化搜索热词
        getHotSearchKeys();
    }

    /**
     * Builds one clickable row per stored history entry, each followed by a 1-pixel divider;
     * nothing is added when the stored string is empty.
     */
    private void initPastHotText() {
        String past_str = MyApplication.sp.getString("pastgoods", "");
        if (!TextUtils.isEmpty(past_str)) {
            // Entries are colon-separated as written by saveHotWord, newest first; "c:a:b" gives
            // three rows in that order.
            final String[] past = past_str.split(":");
            tvs = new TextView[past.length];
            LinearLayout.LayoutParams past_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < past.length; i++) {
                TextView past_tv = new TextView(this);
                past_tv.setLayoutParams(past_lp);
                past_tv.setText(past[i]);
                past_tv.setTextSize(16);
                past_tv.setTextColor(Color.parseColor("#322C2C"));
                past_tv.setPadding((int) (10 * MyApplication.sScale),
                        (int) (15 * MyApplication.sScale),
                        (int) (10 * MyApplication.sScale),
                        (int) (15 * MyApplication.sScale));
                past_add_ll.addView(past_tv);
                View view = new View(this);
                view.setBackgroundResource(R.color.divide_line_color);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                view.setPadding(10, 0, 10, 0);
                past_add_ll.addView(view);
                tvs[i] = past_tv;
                // Copies the loop index into a final local so each listener searches its own
                // entry.
                final int m = i;
                past_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hotKeyWord = past[m];
                        autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * Posts an empty parameter map and, on status 1, adds one styled chip per element of
     * data.hotSearchList to search_hot_fl. A chip click searches its name.
     */
    public void getHotSearchKeys() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.doPostRequest(UrlsConstant.GET_HOTSEARCHWORD_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("得到热搜关键词返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Falls back to the network-error text when the reply has no msg field.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data = info_json.optJSONObject("data");
                        JSONArray hotSearch_array = data.optJSONArray("hotSearchList");
                        for (int i = 0; i < hotSearch_array.length(); i++) {
                            JSONObject hotword = (JSONObject) hotSearch_array.get(i);

                            final String name = hotword.optString("name");

                            TextView hotword_tv = new TextView(SearchGoodsActivity.this);
                            hotword_tv.setLayoutParams(lp);
                            hotword_tv.setTextSize(12);
                            // Prefixing an empty string turns the name into a CharSequence for
                            // setText.
                            hotword_tv.setText("" + name);
                            hotword_tv.setTextColor(Color.parseColor("#858386"));
                            hotword_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            hotword_tv.setPadding((int) (15 * MyApplication.sScale),
                                    (int) (5 * MyApplication.sScale),
                                    (int) (15 * MyApplication.sScale),
                                    (int) (5 * MyApplication.sScale));
                            search_hot_fl.addView(hotword_tv);
                            hotword_tv.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hotKeyWord = name;
                                    autoRefresh();
                                }
                            });
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SearchGoodsActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the progress bar was already hidden at
                    // the start of onSuccess.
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
     * Switches to the result view before the request, then posts the keyword with a fixed page of
     * 1, so only the first page is ever requested here.
     */
    public void getHotGoodListByHotWord() {
        hotwords_ll.setVisibility(View.GONE);
        goodlist_view_ll.setVisibility(View.VISIBLE);
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", hotKeyWord);
        map.put("page", "1");
        String url = UrlsConstant.FROM_CARE_SEARCHGOODS_URL;
        // A fromTag of "2" selects the sale search URL; any other value, including null and "3",
        // keeps the care search URL.
        if(fromTag != null && fromTag.equals("2")){
            url = UrlsConstant.FROM_SALE_SEARCHGOODS_URL;
        }
        if(fromTag != null && fromTag.equals("3")){
        }
        //获取搜索结果
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("通过关键词搜索商品列表返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                JSONObject data_json = info_json.optJSONObject("data");

                                // Cleared only on status 1, so an error reply keeps the previous
                                // results on screen.
                                goodsBeans.clear();
                                JSONArray goodsList_array = data_json.optJSONArray("goodsList");
                                // A missing goodsList leaves goodsBeans empty, so
                                // notifyDataSetChanged shows the no-result view.
                                if (goodsList_array != null) {
                                    for (int i = 0; i < goodsList_array.length(); i++) {
                                        JSONObject goods_json = (JSONObject) goodsList_array.get(i);
                                        // Maps the whole object first, then sets six fields
                                        // explicitly from the JSON; recommend defaults to 0 when
                                        // absent.
                                        GoodsBean bean = JsonUtil.json2pojo(goods_json.toString(), GoodsBean.class);
                                        bean.setGoodsId(goods_json.optString("goodsId"));
                                        bean.setShopId(goods_json.optString("shopId"));
                                        bean.setName(goods_json.optString("name"));
                                        bean.setInventory(goods_json.optInt("inventory"));
                                        bean.setSalesNum(goods_json.optInt("salesNum"));
                                        bean.setRecommend(goods_json.optInt("recommend", 0));
                                        goodsBeans.add(bean);
                                    }
                                }

                                notifyDataSetChanged();

                                //保存到缓存里面
                                saveHotWord(hotKeyWord);
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SearchGoodsActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                }

        );
    }

    /**
     * Refreshes the adapter, then shows the no-result layout in place of the list when goodsBeans
     * is empty.
     */
    public void notifyDataSetChanged() {
        LogUtil.e(TAG, "beans size=" + goodsBeans.size());
        goodsAdapter.notifyDataSetChanged();
        if(goodsBeans.size() == 0){
            load_no_result_ll.setVisibility(View.VISIBLE);
            goodlist_view_ll.setVisibility(View.GONE);
        }else{
            load_no_result_ll.setVisibility(View.GONE);
            goodlist_view_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-runs the current hotKeyWord search through autoRefresh, including its network check.
     */
    public void loading_again(View view) {
        autoRefresh();
    }

    /**
     * Without a network it shows the error layout and a toast and does not search. Otherwise it
     * starts the frame's refresh 150 ms later, which calls onRefreshBegin and so
     * getHotGoodListByHotWord. The error and no-result layouts are hidden at once.
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(this) == false) {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        } else {
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * Adds a keyword to the front of the colon-separated history after removing colons and spaces,
     * so "red apple" is stored as "redapple". Empty input, input that is empty after stripping,
     * and entries already present are skipped.
     */
    public void saveHotWord(String search_word) {
        if (search_word == null || search_word.length() == 0) {
            return;
        }
        String s = search_word.replace(":", "").replace(" ", "");
        if (s == null || s.length() == 0) {
            return;
        }
        String past_hotword = MyApplication.sp.getString("pastgoods", "");
        if (past_hotword == null || past_hotword.length() == 0) {
            MyApplication.sp.edit().putString("pastgoods", s).commit();
        } else {
            String[] split = past_hotword.split(":");
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals(s)) {
                    return;
                }
            }
            // The trailing colon is later cut off: with "a:b" stored and "c" added, this gives
            // "c:a:b:", the split ignores the trailing empty entry and yields 3 items, and the
            // substring stores "c:a:b".
            past_hotword = s + ":" + past_hotword + ":";
            String[] past = past_hotword.split(":");
            // When adding would make more than 8 entries, nothing is stored, so history stops
            // growing at eight entries instead of dropping the oldest.
            if (past.length <= 8) {
                past_hotword = past_hotword.substring(0, past_hotword.lastIndexOf(":"));
                MyApplication.sp.edit().putString("pastgoods", past_hotword).commit();
            }
        }
    }

    /**
     * Always refreshes the list so item rows reflect cart quantities; the cart bar changes only
     * when event.isChange() is true.
     */
    public void onEventMainThread(ChangeShopCarEvent event) {
        goodsAdapter.notifyDataSetChanged();
        if (event.isChange()) {
            if (GoodsUtils.getShopCarGoodsCount() == 0) {
                // An empty cart hides the confirm button, resets the label and clears the badge.
                selected_bt.setText("联系商家");
                selected_bt.setVisibility(View.INVISIBLE);
                shopping_car_des_tv.setText("购物车是空的");
                shopping_car_des_tv.setTextColor(Color.parseColor("#5F5F5F"));
                badgeView.setBadgeCount(0);
            } else {
                selected_bt.setVisibility(View.VISIBLE);
                selected_bt.setText("选好了");
                badgeView.setBadgeCount(GoodsUtils.getShopCarGoodsCount());
                // Shows the cart total formatted with GoodsUtils.df, next to a badge holding the
                // cart's item count.
                shopping_car_des_tv.setText("共：￥" + GoodsUtils.df.format(GoodsUtils.getSqlGoodsAllMoney()));
                shopping_car_des_tv.setTextColor(Color.parseColor("#FF6B37"));
                shopping_car_iv.setVisibility(View.VISIBLE);
            }
        }
    }
}
