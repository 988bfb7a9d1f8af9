/*
 * Drives a shop search screen that first shows a panel of hot keywords fetched from the server and
 * the user's past searches, then swaps to a pull-to-refresh grid of matching shops. Each way of
 * starting a search (the search button, the keyboard search key, a hot-word tag or a past entry)
 * sets hotKeyWord and calls autoRefresh. That triggers the pull-to-refresh frame, whose handler
 * runs getHotShopListByHotWord. That request refills shopBeans, which the grid adapter reads. On
 * success it records the keyword under the shared preference key "pastshop" as a colon-separated
 * list. initView must run before initData because the hot-word tags reuse the margin parameters lp
 * that initView builds.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.ServershopAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ServerShopBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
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

/**
 * 热搜标签
 */
public class SearchShop1Activity extends BaseFragmentActivity {
    @ViewInject(R.id.close_iv)
    private ImageView close_iv;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.search_tv)
    private TextView search_tv;
    @ViewInject(R.id.past_add_ll)
    private LinearLayout past_add_ll;
    @ViewInject(R.id.clean_pastcache_tv)
    private TextView clean_pastcache_tv;
    @ViewInject(R.id.search_hot_fl)
    private FlowLayout search_hot_fl;

    @ViewInject(R.id.collection_loop_grid_view_frame)
    private PtrClassicFrameLayout collection_loop_grid_view_frame;// 下拉刷新
    @ViewInject(R.id.collection_loop_load_more_container)
    private LoadMoreGridViewContainer collection_loop_load_more_container;//上拉加载更多

    @ViewInject(R.id.servershop_gv)
    private GridViewWithHeaderAndFooter servershop_gv;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;//空页面
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;//加载失败

    @ViewInject(R.id.hotwords_ll)
    private LinearLayout hotwords_ll;
    @ViewInject(R.id.goodlist_view_ll)
    private LinearLayout goodlist_view_ll;
    /**
     * Backing list handed to ServershopAdapter; it is cleared and refilled in place on each
     * successful search, so the adapter keeps reading the same list object.
     */
    private ArrayList<ServerShopBean> shopBeans = new ArrayList<ServerShopBean>();
    private ServershopAdapter shopAdapter;
    /**
     * Shared by every hot-word tag; built once in initView with equal margins on all four sides.
     */
    private ViewGroup.MarginLayoutParams lp;
    /**
     * Keyword for the next shop search; each search entry point writes it before calling
     * autoRefresh, and getHotShopListByHotWord reads it when the refresh fires.
     */
    private String hotKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchshop1);
        // The layout must be set first because ViewUtils.inject looks up the annotated views in
        // it, and initView must precede initData, which uses those views and lp.
        initView();
        initData();
    }

    private void initView() {
        // Fills every @ViewInject field from the content view set in onCreate; all later code
        // assumes these fields are non-null.
        ViewUtils.inject(this);
        lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins scale with MyApplication.sScale, e.g. a scale of 2.0 gives (int)(5 * 2.0) = 10
        // pixels per side.
        lp.leftMargin = (int) (5 * MyApplication.sScale);
        lp.topMargin = (int) (5 * MyApplication.sScale);
        lp.rightMargin = (int) (5 * MyApplication.sScale);
        lp.bottomMargin = (int) (5 * MyApplication.sScale);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        collection_loop_load_more_container.useDefaultHeader();
        //上拉加载更多
        collection_loop_load_more_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                // Load-more does not fetch another page; with the network up it only marks loading
                // finished, since searches always request page 1.
                if (NetworkUtils.isNetOpen(SearchShop1Activity.this)) {
                    collection_loop_load_more_container.loadMoreFinish(true, true);
                }
            }
        });
        //刷新最短持续时间
        collection_loop_grid_view_frame.setLoadingMinTime(1000);
        //下拉刷新
        collection_loop_grid_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the grid is scrolled to its top, so dragging
                // mid-list scrolls the grid instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, servershop_gv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs the search for the current hotKeyWord; refreshComplete is called as soon as
                // this method returns rather than from the response callbacks, and the 1000 ms
                // minimum set above keeps the header visible at least that long.
                getHotShopListByHotWord();
                collection_loop_grid_view_frame.refreshComplete();
            }
        });
        clean_pastcache_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the stored history and the on-screen rows together; saveHotWord and
                // initPastHotText both treat the empty string as having no history.
                MyApplication.sp.edit().putString("pastshop", "").commit();
                past_add_ll.removeAllViews();
            }
        });
        search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input made only of spaces counts as empty and shows the toast
                // instead of searching.
                String search = search_et.getText().toString().trim();
                if (search.equals("") || search == null) {
                    showToast("\u641c\u7d22\u5b57\u6bb5\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    hotKeyWord = search;
                    autoRefresh();
                }
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches panels back to the hot-word view; the shop list and hotKeyWord are
                // left as they are.
                goodlist_view_ll.setVisibility(View.GONE);
                hotwords_ll.setVisibility(View.VISIBLE);
            }
        });
        //GridView适配器与点击事件
        shopAdapter = new ServershopAdapter(this, shopBeans);
        servershop_gv.setAdapter(shopAdapter);
        servershop_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size are ignored, so taps on grid cells outside
                // the data rows do nothing; the fixed ID string is passed to
                // PublicUtils.startActivity2ShopDetail unchanged along with the tapped shop's id.
                if (position < shopBeans.size()) {
                    PublicUtils.startActivity2ShopDetail(SearchShop1Activity.this, "29FCFAF9EDD4375DE050AA0A1B2B54AF", shopBeans.get(position).getShopId());
                }
            }
        });
        //点击搜索
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts both to the keyboard's search action and to an Enter key event; the event
                // can be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchShop1Activity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Reuses the search button's empty check and search path; returning true
                    // consumes the action so the editor does nothing further with it.
                    search_tv.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        initPastHotText();
        getHotSearchKeys();

    }

    /**
     * 历史搜索记录
     */
    private void initPastHotText() {
        // The history is one preference string with entries separated by ':', e.g. "tea:pizza"
        // gives two rows; saveHotWord strips ':' from words, so a stored entry never splits into
        // two.
        String past_str = MyApplication.sp.getString("pastshop", "");
        if (!TextUtils.isEmpty(past_str)) {
            final String[] past = past_str.split(":");
            // One parameter object is shared by all rows, and each row is followed by a 1-pixel
            // divider, including the last row.
            LinearLayout.LayoutParams past_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < past.length; i++) {
                TextView past_tv = new TextView(this);
                past_tv.setLayoutParams(past_lp);
                past_tv.setText(past[i]);
                past_tv.setTextSize(16);
                past_tv.setTextColor(Color.parseColor("#322C2C"));
                past_tv.setPadding((int) (10 * MyApplication.sScale), (int) (15 * MyApplication.sScale), (int) (10 * MyApplication.sScale), (int) (15 * MyApplication.sScale));
                // Rows are built only here, once per onCreate; saveHotWord does not add rows, so a
                // new search appears in this list only the next time the screen is created.
                past_add_ll.addView(past_tv);
                View view = new View(this);//分隔线
                view.setBackgroundResource(R.color.divide_line_color);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                view.setPadding(10, 0, 10, 0);
                past_add_ll.addView(view);
                // The index is copied into a final local so the click listener can capture it;
                // tapping the row searches that row's text.
                final int m = i;
                past_tv.setOnClickListener(new View.OnClickListener() {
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
     * 推荐热搜关键词(推荐热搜标签)
     */
    public void getHotSearchKeys() {
        // Posts an empty parameter map; the progress bar is turned off again in both the success
        // and failure callbacks.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.doPostRequest(UrlsConstant.GET_HOTSEARCHWORD_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("\u5f97\u5230\u70ed\u641c\u5173\u952e\u8bcd\u8fd4\u56de\u4fe1\u606f", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            // Status 1 means success, -91 shows msg and sends the user to log in
                            // again, and any other value only shows msg; msg falls back to the
                            // built-in text when the field is absent.
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                            if (status == 1) {
                                // Each hotSearchList entry becomes one small grey-text tag with a
                                // grey box background, appended to the flow layout after any tags
                                // already there.
                                JSONArray hotSearch_array = info_json.optJSONObject("data").optJSONArray("hotSearchList");
                                for (int i = 0; i < hotSearch_array.length(); i++) {
                                    final String name = ((JSONObject) hotSearch_array.get(i)).optString("name");
                                    TextView hotword_tv = new TextView(SearchShop1Activity.this);
                                    hotword_tv.setLayoutParams(lp);
                                    hotword_tv.setTextSize(12);
                                    hotword_tv.setText("" + name);
                                    hotword_tv.setTextColor(Color.parseColor("#858386"));
                                    hotword_tv.setBackgroundResource(R.drawable.shape_box_grey);
                                    hotword_tv.setPadding((int) (15 * MyApplication.sScale), (int) (5 * MyApplication.sScale), (int) (15 * MyApplication.sScale), (int) (5 * MyApplication.sScale));
                                    search_hot_fl.addView(hotword_tv);
                                    // The tag's name is captured as a final local, so a tap
                                    // searches exactly that word.
                                    hotword_tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            hotKeyWord = name;
                                            autoRefresh();
                                        }
                                    });
                                }
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SearchShop1Activity.this);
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
                        showToast("\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

    /**
     * 通过关键词搜索Shop列表
     */
    public void getHotShopListByHotWord() {
        // Switches to the results panel before sending the request, so the grid area is showing
        // while the response is awaited.
        hotwords_ll.setVisibility(View.GONE);
        goodlist_view_ll.setVisibility(View.VISIBLE);
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", hotKeyWord);
        // Only the first page is ever requested, which matches the load-more handler fetching
        // nothing.
        map.put("page", "1");
        HttpUtil.doPostRequest(UrlsConstant.SERRCH_SERVERSHOP_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("\u901a\u8fc7\u5173\u952e\u8bcd\u641c\u7d22shop\u5217\u8868\u8fd4\u56de\u4fe1\u606f", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                            if (status == 1) {
                                JSONObject data_json = info_json.optJSONObject("data");
                                // The list is cleared only on a status-1 response, so a failed
                                // request or an error status leaves the previous results in the
                                // grid.
                                shopBeans.clear();
                                JSONArray servershop_array = data_json.optJSONArray("shopList");
                                shopBeans.clear();
                                // A missing shopList leaves the list empty, which
                                // notifyDataSetChanged turns into the no-result view.
                                if (servershop_array != null) {
                                    for (int i = 0; i < servershop_array.length(); i++) {
                                        JSONObject servershop_json = (JSONObject) servershop_array.get(i);
                                        ServerShopBean bean = new ServerShopBean();
                                        bean.setName(servershop_json.optString("name"));
                                        bean.setPic(servershop_json.optString("pic"));
                                        bean.setShopId(servershop_json.optString("shopId"));
                                        bean.setShopCategoryName(servershop_json.optString("shopCategoryName"));
                                        bean.setDistance(servershop_json.optString("distance"));
                                        // grade defaults to 4 when the field is absent or not a
                                        // number; the other fields fall back to the empty string.
                                        bean.setGrade(servershop_json.optInt("grade", 4));
                                        bean.setCityName(servershop_json.optString("cityName"));
                                        bean.setLatitude(servershop_json.optString("latitude"));
                                        bean.setLongitude(servershop_json.optString("longitude"));
                                        shopBeans.add(bean);
                                    }
                                }
                                notifyDataSetChanged();
                                // The keyword enters the history only after a status-1 response,
                                // even when zero shops came back.
                                saveHotWord(hotKeyWord);
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SearchShop1Activity.this);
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
                        showToast("\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

    /**
     * Refreshes the adapter, then shows either the grid frame or the no-result view depending on
     * whether shopBeans is empty.
     */
    public void notifyDataSetChanged() {
        shopAdapter.notifyDataSetChanged();
        if (shopBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            collection_loop_grid_view_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            collection_loop_grid_view_frame.setVisibility(View.VISIBLE);
        }
    }


    //初始加载失败，重新加载
    public void loading_again(View view) {
        // Retries the current keyword through autoRefresh; the View parameter matches the
        // signature Android requires for a method named in a layout onClick attribute.
        autoRefresh();
    }

    //刷新
    private void autoRefresh() {
        // Without network the error view is shown and no search starts. With network, the frame's
        // own autoRefresh is posted 150 ms later, which invokes onRefreshBegin and so the search,
        // while the empty and error views are hidden right away.
        if (NetworkUtils.isNetOpen(this)) {
            collection_loop_grid_view_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collection_loop_grid_view_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }


    public void back(View view) {
        finish();
    }

    /**
     * 保存记录
     *
     * @param search_word
     */
    public void saveHotWord(String search_word) {
        // Words are stripped of ':' and spaces before storage, so "a b:c" is saved as "abc" even
        // though the server search used the original text.
        if (search_word != null && search_word.length() != 0) {
            String s = search_word.replace(":", "");
            s = s.replace(" ", "");
            if (s != null && s.length() != 0) {
                String past_hotword = MyApplication.sp.getString(
                        "pastshop", "");
                if (null == past_hotword || past_hotword.length() == 0) {

                    MyApplication.sp.edit().putString(
                            "pastshop", s).commit();
                } else {
                    String[] split = past_hotword
                            .split(":");
                    // An exact match of the stripped word ends the method, so a repeated search is
                    // not stored again and keeps its old position.
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].equals(s)) {
                            return;
                        }
                    }
                    // The new word goes first. With stored "a:b" and new word "c", this builds
                    // "c:a:b:", split gives 3 pieces because trailing empty strings are dropped,
                    // and cutting at the last ':' stores "c:a:b".
                    past_hotword = s + ":" + past_hotword
                            + ":";
                    final String[] past = past_hotword.split(":");
                    // Once eight entries are stored, the split yields nine pieces and the method
                    // returns without saving, so the history stops at eight entries and later
                    // words are not recorded.
                    if (past.length > 8) {
                        return;
                    }
                    //用sp存一个以":"分隔的字符串，保存前去掉末尾的":"
                    past_hotword = past_hotword
                            .substring(
                                    0,
                                    past_hotword
                                            .lastIndexOf(":"));
                    MyApplication.sp.edit().putString(
                            "pastshop", past_hotword)
                            .commit();
                }
            }
        }
    }


}
