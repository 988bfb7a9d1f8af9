/*
 * Shows a paged list of notices with pull-to-refresh and scroll-to-load-more. Both gestures go
 * through getGonggaoList, which posts the current page number. A refresh resets page to 1 and
 * replaces the list, while load-more increments page and appends. gonggaoBeans backs
 * GonggaoAdapter, and notifyDataSetChanged switches between the list and the empty view. On any
 * failure onGonggaoListFailed steps page back so the same page can be requested again. autoRefresh
 * starts the first load once the handlers and adapter are in place.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.GonggaoAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GongGaoBean;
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
 * Description:公告列表页面
 */
public class GonggaoListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    /**
     * The adapter is built on this same list instance, and the code only changes that list in
     * place with clear and addAll.
     */
    private GonggaoAdapter adapter;
    private ArrayList<GongGaoBean> gonggaoBeans;

    //分页页码
    private int page = 1;
    /**
     * onCreate overwrites this default with the Intent extra, which is null when the extra is
     * absent.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggaolist);
        gonggaoBeans = new ArrayList<GongGaoBean>();
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }


    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("公告列表");
    }


    private void initData() {
        //加载更多监听
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(GonggaoListActivity.this)) {
                    // page advances before the request. If the request fails, onGonggaoListFailed
                    // undoes this, e.g. page 3 goes back to 2.
                    page++;
                    getGonggaoList();
                } else {
                    // With no network the load-more footer closes at once but still reports that
                    // more may follow, so scrolling can try again later.
                    load_more_list_view_container.loadMoreFinish(gonggaoBeans.isEmpty(), true);
                    showToast(getResources().getString(
                            R.string.no_network));
                }
            }
        });
        //下拉刷新设置
        view_ptr_frame.setLoadingMinTime(1000);
        // A pull-down counts only when the ListView is scrolled to its top, so ordinary list
        // scrolling does not start a refresh.
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 以列表判断能否下拉
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                getGonggaoList();
            }
        });

        adapter = new GonggaoAdapter(GonggaoListActivity.this, gonggaoBeans);
        listview_lv.setAdapter(adapter);
        autoRefresh();
    }

    /**
     * @desc 自动刷新
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(GonggaoListActivity.this)) {
            // The 150 ms delay runs the refresh after onCreate has returned. The frame's
            // autoRefresh leads into onRefreshBegin, which resets page to 1 and loads.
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
            showToast(getResources().getString(
                    R.string.no_network));
        }
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides the whole pull-to-refresh frame and shows the no-result view
        // instead.
        if (gonggaoBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @desc 重新加载
     */
    public void loading_again(View iv) {
        // Repeats the network check and the first load; the View argument is not read.
        autoRefresh();
    }


    public void getGonggaoList() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "" + page);
        HttpUtil.doPostRequest(UrlsConstant.GET_GONGGAO_LIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                // refreshComplete runs before parsing, so the pull header always retracts, even
                // when the body then fails.
                view_ptr_frame.refreshComplete();
                LogUtil.e("ME", "公告列表返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);

                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        String str = info_json.optString("data");
                        ArrayList<GongGaoBean> gongGaoBeanArrayList = JsonUtil.json2beans(str, GongGaoBean.class);
                        // Page 1 replaces the list and later pages append. E.g. after two pages of
                        // 10 items the list holds 20, and a refresh shrinks it back to the new
                        // first page.
                        if (page == 1) {
                            gonggaoBeans.clear();
                        }
                        gonggaoBeans.addAll(gongGaoBeanArrayList);
                        notifyDataSetChanged();
                        // The first argument tells the footer whether the list is empty, the
                        // second whether more may exist. An empty page ends load-more, and any
                        // non-empty page leaves it open.
                        load_more_list_view_container.loadMoreFinish(gonggaoBeans.isEmpty(), !gongGaoBeanArrayList.isEmpty());

                    } else if (status == -91) {//登录账号异常
                        onGonggaoListFailed();
                        showToast(msg);
                        PublicUtils.reLogin(GonggaoListActivity.this);
                    } else {
                        onGonggaoListFailed();
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    onGonggaoListFailed();
                    e.printStackTrace();
                } catch (Exception e) {
                    onGonggaoListFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                view_ptr_frame.refreshComplete();
                onGonggaoListFailed();
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void onGonggaoListFailed() {
        // Undoes the increment made by load-more. Page 1 stays at 1 because a refresh never
        // increments it. The footer then closes with more still allowed, so the same page can be
        // requested again.
        if (page > 1) page--;
        load_more_list_view_container.loadMoreFinish(gonggaoBeans.isEmpty(), true);
    }
}
