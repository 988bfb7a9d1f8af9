/*
 * Shows the user's dial history as a paged list with pull-to-refresh, load-more at the bottom and
 * delete on long press. Refresh and load-more both go through getCallHistroyInfo, which posts the
 * shared page counter: page 1 replaces callHistroyBeans, and later pages append to it. Every
 * reply, success or failure, ends the refresh spinner. On failure, onCallHistroyFailed steps the
 * page back so the next load-more asks for the same page again. notifyDataSetChanged switches
 * between the list and the empty-result layout after each change to callHistroyBeans.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.CallHistoryAdapter;
import com.dradario.rhy.XJSJ.v3.bean.CallHistroyBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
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

import org.json.JSONObject;

public class CallHistoryActivity extends BaseFragmentActivity {

    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    private CallHistoryAdapter adapter;

    /**
     * Rows shown by the adapter; the list is never reassigned, only cleared, appended to or
     * shrunk, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<CallHistroyBean> callHistroyBeans = new ArrayList<CallHistroyBean>();

    /**
     * Page sent to the server, starting at 1; refresh resets it to 1, load-more raises it, and a
     * failed request lowers it again but never below 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callhistory);
        initView();
        initData();
    }


    private void initView() {
        // Injection must run first, since every @ViewInject field stays null until then and
        // initData uses them all.
        ViewUtils.inject(this);
        initTopBarForLeft("拨号记录");
    }

    /**
     * The adapter is created before autoRefresh because the first reply calls
     * adapter.notifyDataSetChanged.
     */
    private void initData() {
        /******************************  listview 实现上拉加载更多功能        ***************************/
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Without a network the page is left unchanged and only a toast is shown.
                if (NetworkUtils.isNetOpen(CallHistoryActivity.this)) {
                    // The page is raised before the request; the reply callback calls
                    // loadMoreFinish and lowers the page again when the request fails.
                    page++;
                    getCallHistroyInfo();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        //下拉刷新
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list view, not the passed content view, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes the reply clear the old rows before adding the new
                // ones.
                page = 1;
                getCallHistroyInfo();
            }

        });

        adapter = new CallHistoryAdapter(this, callHistroyBeans);
        listview_lv.setAdapter(adapter);
        //长按删除某条拨号记录
        listview_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is captured at long-press time and used only after the user
                // confirms.
                DialogUtil.showPublicDialog(CallHistoryActivity.this, "是否删除此拨号记录？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        deleteCallHistroyInfo(callHistroyBeans.get(position).getPhoneLogId(), position);
                    }

                    @Override
                    public void clickNO() {
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        autoRefresh();
    }

    /**
     * listView数据刷新方法
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides the whole pull-to-refresh frame, list included, and shows the
        // no-result layout; any row brings the list back.
        if (callHistroyBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    //重新加载页面
    public void loading_again(View view) {
        // Reruns the network check and delayed refresh used at start-up, which also hides the
        // error layout when the network is back.
        autoRefresh();
    }


    /**
     * 分页获取拨号记录
     */
    private void getCallHistroyInfo() {
        // The callbacks read page when the reply arrives, not when the request was sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        HttpUtil.doPostRequest(UrlsConstant.GET_CALL_HISTORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner and progress bar are stopped before parsing, so they stop even if
                // parsing throws.
                view_ptr_frame.refreshComplete();
                showProgressBar(false);
                try {

                    LogUtil.e("拨号记录返回信息=" + responseInfo.result);
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject json = new JSONObject(info_json.optString("data"));
                        //列表数据
                        ArrayList<CallHistroyBean> newBeans = JsonUtil.json2beans(json.optString("phoneLog"), CallHistroyBean.class);
                        if (page == 1) { //第一页要清空listData
                            callHistroyBeans.clear();
                        }
                        callHistroyBeans.addAll(newBeans);
                        notifyDataSetChanged();
                        // The second flag tells whether more pages may exist: an empty page, e.g.
                        // page 4 returning no phoneLog entries, turns load-more off, while a
                        // non-empty page keeps it on.
                        load_more_list_view_container.loadMoreFinish(callHistroyBeans.isEmpty(), !newBeans.isEmpty());
                    } else if (status == -91) {
                        onCallHistroyFailed();
                        showToast(msg);
                        PublicUtils.reLogin(CallHistoryActivity.this);
                    } else {
                        onCallHistroyFailed();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    // A malformed reply is treated like a failed request, so the page is rolled
                    // back, but no toast is shown.
                    onCallHistroyFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                view_ptr_frame.refreshComplete();
                showProgressBar(false);
                onCallHistroyFailed();
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void onCallHistroyFailed() {
        // Example: a load-more that raised page from 2 to 3 and then failed sets it back to 2,
        // while a failed refresh at page 1 leaves it at 1; load-more stays enabled (true) so the
        // user can retry.
        if (page > 1) {
            page--;
        }
        load_more_list_view_container.loadMoreFinish(callHistroyBeans.isEmpty(), true);
    }


    /**
     * 删除拨号记录
     */
    private void deleteCallHistroyInfo(String phoneLogId, final int position) {
        // The server deletes by phoneLogId; the local row at position is dropped only on status 1,
        // and any other reply leaves the list as it was.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneLogId", phoneLogId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_DIAL_HISTORY, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                view_ptr_frame.refreshComplete();
                showProgressBar(false);
                try {

                    LogUtil.e("删除拨号记录返回信息=" + responseInfo.result);
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        callHistroyBeans.remove(position);
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(CallHistoryActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                view_ptr_frame.refreshComplete();
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    private void autoRefresh() {
        // With a network, the pull-to-refresh frame starts a refresh 150 ms later, which reaches
        // onRefreshBegin and page 1. Without one, the error layout and a toast are shown instead.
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
     * Finishes this screen whenever a KillEvent is delivered to it.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
