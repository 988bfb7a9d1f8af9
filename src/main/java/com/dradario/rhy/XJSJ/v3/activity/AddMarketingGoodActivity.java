/*
 * Shows a paged list of goods of one type, loaded from the sales search endpoint, with
 * pull-to-refresh, load-more paging and a search box that opens a separate search screen. initData
 * builds the adapter over goodsList, wires the refresh and load-more handlers, and then calls
 * autoRefresh to start the first load. Both handlers feed getGoodsByName, which posts the shared
 * page and type fields. Its callback replaces or extends goodsList and reports the paging state,
 * while onGoodsListFailed rolls the page back on any failure. An AddSalesEvent reloads from page
 * 1, and a KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.MarketingGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddSalesEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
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
 * Description:添加营销商品
 */
public class AddMarketingGoodActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Page to request next. Page 1 replaces the list and higher pages append to it. Load-more
     * raises it before the request, and onGoodsListFailed lowers it again but never below 1.
     */
    private int page = 1;
    /**
     * Goods type from the intent, 0 when absent; it is sent with every page request, given to the
     * adapter and forwarded to the search screen.
     */
    private int type;
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.search_iv)
    private ImageView search_iv;
    @ViewInject(R.id.search_et)
    private ClearEditText search_et;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    /**
     * The same list instance the adapter displays, so clearing it or adding to it and then calling
     * notifyDataSetChanged updates the list view.
     */
    private List<GoodsBean> goodsList;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    private MarketingGoodsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmarketinggood);
        // initView must run first, since injection fills the views that initData uses.
        initView();
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        search_iv.setOnClickListener(this);
        goodsList = new ArrayList<GoodsBean>();
        adapter = new MarketingGoodsAdapter(this, goodsList, type, 1);
        listview_lv.setAdapter(adapter);
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Without a network the page stays unchanged and no request is made.
                if (NetworkUtils.isNetOpen(AddMarketingGoodActivity.this)) {
                    // The page number is raised before the request and lowered again if the
                    // request fails, so a failed load asks for that page on the next try. Finish
                    // is signalled when the response arrives.
                    page++;
                    getGoodsByName();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Pull-down is allowed only when the goods list itself cannot scroll any further
                // up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview_lv, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                getGoodsByName();
                // The header is released as soon as the request is sent, without waiting for its
                // response.
                view_ptr_frame.refreshComplete();
            }
        });

        autoRefresh();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("添加商品");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv:
                // Null, empty and whitespace-only input, e.g. "   ", are all rejected; otherwise
                // the trimmed name and the type go to the search screen.
                if (TextUtils.isEmpty(search_et.getText()) || search_et.getText().toString().trim().isEmpty()) {
                    showToast("商品名不能为空");
                } else {
                    String name = search_et.getText().toString().trim();
                    Intent intent = new Intent(AddMarketingGoodActivity.this, SearchMarketingGoodsActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Description:分页查询商品列表
     */
    private void getGoodsByName() {
        // Sends only page and type, never the text in the search box, which is used only by the
        // search screen.
        showProgressBar(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("type", String.valueOf(type));
        HttpUtil.doPostRequest(UrlsConstant.SEARCH_FOR_SALES, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("搜索商品返回信息:", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // A response without a data object makes the next line throw, and the
                        // generic catch below treats that as a failed load.
                        JSONObject data_json = info_json.optJSONObject("data");
                        String goodsListJson = data_json.optString("goodsList");
                        ArrayList<GoodsBean> newBeans = JsonUtil.json2beans(goodsListJson, GoodsBean.class);
                        // Page 1 replaces the list and later pages append, e.g. 10 items followed
                        // by a page of 5 gives 15.
                        if (page == 1) {
                            goodsList.clear();
                        }
                        goodsList.addAll(newBeans);
                        notifyDataSetChanged();
                        // An empty page tells the container there is nothing more to load;
                        // emptyResult is true only while the whole list is still empty.
                        load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), !newBeans.isEmpty());
                    } else if (status == -91) {
                        onGoodsListFailed();
                        showToast(msg);
                        PublicUtils.reLogin(AddMarketingGoodActivity.this);
                    } else {
                        onGoodsListFailed();
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    onGoodsListFailed();
                    e.printStackTrace();
                } catch (Exception e) {
                    onGoodsListFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Rolls back the page before hiding the progress bar; any HTTP failure shows the
                // same no-connection toast.
                onGoodsListFailed();
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void onGoodsListFailed() {
        // Undoes a failed load-more: if the request for page 3 fails, page goes back to 2, so the
        // next load-more asks for page 3 again. Page 1 stays at 1. hasMore is reported as true so
        // that loading can be retried.
        if (page > 1) page--;
        load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), true);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides the whole pull-to-refresh frame and shows the no-result layout in
        // its place.
        if (goodsList.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Description:下拉刷新
     */
    private void autoRefresh() {
        // Without a network only the error layout and a toast are shown, and nothing is loaded.
        if (NetworkUtils.isNetOpen(this)) {
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 150 ms later on the frame's queue; the frame's auto refresh calls
                    // onRefreshBegin, which resets page to 1 and reloads.
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        }else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * Description:市场推广添加商品成功后，自动刷新界面
     */
    public void onEventMainThread(AddSalesEvent event) {

        // Goes through autoRefresh, so the list is replaced from page 1 rather than extended.
        autoRefresh();
    }

    /**
     * 收到KillEvent时结束当前界面
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
