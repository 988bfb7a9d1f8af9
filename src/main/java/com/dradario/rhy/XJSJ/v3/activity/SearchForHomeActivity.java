/*
 * Lets the user search shops, or goods through an embedded search layout, by typing a keyword,
 * tapping a server hot word, or tapping an entry from a search history. The history is kept in
 * shared preferences under "pastshop" as a colon-separated string, newest first. Typing in
 * searchContent sends a shop search on each text change. Hot-word and history taps go through
 * search(); in shop mode it posts an automatic pull-to-refresh whose handler sets saveHistory and
 * reruns the shop search. The shop search replaces shopBeans with the parsed results and toggles
 * the list against the no-result panel. hotKeyWord carries the current keyword between these
 * paths, lp carries layout params from getViewParams to addView, and the static search_type
 * selects shop or goods mode.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.SearchShopAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.FlowLayout;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v3.view.SearchGoodForHomeLinearLayout;
import com.dradario.rhy.XJSJ.v4.weiget.IconCenterEditText;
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
 * 首页搜索
 */
public class SearchForHomeActivity extends BaseFragmentActivity {

    @ViewInject(R.id.search_hot_fl)
    private FlowLayout search_hot_fl;
    @ViewInject(R.id.search_history)
    private FlowLayout search_history;
    @ViewInject(R.id.clean_pastcache_tv)
    private TextView clean_pastcache_tv;
    @ViewInject(R.id.search_content)
    private IconCenterEditText searchContent;
    /**
     * Layout params built by getViewParams and read by the next addView call; each call makes a
     * new object, so views added earlier keep their own params.
     */
    private ViewGroup.MarginLayoutParams lp;
    @ViewInject(R.id.hotwords_ll)
    private LinearLayout hotwords_ll;
    @ViewInject(R.id.goodlist_view_ll)
    private LinearLayout goodlist_view_ll;
    @ViewInject(R.id.search_good_ll)
    private SearchGoodForHomeLinearLayout search_good_ll;
    /**
     * Keyword for the next search. It is written by typing and by taps on hot words or history
     * entries, and read when the shop request is built and again when its result is saved to
     * history.
     */
    private String hotKeyWord;
    /**
     * Set only by the pull-to-refresh handler; getHotShopListByHotWord copies and resets it, so
     * only the request started by that refresh saves its keyword to history.
     */
    private boolean saveHistory;
    /**
     * 1 searches shops, 2 searches goods, and any other value makes search() do nothing. Being
     * static, the chosen mode is shared by every instance and outlives this activity within the
     * process.
     */
    static int search_type = 1;
    @ViewInject(R.id.search_et)
    private EditText search_et;

    @ViewInject(R.id.close_iv)//关闭
    private ImageView close_iv;//关闭

    /**
     * 搜店铺
     */

    private ArrayList<ShopSnapshotBean> shopBeans = new ArrayList<>();
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;//下拉刷新框架
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;//上拉加载

    /**
     * Adapter over shopBeans itself, so changes to that list appear after notifyDataSetChanged.
     */
    private SearchShopAdapter shopAdapter;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    public String TAG = "SearchForHomeActivity";

    private String fromTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchforhome);
        // initView runs ViewUtils.inject, which fills the @ViewInject fields; initData uses those
        // views, so this order must stay.
        initView();
        initData();

    }

    private void initView() {
        ViewUtils.inject(this);

        
        searchContent.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down half of Enter acts, so one press hides the keyboard and saves
                // the keyword once rather than twice.
                if(keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN){
                    //hide soft keyboard
                    InputMethodManager manager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    // Enter only saves the keyword to history; the search itself has already been
                    // sent by the text watcher below.
                    saveHotWord(searchContent.getText().toString());
                }
                // Returning false leaves the key event unconsumed, so the edit text still handles
                // Enter itself.
                return false;
            }
        });

        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                };
                // Every change, including clearing the field to empty, sends a new shop search
                // with the full current text. Each response clears and refills shopBeans, so the
                // list shows whichever response arrives last.
                hotKeyWord = searchContent.getText().toString();
                getHotShopListByHotWord();


            }
        });

    }

    private void initData() {

        //上拉加载监听
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(SearchForHomeActivity.this)) {
                    // Only page 1 is ever requested, so loading more finishes at once without a
                    // further request.
                    load_more_list_view_container.loadMoreFinish(true, true);
                   
                } else {
                    showToast(getResources().getString(R.string.no_network));

                }
            }
        });

        //下拉刷新监听
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	
                    // Marks this refresh's request as one whose keyword is saved to history on
                    // success.
                    saveHistory = true;
                    getHotShopListByHotWord();
                    // The refresh indicator closes as soon as the request is sent; the progress
                    // bar shown by the search tracks the network call instead.
                    view_ptr_frame.refreshComplete();

            }
        });
        //清除搜索字段
        clean_pastcache_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history. On screen only search_history is emptied, and it also
                // holds the server hot words that getHotSearchKeys added to it.
                MyApplication.sp.edit().putString("pastshop", "").commit();
                search_history.removeAllViews();

            }
        });

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodlist_view_ll.setVisibility(View.GONE);
                hotwords_ll.setVisibility(View.VISIBLE);
            }
        });

        shopAdapter = new SearchShopAdapter(this, shopBeans);
        listview_lv.setAdapter(shopAdapter);
            listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes straight into shopBeans, the list the adapter
                    // shows.
                    PublicUtils.startActivity2ShopDetail(SearchForHomeActivity.this, shopBeans.get(position).getShopTypeId(), shopBeans.get(position).getShopId());
                }
            });

            // Stored history is drawn into both flow layouts before the hot-word request is sent,
            // so the server hot words are appended after it.
            initPastHotText(search_hot_fl);
            initPastHotText(search_history);

            getHotSearchKeys();


    }

    /**
     * Runs a search from a history or hot-word tap. Shop mode saves nothing here, because the
     * auto-refresh it starts sets saveHistory. Goods mode saves the keyword at once, hides both
     * the hot-word panel and the shop list, and hands the keyword to search_good_ll.
     */
    private void search(String searchStr) {
        switch (search_type) {
            case 1://搜店铺
                hotKeyWord = searchStr;//从历史和热搜进来的
                autoRefresh();
                break;
            case 2://搜商品
                hotwords_ll.setVisibility(View.GONE);
                goodlist_view_ll.setVisibility(View.GONE);
                search_good_ll.setVisibility(View.VISIBLE);
                hotKeyWord = searchStr;//从历史和热搜进来的
                saveHotWord(hotKeyWord);
                search_good_ll.search(hotKeyWord);
                break;
            default:
                break;
        }
    }

    /**
     * Shows an 80dp-wide popup under parent to pick shop or goods mode; each choice sets
     * search_type and the hint of search_et, then dismisses the popup.
     */
    private void showSearchType(View parent) {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_search_type, null);
        final PopupWindow category_pop = new PopupWindow(popView, PixelUtil.dpToPx(80),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popView.findViewById(R.id.store_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category_pop.dismiss();
                search_type = 1;
                search_et.setHint("输入商家名");

            }
        });
        popView.findViewById(R.id.good_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category_pop.dismiss();
                search_type = 2;
                search_et.setHint("输入商品名");
            }
        });

        // A transparent background with outside touch and focus enabled lets a touch outside the
        // popup dismiss it.
        category_pop.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        category_pop.setOutsideTouchable(true);
        category_pop.setFocusable(true);
        category_pop.update();
        category_pop.showAsDropDown(parent);
    }

    /**
     * Builds lp for addView with the given width and wrap-content height. With margins on, each
     * side gets 5 times MyApplication.sScale pixels, cut to int; a scale of 2.5 gives 12 pixels.
     */
    private void getViewParams(int layoutparams, boolean isneedMargin) {
        lp = new ViewGroup.MarginLayoutParams(layoutparams, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isneedMargin) {
            lp.leftMargin = (int) (5.0f * MyApplication.sScale);
            lp.rightMargin = (int) (5.0f * MyApplication.sScale);
            lp.topMargin = (int) (5.0f * MyApplication.sScale);
            lp.bottomMargin = (int) (5.0f * MyApplication.sScale);
        }

    }

    /**
     * 从sharepreference 里拿到上次搜索字段然后展示
     * @param flowLayout
     */
    private void initPastHotText(FlowLayout flowLayout) {
        String past_str = MyApplication.sp.getString("pastshop","");
        if (!TextUtils.isEmpty(past_str)) {
            // Entries are stored newest first by saveHotWord, so they are shown in that order.
            final String[] past = past_str.split(":");
            LinearLayout.LayoutParams past_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < past.length; i++) {
                TextView past_tv = new TextView(this);
                past_tv.setLayoutParams(past_lp);
                past_tv.setText(past[i]+"");
                past_tv.setTextSize(13);
                past_tv.setTextColor(Color.parseColor("#666666"));
                past_tv.setPadding((int) (10.0f * MyApplication.sScale), (int) (10.0f * MyApplication.sScale), (int) (10.0f * MyApplication.sScale), (int) (10.0f * MyApplication.sScale));
                flowLayout.addView(past_tv);
                // A 1-pixel-high, full-width divider follows every entry, the last one included.
                View view = new View(this);
                view.setBackgroundResource(R.color.divide_line_color);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(lp);
                view.setPadding(10,0,10,0);
                flowLayout.addView(view);
                // Copies the index into a final local so the click listener can still read its own
                // entry after the loop has moved on.
                final int m = i;
                past_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hotKeyWord = past[m];
                        search_et.setText(past[m]);
                        search(hotKeyWord);

                    }
                });
            }

        }
    }

    /**
     * 通过后台拿到热搜列表并显示到相应的flowlayout
     */
    public void getHotSearchKeys() {

        showProgressBar(true);

     
        // The hot-word request is sent with no parameters.
        Map<String, String> map = new HashMap<String, String>();

        HttpUtil.doPostRequest(UrlsConstant.GET_HOTSEARCHWORD_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);

                LogUtil.e(TAG, "得到热搜关键词返回信息=" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json == null) {
                        LogUtil.d(TAG, "info_json取得的网络数据为空");
                    }

                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    // Status 1 is success. -91 shows msg and sends the user to log in again, and
                    // any other status only shows msg, which falls back to a connection message
                    // when absent.
                    if (status == 1) {
                        // If "data" or its hot-word list is missing, the loop throws
                        // NullPointerException, which is not caught here.
                        JSONArray data_json = info_json.optJSONObject("data").optJSONArray("hotSearchList");
                        for (int i = 0; i < data_json.length(); i++) {
                            String name = ((JSONObject) data_json.get(i)).optString("name");
                            // Each name is added twice: to search_hot_fl with wrap-content width
                            // and margins, and to search_history full width without margins.
                            // getViewParams must run before each addView, because addView reads
                            // lp.
                            getViewParams(ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            addView(search_hot_fl, name);
                            getViewParams(ViewGroup.LayoutParams.MATCH_PARENT, false);
                            addView(search_history, name);
                           


                        }

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SearchForHomeActivity.this);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; the progress bar has already
                    // been hidden.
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

    /**
     * Adds one hot-word chip to flowLayout using the current lp, so the caller must set lp first.
     * Tapping the chip makes name the keyword, shows it in search_et and runs search() in the
     * current mode.
     */
    public void addView(FlowLayout flowLayout, String name) {

        TextView hotword_tv = new TextView(this);
        hotword_tv.setLayoutParams(lp);
        hotword_tv.setTextSize(12);
        hotword_tv.setText(name + "");
        hotword_tv.setTextColor(Color.parseColor("#323232"));
        hotword_tv.setBackgroundResource(R.drawable.shape_box_grey);

        hotword_tv.setPadding((int) (15.0f * MyApplication.sScale), (int) (15.0f * MyApplication.sScale), (int) (15.0f * MyApplication.sScale), (int) (15.0f * MyApplication.sScale));
        flowLayout.addView(hotword_tv);
        hotword_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hotKeyWord = name;
                search_et.setText(name);
                search(hotKeyWord);


            }
        });

    }

    /**
     * 通过关键字得到商家列表shop
     */

    public void getHotShopListByHotWord() {
        // Shows the shop list panel and hides both the hot-word panel and the goods layout before
        // the request, whatever its result.
        hotwords_ll.setVisibility(View.GONE);
        goodlist_view_ll.setVisibility(View.VISIBLE);
        search_good_ll.setVisibility(View.GONE);
        showProgressBar(true);

      
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", hotKeyWord);
        map.put("page", "1");
        // Copying and resetting here means only this request saves history, even if another search
        // starts before this one returns.
        final boolean save = saveHistory;
        saveHistory = false;

        String url = UrlsConstant.SEARCH_SHOP_URL;

        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);

                LogUtil.e(TAG, "通过关键词搜索shop列表返回信息=" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        shopBeans.clear();
                        // The data field is parsed as an array of ShopSnapshotBean, or an empty
                        // array when absent; shopBeans was cleared first, so results replace
                        // rather than add.
                        ArrayList<ShopSnapshotBean> newBeans = JsonUtil.json2beans(info_json.optString("data", "[]"), ShopSnapshotBean.class);
                        shopBeans.addAll(newBeans);
                        notifyDataSetChanged();
                        // A successful shop search with status 1 started by a refresh is saved to
                        // history, whatever number of results it returned.
                        if (save) saveHotWord(hotKeyWord);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SearchForHomeActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "热搜请求网络失败code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 刷新
     */
    public void notifyDataSetChanged() {
        // Redraws the list, then shows the no-result panel in place of the pull-to-refresh frame
        // when shopBeans is empty, and the reverse otherwise.
        shopAdapter.notifyDataSetChanged();
        if (shopBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }


    public void loading_again(View view) {
        // Repeats the search with the current hotKeyWord and search mode; the signature is the one
        // Android needs for a click handler named in a layout.
        search(hotKeyWord);
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(this)) {
            // The refresh starts 150 ms later. Its onRefreshBegin then runs the shop search with
            // saveHistory set, so the keyword is stored on success.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            // Without a network no search runs; only the error panel and a toast appear.
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    public void back(View view) {
        // Has the signature Android needs for a click handler named in a layout.
        finish();
    }

    /**
     * Adds a keyword to the front of the stored history. Colons and spaces are stripped, since
     * colons separate entries. An empty result, or an entry already stored, leaves history
     * unchanged. Example: stored "a:b" and word "c" give "c:a:b:", which splits into 3 parts, so
     * "c:a:b" is stored once the trailing colon is cut. When adding would make more than eight
     * entries, the word is dropped and the stored value is kept.
     */
    public void saveHotWord(String search_word) {
       
        if (search_word == null || search_word.length() == 0) {
            return;
        }
        search_word = search_word.replace(":", "").replace(" ", "");
       
        if (search_word == null || search_word.length() == 0) {
            return;
        }
        String past_hotword = MyApplication.sp.getString("pastshop", "");
        if (past_hotword == null || past_hotword.length() == 0) {
            MyApplication.sp.edit().putString("pastshop", search_word).commit();
            return;
        }
        String[] split = past_hotword.split(":");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(search_word))
                return;
        }
        // The trailing colon gives lastIndexOf below a place to cut. split drops the trailing
        // empty part, so past counts exactly the entries, including the new one.
        past_hotword = search_word + ":" + past_hotword + ":";
        String[] past = past_hotword.split(":");
        if (past.length > 8)
            return;
        past_hotword = past_hotword.substring(0, past_hotword.lastIndexOf(":"));

       
        MyApplication.sp.edit().putString("pastshop", past_hotword).commit();
    }


    /**
     * 监听加入购物车事件
     * @param event
     */
    public void onEventMainThread(ChangeShopCarEvent event) {
        // Passes cart-change events on to search_good_ll unchanged.
        search_good_ll.onEventMainThread(event);

    }

   
}
