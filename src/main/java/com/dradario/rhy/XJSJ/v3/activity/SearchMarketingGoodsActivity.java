/*
 * Searches goods by keyword, page by page, and shows the results in a list that loads more pages
 * as the user scrolls. onCreate injects the views, then initData reads the "name" and "type"
 * extras, binds the adapter to goodsList and asks for the first page. getGoodsByName posts
 * lastName, page and type. On success, page 1 replaces goodsList and later pages are appended to
 * it, then the load-more container is told whether more may follow. search() takes a new keyword
 * from the text field and starts again at page 1.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.MarketingGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ClearEditText;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:营销方案关联商品搜索页
 */

public class SearchMarketingGoodsActivity extends BaseFragmentActivity{

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.search_et)
    private ClearEditText search_et;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    private MarketingGoodsAdapter adapter;
    /**
     * Read from the "type" intent extra (default 0), passed to the adapter and sent with every
     * request.
     */
    private int type;
    /**
     * The adapter holds this same list instance, and onSuccess changes it in place before
     * notifying, so the field must not be reassigned once the adapter exists.
     */
    private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
    /**
     * One-based page counter; a value of 1 tells onSuccess to clear the list before adding
     * results.
     */
    private int page = 1;
    /**
     * Keyword sent as "name"; it starts from the intent extra and is replaced by search().
     */
    private String lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_maketing_goods);

        initView();
        initData();
    }

    private void initView(){
        // Must run before initData, because the @ViewInject fields stay null until injection.
        ViewUtils.inject(this);
    }

    private void initData(){
        Intent intent = getIntent();
        lastName = intent.getStringExtra("name");
        search_et.setText(lastName);
        type = intent.getIntExtra("type", 0);
        adapter = new MarketingGoodsAdapter(this, goodsList, type, 1);
        listview_lv.setAdapter(adapter);

        //上拉加载更多
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreFrameLayout) {
                if (NetworkUtils.isNetOpen(SearchMarketingGoodsActivity.this)) {
                    // Advances the page before the request, so getGoodsByName sends the next page
                    // number and onSuccess appends instead of replacing. A failed request steps
                    // the page back.
                    page++;
                    getGoodsByName();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // First request uses page 1 and the keyword passed in the intent.
        getGoodsByName();
    }

    /**
     * 获取关键字 商品列表
     */
    private void getGoodsByName() {
        showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("name", lastName);
        map.put("page", String.valueOf(page));
        map.put("type", String.valueOf(type));
        HttpUtil.doPostRequest(UrlsConstant.SEARCH_FOR_SALES, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("搜索商品返回信息:", responseInfo.result);
                // Stays false on any non-1 status or parse error, so the container is told no
                // further pages exist.
                boolean hasMore = false;

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // An empty goodsList array gives hasMore false. For example, if page 3
                        // returns no items, the rows from pages 1–2 stay and load-more stops.
                        ArrayList<GoodsBean> newBeans = JsonUtil.json2beans(info_json.optJSONObject("data").optString("goodsList"), GoodsBean.class);
                        if (page == 1) {
                            goodsList.clear();
                        }
                        goodsList.addAll(newBeans);
                        adapter.notifyDataSetChanged();
                        hasMore = !newBeans.isEmpty();
                    } else if (status == -91) {
                        showToast(msg);
                        //判断登录
                        PublicUtils.reLogin(SearchMarketingGoodsActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every success path, including parse errors, so the container always
                // leaves its loading state; the first argument reports whether the list is empty.
                load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
                // Only steps back past page 1, so a failed first load keeps page at 1. For
                // example, a load-more from page 2 to 3 that fails returns page to 2, and hasMore
                // true lets the next scroll ask for page 3 again.
                if (page > 1) {
                    page--;
                }
                load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), true);
            }
        });
    }


    /**
     * 返回
     * @param view
     */
    public void back(View view) {
        finish();
    }

    public void search(View view){
        // Non-empty text is trimmed and used as the keyword; an empty field sends an empty
        // keyword.
        if(!TextUtils.isEmpty(search_et.getText()) && search_et.getText().toString().trim() != ""){
            lastName = search_et.getText().toString().trim();
        }else{
            lastName = "";
        }

        // 新的搜索从第一页开始
        page = 1;
        // Because page was reset to 1, onSuccess replaces the old results rather than appending.
        getGoodsByName();
    }

}
