/*
 * Shows the day's recommended goods in a pull-to-refresh list, and tapping an item opens its
 * detail screen. On start, autoRefresh checks the network and triggers the frame's refresh. The
 * refresh handler posts RECOMMEND_TODAY_URL with no parameters. A status 1 response replaces
 * goodsList, and notifyDataSetChanged then swaps between the list and the no-result view. Status
 * -91 sends the user to log in again, and any other status shows the server message. The error and
 * no-result layouts are toggled by autoRefresh and notifyDataSetChanged, and loading_again
 * restarts the flow.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.DayCommendGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日精品推荐
 */
public class DayCommendActivity extends BaseFragmentActivity {
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.day_recommend_lv)
    private ListView day_recommend_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    private DayCommendGoodsAdapter adapter;
    /**
     * One list instance is shared by the adapter and the item click handler; its content is
     * replaced in place, so the adapter keeps its reference.
     */
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daycommend);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("每日精品推荐");
    }


    private void initData() {
        load_more_list_view_container.useDefaultHeader();
        // The load-more handler only marks loading as finished and fetches no further page;
        // without network it just shows a toast.
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(DayCommendActivity.this)) {
                    load_more_list_view_container.loadMoreFinish(true, true);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // Keeps the refresh header visible for at least 1000 ms.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list can't scroll further up, that is,
                // when it sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, day_recommend_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is asynchronous; the list is updated later in onSuccess, not here.
                getDayCommendInfo();//每日精品推荐
                view_ptr_frame.refreshComplete();
            }
        });

        adapter = new DayCommendGoodsAdapter(this, goodsList);
        day_recommend_lv.setAdapter(adapter);
        day_recommend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes goodsList directly. The shop type id and goods id of that item
                // choose the detail screen, and false is passed as given.
                PublicUtils.startActivity2GoodsDetail(DayCommendActivity.this, goodsList.get(position).getShop().getShopTypeId(), goodsList.get(position).getGoodsId(), false);
            }
        });
        autoRefresh();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty result hides the whole refresh frame and shows the no-result layout instead;
        // any items reverse this.
        if (goodsList.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新加载
     */
    public void loading_again(View view) {
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(this)) {
            // Run 150 ms later on the frame; the frame's autoRefresh shows the header and calls
            // onRefreshBegin, which sends the request.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            // Without network only the error layout and a toast appear; no request is made.
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }


    private void getDayCommendInfo() {
        HttpUtil.doPostRequest(UrlsConstant.RECOMMEND_TODAY_URL, null,new RequestCallBack<String>(){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("获取每日推荐信息返回=" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A missing status reads as 0 and goes to the error branch. A missing msg
                    // falls back to the connection message.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // "data" is read as a string and parsed again, and its "goodsList" field
                        // is turned into GoodsBean objects by JsonUtil.
                        JSONObject order_json_data = new JSONObject(info_json.optString("data"));
                        ArrayList<GoodsBean> newBeans = JsonUtil.json2beans(order_json_data.optString("goodsList"), GoodsBean.class);
                        // Each successful refresh replaces the whole list, so there is no paging
                        // state.
                        goodsList.clear();
                        goodsList.addAll(newBeans);
                        notifyDataSetChanged();

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(DayCommendActivity.this);

                    } else {//错误提示
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed, which leaves the list and its views as they
                    // were.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the progress bar is hidden and a toast shown, and the
                // library's exception code is logged.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Closes this screen when a KillEvent is delivered on the main thread.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
