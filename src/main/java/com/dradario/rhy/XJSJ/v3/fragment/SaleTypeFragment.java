/*
 * Lists the sale goods of one category, chosen by the shopCategoryId argument, in a
 * pull-to-refresh list with load-more paging. A pull-down, or the automatic refresh after the view
 * is created, resets mPage to 1 and replaces the list. Reaching the end raises mPage and appends
 * the next page. getSaleCategoryGoods is the only network call, and its callback updates
 * goodsBeanList, mPage and the load-more footer together. notifyDataSetChanged switches between
 * the list and the no-result layout.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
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
 * Description：
 * 促销页分类
 */

public class SaleTypeFragment extends BaseFragment {

    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;


    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    private GoodsAdapter adapter;
    /**
     * The 1-based number of the page last requested. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int mPage = 1;
    private Activity myActivity;
    /**
     * The list given to GoodsAdapter. It is changed in place and never replaced, so the adapter
     * always sees the current items.
     */
    private List<GoodsBean> goodsBeanList;

    /**
     * Null means no category filter, which is what the "全部" page passes.
     */
    private String shopCategoryId;

    private View view;

    public static SaleTypeFragment newInstance() {
        return new SaleTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_saletype, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void setArguments(Bundle bundle){
        super.setArguments(bundle);
        // The id is captured when the arguments are set. A null bundle would throw here;
        // MyPagerAdapter always passes one.
        shopCategoryId = bundle.getString("shopCategoryId");
    }

    private void initViews(){
        ViewUtils.inject(this, view);
    }

    private void initData(){

        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Without a network, the page number is left unchanged and only a toast is shown.
                if(NetworkUtils.isNetOpen(myActivity)) {
                    // The page number goes up before the request is sent. A failed request rolls
                    // it back, so the next load asks for the same page again.
                    mPage++;
                    getSaleCategoryGoods();

                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // The pull-to-refresh header stays visible for at least 1000 ms.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Pull-down is allowed only when listview_lv can no longer scroll up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview_lv, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                //刷新
                mPage = 1;
                getSaleCategoryGoods();
                // The header is closed as soon as the request has been sent. The response arrives
                // later and updates the list by itself, while setLoadingMinTime still holds the
                // header for 1000 ms.
                view_ptr_frame.refreshComplete();
            }
        });

        goodsBeanList = new ArrayList<GoodsBean>();
        adapter = new GoodsAdapter(myActivity, goodsBeanList, false);
        listview_lv.setAdapter(adapter);
        //自动刷新
        autoRefresh();
    }

    /**
     * 判断是否显示无数据提示，更新UI
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides the whole pull-to-refresh frame and shows the no-result layout
        // instead. Any item brings the frame back.
        if(goodsBeanList.size() == 0){
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        }else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络出错，重新加载
     * @param v
     */
    private void loading_again(View v){
        autoRefresh();
    }

    /**
     * 获取促销商品
     */
    public void getSaleCategoryGoods(){
        Map<String, String> map = new HashMap<String, String>();
        // The shopCategoryId key is left out for the "全部" page, but page is always sent. Example:
        // after three load-mores in a category, the request sends that shopCategoryId and page=4.
        if(shopCategoryId != null) {
            map.put("shopCategoryId", shopCategoryId);
        }
        map.put("page", String.valueOf(mPage));
        HttpUtil.doPostRequest(UrlsConstant.GET_SALE_GOODS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("促销页分类商品返回信息", responseInfo.result);
                boolean hasMore = true;
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Example: if the request for page 3 returns a status other than 1, mPage goes
                    // back to 2. Page 1 is never lowered.
                    if (status != 1 && mPage > 1) {
                        mPage--;
                    }
                    if (status == 1) {
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        ArrayList<GoodsBean> newGoodsBeen = JsonUtil.json2beans(data_json.optString("goods"), GoodsBean.class);
                        // Page 1 replaces the list and later pages are appended. An empty page
                        // marks the end, so the footer stops offering more. hasMore stays true for
                        // error statuses and parse failures.
                        if (mPage == 1) {
                            goodsBeanList.clear();
                        }
                        goodsBeanList.addAll(newGoodsBeen);
                        hasMore = !newGoodsBeen.isEmpty();
                        notifyDataSetChanged();

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //加载完毕
                load_more_list_view_container.loadMoreFinish(goodsBeanList.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // A network failure keeps hasMore true, so the footer still offers another load.
                load_more_list_view_container.loadMoreFinish(goodsBeanList.isEmpty(), true);
                showToast("无法连接，请检查网络设置");
                if (mPage > 1) {
                    mPage--;
                }
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * 自动刷新
     */
    private void autoRefresh(){
        if(NetworkUtils.isNetOpen(myActivity)){
            // autoRefresh is posted on the frame to run 150 ms later. It starts onRefreshBegin,
            // which loads page 1.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
        }else {
            showToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * A cart change only redraws the existing rows and makes no new request.
     */
    public void onEventMainThread(ChangeShopCarEvent event){
        if(event.isChange()) {
            //刷新购物车Views
            notifyDataSetChanged();
        }
    }

}
