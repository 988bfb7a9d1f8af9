/*
 * Shows a points history as a paged list with pull-to-refresh and load-more. A refresh resets page
 * to 1, and getPointHistoryListInfo posts that page. Each later load-more raises page and posts
 * again; the success callback either replaces the list (page 1) or appends to it. The shared beans
 * list backs the adapter, and notifyDataSetChanged switches between the list and the no-result
 * layout. After a failed load-more, onPointHistoryFailed rolls page back so the next attempt
 * repeats the same page.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointHistoryActivity extends BaseFragmentActivity {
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

    private PointHistoryAdapter adapter;
    /**
     * Shared with the adapter, which keeps a reference to this same list, so changes made here
     * appear after adapter.notifyDataSetChanged.
     */
    private ArrayList<PointBean> beans = new ArrayList<PointBean>();
    /**
     * Next page to request, counting from 1; a refresh sets it to 1 and load-more raises it before
     * each request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointhistory);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("积分明细");
    }

    private void initData() {
        load_more_list_view_container.useDefaultHeader();
        // Load-more only sends a request when the network is up; offline it just shows a toast and
        // leaves page unchanged.
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(PointHistoryActivity.this)) {
                    // The page is raised before the request and lowered again if it fails, so a
                    // failed load-more asks for the same page on the next attempt. The response
                    // callback marks loading finished.
                    page++;
                    getPointHistoryListInfo();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // The refresh header stays visible for at least 1000 ms, even if the handler finishes
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list cannot scroll further up, so dragging in
                // the middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page makes the response replace the list instead of appending to it.
                // refreshComplete is called right after the request is sent, not from its
                // callback.
                page = 1;
                getPointHistoryListInfo();
                view_ptr_frame.refreshComplete();
            }
        });

        adapter = new PointHistoryAdapter(this, beans);
        listview_lv.setAdapter(adapter);

        // Starts the first load through the same refresh path as a manual pull.
        autoRefresh();
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides the whole pull-refresh frame and shows the no-result layout instead.
        if (beans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    private void loading_again(View view) {
        autoRefresh();
    }

    private void getPointHistoryListInfo() {
        // Shown here and hidden again in both callbacks.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // Captures the page this request asked for, since page may change through a refresh or
        // another load-more before the response arrives.
        final int requestPage = page;
        HttpUtil.doPostRequest(UrlsConstant.POINT_HISTORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("我的积分页面返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONArray point_array = info_json.optJSONArray("data");
                        ArrayList<PointBean> newBeans = new ArrayList<>();
                        for (int i = 0; i < point_array.length(); i++) {
                            JSONObject point_json = (JSONObject) point_array.get(i);
                            PointBean bean = new PointBean();
                            bean.setChange(point_json.optString("change"));
                            bean.setCtime(point_json.optString("ctime"));
                            bean.setSummary(point_json.optString("summary"));
                            newBeans.add(bean);

                        }
                        // Checks the current page field. On page 1 the old rows are dropped so a
                        // refresh replaces them; otherwise the new page is appended. Example: with
                        // 20 rows loaded, page 2 returns 10 and beans grows to 30.
                        if (page == 1) {
                            beans.clear();
                        }
                        beans.addAll(newBeans);
                        notifyDataSetChanged();
                        // hasMore is true whenever the page returned any row, so load-more stops
                        // only after a page comes back empty. The first argument tells the
                        // container whether the whole list is empty.
                        load_more_list_view_container.loadMoreFinish(beans.isEmpty(), !newBeans.isEmpty());
                    } else if (status == -91) {
                        onPointHistoryFailed(requestPage);
                        showToast(msg);
                        PublicUtils.reLogin(PointHistoryActivity.this);
                    } else {
                        onPointHistoryFailed(requestPage);
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    onPointHistoryFailed(requestPage);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                onPointHistoryFailed(requestPage);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void onPointHistoryFailed(int requestPage) {
        // Steps page back only after a failed load-more (requestPage above 1), and only if no
        // newer request has moved page since. Example: load-more raises page to 3 and the request
        // fails, so page becomes 2 and the next load-more asks for 3 again. If a refresh set page
        // to 1 in between, it stays 1.
        if (requestPage > 1 && page == requestPage) {
            page--;
        }
        // hasMore is passed as true so the user can try load-more again.
        load_more_list_view_container.loadMoreFinish(beans.isEmpty(), true);
    }

    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(this)) {
            // Triggers the frame's refresh after 150 ms, which runs onRefreshBegin. Without
            // network, only the error layout and a toast appear and no request is made.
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
     * Closes this screen whenever a KillEvent is delivered to it on the main thread.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * Binds each PointBean to the item layout by position, reading from the same list the activity
     * fills.
     */
    class PointHistoryAdapter extends BaseArrayListAdapter {
        Context context;
        ArrayList<PointBean> beans;

        public PointHistoryAdapter(Context context, ArrayList<PointBean> beans) {
            super(context, beans);
            this.context = context;
            this.beans = beans;
        }

        @Override
        public int getContentView() {
            return R.layout.item_pointhistory_layout;
        }

        @Override
        public void onInitView(View view, int position) {
            TextView point_time_tv = get(view, R.id.point_time_tv);
            TextView point_count_tv = get(view, R.id.point_count_tv);
            TextView point_content_tv = get(view, R.id.point_content_tv);

            PointBean bean = beans.get(position);
            point_time_tv.setText(bean.getCtime() + "");
            point_count_tv.setText(bean.getChange() + "");
            point_content_tv.setText(bean.getSummary() + "");
            // optString gives an empty string for a missing key, so change is never null here. A
            // value starting with "+" is drawn in R.color.point.
            if ((bean.change).startsWith("+")) {
                point_count_tv.setTextColor(getResources().getColor(R.color.point));
            }
        }
    }

    /**
     * Holds one history row's change, time and summary, kept as the strings from the response.
     */
    class PointBean {
        private String change;
        private String ctime;
        private String summary;

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getSummary() {
            return summary;
        }

        public String getChange() {
            return change;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
