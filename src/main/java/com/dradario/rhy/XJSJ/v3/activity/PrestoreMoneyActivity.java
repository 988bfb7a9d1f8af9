/*
 * Shows the prestored-money balance and the list of its records, for users who pass a permission
 * check. The balance text comes from the shop info held by MyApplication. The record list is
 * fetched by getPrestoremoney on each refresh and replaces moneyBeans whole. Pull-to-refresh and
 * the initial autoRefresh both go through onRefreshBegin. There is no paging, so load-more
 * finishes at once, and notifyDataSetChanged swaps between the list and the no-result layout.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.PrestoreMoneyAdapter;
import com.dradario.rhy.XJSJ.v3.bean.PrestoreMoneyBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预存金页面
 */
public class PrestoreMoneyActivity extends BaseFragmentActivity {

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.prestoremoney_tv)
    private TextView prestoremoney_tv;

    private ArrayList<PrestoreMoneyBean> moneyBeans = new ArrayList<PrestoreMoneyBean>();
    private PrestoreMoneyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prestoremoney);

        // Without permission the activity finishes before initView, so no views are injected and
        // no request is sent.
        if (!PublicUtils.isHavePremission(8)) {
            showToast("没有权限");
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("预存金");
    }

    private void initData() {
        // The balance is read once here from MyApplication's shop info and is not updated by the
        // list refresh.
        prestoremoney_tv.setText(" ¥ " + MyApplication.getInstance().getShopInfo().getBalance());
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(PrestoreMoneyActivity.this)) {
                    // No request is made; the load-more state ends at once because the full list
                    // arrives in a single refresh.
                    load_more_list_view_container.loadMoreFinish(true, true);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is only allowed when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs as soon as the request is sent, without waiting for the
                // response.
                getPrestoremoney();
                view_ptr_frame.refreshComplete();
            }
        });

        // The adapter keeps the moneyBeans list, so the clear and addAll in the response appear
        // after notifyDataSetChanged.
        adapter = new PrestoreMoneyAdapter(this, moneyBeans);
        listview_lv.setAdapter(adapter);

        autoRefresh();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides the pull-refresh frame and shows the no-result layout.
        if (moneyBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击重新加载
     *
     * @param view
     */
    public void loading_again(View view) {
        autoRefresh();
    }


    /**
     * 从服务器获取数据
     */
    private void getPrestoremoney() {
        // The request sends no parameters.
        Map<String, String> map = new HashMap<>();
        HttpUtil.doPostRequest(UrlsConstant.GET_PRESTOREMONEY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("预存金", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // data is read as a string and parsed again as an object. Its
                        // shopbalanceList field is then turned into PrestoreMoneyBean items by
                        // JsonUtil.json2beans.
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        ArrayList<PrestoreMoneyBean> newbeans =
                                JsonUtil.json2beans(data_json.optString("shopbalanceList"), PrestoreMoneyBean.class);
                        // Each successful response replaces the whole list rather than appending
                        // to it.
                        moneyBeans.clear();
                        moneyBeans.addAll(newbeans);
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(PrestoreMoneyActivity.this);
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
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
                // A failed request also closes the refresh header, and the list keeps its previous
                // rows.
                view_ptr_frame.refreshComplete();
            }
        });
    }

    private void autoRefresh() {
        // Runs the frame's refresh 150 ms later, which calls onRefreshBegin. Offline, only the
        // error layout and a toast are shown.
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

    /**
     * Closes this screen whenever a KillEvent is delivered on the main thread.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
