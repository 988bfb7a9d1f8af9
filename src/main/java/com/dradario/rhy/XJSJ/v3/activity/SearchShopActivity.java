/*
 * Search screen for shops. It lists past queries, kept under the "pastshop" preference as
 * colon-separated words, and hot words fetched once from the server into a flow layout. Submitting
 * the edit text or tapping a past or hot word sets hotKeyWord and calls autoRefresh, which starts
 * the pull-to-refresh 150 ms later; the refresh handler then runs getHotShopListByHotWord. That
 * request swaps the hot-word panel for the results panel and posts the keyword with page "1". It
 * refills shopBeans in place and, on success, saves the keyword through saveHotWord. The "from"
 * extra picks which of two search URLs is used.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.SearchShopAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.FlowLayout;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchShopActivity extends BaseFragmentActivity {

    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.goodlist_view_ll)
    private LinearLayout goodlist_view_ll;
    @ViewInject(R.id.hotwords_ll)
    private LinearLayout hotwords_ll;
    @ViewInject(R.id.clean_pastcache_tv)
    private TextView clean_pastcache_tv;
    @ViewInject(R.id.close_iv)
    private ImageView close_iv;
    @ViewInject(R.id.past_add_ll)
    private LinearLayout past_add_ll;

    /**
     * The current query, written by the editor action and by taps on past or hot words, and read
     * when the refresh handler builds the request. It stays null until one of those sets it.
     */
    private String hotKeyWord;
    private SearchShopAdapter shopAdapter;
    /**
     * The same list object is given to the adapter and read by the item click handler, so results
     * are refilled in place with clear and addAll rather than by assigning a new list.
     */
    private ArrayList<ShopSnapshotBean> shopBeans = new ArrayList<>();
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
    @ViewInject(R.id.search_hot_fl)
    private FlowLayout search_hot_fl;
    /**
     * One margin set, 5 scaled units per side, shared by every hot word view added in
     * getHotSearchKeys. It is built in initView, which runs before that request is sent.
     */
    private ViewGroup.MarginLayoutParams lp;
    /**
     * Value of the "from" intent extra; only "2" switches the search to the second URL, and null
     * falls back to the default one.
     */
    private String fromTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchshop);
        fromTag=getIntent().getStringExtra("from");
        initView();
        initData();
    }

    private void initView() {
        // Fills the @ViewInject fields; every listener set in initData needs these views, so
        // onCreate calls initView first.
        ViewUtils.inject(this);
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (5 * MyApplication.sScale);
        lp.topMargin = (int) (5 * MyApplication.sScale);
        lp.rightMargin = (int) (5 * MyApplication.sScale);
        lp.bottomMargin = (int) (5 * MyApplication.sScale);
    }

    private void initData() {
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // 判断网络是否打开
                if (NetworkUtils.isNetOpen(SearchShopActivity.this)) {
                    load_more_list_view_container.loadMoreFinish(true, true);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pull-down is allowed only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getHotShopListByHotWord();
                // The request is asynchronous, so the header is closed without waiting for the
                // answer; the progress bar shown by the request covers the wait.
                view_ptr_frame.refreshComplete();
            }
        });

        clean_pastcache_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the saved history and the rows built from it; saveHotWord then
                // starts a new history from the next successful search.
                MyApplication.sp.edit().putString("pastshop", "").commit();
                past_add_ll.removeAllViews();
            }
        });

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the hot word panel without clearing shopBeans, so the old results
                // show again on the next search until the new answer replaces them.
                goodlist_view_ll.setVisibility(View.GONE);
                hotwords_ll.setVisibility(View.VISIBLE);
            }
        });

        shopAdapter = new SearchShopAdapter(this, shopBeans);
        listview_lv.setAdapter(shopAdapter);
        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes shopBeans directly, since the adapter was built on that same
                // list.
                PublicUtils.startActivity2ShopDetail(SearchShopActivity.this, shopBeans.get(i).getShopTypeId(), shopBeans.get(i).getShopId());
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on an Enter key event; event is null
                // for plain IME actions, hence its null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    String content = search_et.getText().toString().trim();
                    // A blank query shows a toast and falls through to return false, so the action
                    // is not consumed and no request is made.
                    if (!content.equals("") && content != null) {
                        hotKeyWord = content;
                        autoRefresh();
                        return true;
                    } else {
                        showToast("搜索字段不能为空");
                    }
                }
                return false;
            }
        });
        initPastHotText();
        getHotSearchKeys();
    }

    private void initPastHotText() {
        final String past_str = MyApplication.sp.getString("pastshop", "");
        if (!TextUtils.isEmpty(past_str)) {
            // saveHotWord strips colons from each word, so splitting on ":" yields one saved query
            // per entry, newest first.
            final String[] past = past_str.split(":");
            LinearLayout.LayoutParams past_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < past.length; i++) {
                TextView past_tv = new TextView(this);
                past_tv.setLayoutParams(past_lp);
                past_tv.setText("" + past[i]);
                past_tv.setTextSize(13);
                past_tv.setTextColor(Color.parseColor("#666666"));
                past_tv.setPadding((int) (10 * MyApplication.sScale), (int) (10 * MyApplication.sScale),
                        (int) (10 * MyApplication.sScale), (int) (10 * MyApplication.sScale));
                past_add_ll.addView(past_tv);
                // A 1 px tall divider follows each entry, including the last one.
                View view = new View(this);
                view.setBackgroundResource(R.color.divide_line_color);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                view.setPadding(10, 0, 10, 0);
                past_add_ll.addView(view);
                // Copy of the loop index that the anonymous click listener can capture, since it
                // needs a final variable.
                final int m = i;
                past_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hotKeyWord = past[m];
                        autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * 获取服务器热搜关键词
     */
    public void getHotSearchKeys() {

        // Runs once from initData; each successful answer appends views to search_hot_fl without
        // removing earlier ones.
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
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    // Status 1 is success; -91 shows the server message and sends the user to log
                    // in again; any other status only shows the message.
                    if (status == 1) {
                        JSONArray hotSearch_array = info_json.optJSONObject("data").optJSONArray("hotSearchList");
                        for (int i = 0; i < hotSearch_array.length(); i++) {
                            // Each item is an object whose "name" becomes both the label and the
                            // query used when the label is tapped.
                            final String name = ((JSONObject) hotSearch_array.get(i)).optString("name");
                            TextView hotword_tv = new TextView(SearchShopActivity.this);
                            hotword_tv.setLayoutParams(lp);
                            hotword_tv.setTextSize(12);
                            hotword_tv.setText("" + name);
                            hotword_tv.setTextColor(Color.parseColor("#323232"));
                            hotword_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            hotword_tv.setPadding((int) (15 * MyApplication.sScale),
                                    (int) (5 * MyApplication.sScale), (int) (15 * MyApplication.sScale),
                                    (int) (5 * MyApplication.sScale));
                            search_hot_fl.addView(hotword_tv);
                            hotword_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    hotKeyWord = name;
                                    autoRefresh();
                                }
                            });
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SearchShopActivity.this);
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
        });
    }

    /**
     * 根据热词请求shop列表数据
     */
    public void getHotShopListByHotWord() {
        // Switches to the results panel before the request is sent, so loading happens in that
        // panel.
        hotwords_ll.setVisibility(View.GONE);
        goodlist_view_ll.setVisibility(View.VISIBLE);
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", hotKeyWord);
        map.put("page", "1");
        String url;
        // Uses the default shop search unless the caller passed from="2".
        if(fromTag==null||!fromTag.equals("2")){
            url=UrlsConstant.SEARCH_SHOP_URL;
        }else{
            url=UrlsConstant.SEARCH_NAMOLSHOP_URL;
        }
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("通过关键词搜索shop列表返回信息", (String) responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        ArrayList<ShopSnapshotBean> newBeans = (ArrayList<ShopSnapshotBean>) JsonUtil.json2beans(
                                info_json.optString("data", "[]"), ShopSnapshotBean.class);
                        // Results replace the list rather than append, since every request asks
                        // for page "1". The list is cleared only once the answer has parsed.
                        shopBeans.clear();
                        shopBeans.addAll(newBeans);
                        notifyDataSetChanged();
                        // History is saved only after a successful answer, even when that answer
                        // held no shops.
                        saveHotWord(hotKeyWord);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SearchShopActivity.this);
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
     * When shopBeans is empty, the refresh frame is hidden and the no-result panel is shown;
     * otherwise the reverse.
     */
    public void notifyDataSetChanged() {
        shopAdapter.notifyDataSetChanged();
        if (shopBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retries the search with the current hotKeyWord; the View argument is not read.
     */
    public void loading_again(View view) {
        autoRefresh();
    }

    private void autoRefresh() {
        // Offline, the error panel and a toast are shown and no refresh starts. Online, both
        // status panels are hidden at once and the refresh header is triggered 150 ms later, and
        // that refresh calls getHotShopListByHotWord.
        if (NetworkUtils.isNetOpen(this)) {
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

    public void back(View view) {
        finish();
    }

    /**
     * 保存本次的热词
     *
     * @param search_word
     */
    public void saveHotWord(String search_word) {
        // Keeps at most eight colon-joined words under "pastshop", newest first. Each word is
        // stored without colons or spaces so it cannot break the split, and a word that is empty
        // after stripping is dropped.
        if (search_word == null || search_word.length() == 0) {
            return;
        }
        String s = search_word.replace(":", "").replace(" ", "");
        if (s == null || s.length() == 0) {
            return;
        }
        String past_hotword = MyApplication.sp.getString("pastshop", "");
        if (past_hotword == null || past_hotword.length() == 0) {
            MyApplication.sp.edit().putString("pastshop", s).commit();
        } else {
            // A word already present is left where it is, not moved to the front.
            String[] split = past_hotword.split(":");
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals(s)) {
                    return;
                }
            }
            // Example: stored "x:y" and new word "z" give "z:x:y:". The split drops the trailing
            // empty entry and yields 3 words, so "z:x:y" is saved. With eight words already stored
            // the split yields nine, and the new word is not saved.
            past_hotword = s + ":" + past_hotword + ":";
            String[] past = past_hotword.split(":");
            if (past.length <= 8) {
                // Removes the trailing ":" added above.
                past_hotword = past_hotword.substring(0, past_hotword.lastIndexOf(":"));
                MyApplication.sp.edit().putString("pastshop", past_hotword).commit();
            }
        }
    }
}
