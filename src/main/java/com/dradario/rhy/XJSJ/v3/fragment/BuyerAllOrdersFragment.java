/*
 * Lists the buyer's orders of one type, or of all types when the type is -2, with pull-to-refresh
 * paging and a preloaded list of refund reasons handed to the row adapter. Setup wires load-more
 * to advance the page and refresh to reset it to 1. Both paths reach getOrderList, which posts the
 * type and page and then either replaces or extends the shared order list. getReasonList runs once
 * at setup and fills the reason list the adapter already holds. Order-status events start a new
 * refresh, and kill events finish the host activity.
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
import com.dradario.rhy.XJSJ.v3.adapter.BuyerOrderAdapter;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerAllOrdersFragment extends BaseFragment {
    private static final String TAG = "BuyerAllOrdersFragment";

    /**
     * -2 means no type filter, and getOrderList then omits the type parameter.
     */
    private int mType = -2; // -2全部订单
    /**
     * Page numbers start at 1; refresh resets this to 1 and load-more increments it before each
     * request.
     */
    private int mPage = 1;

    private Activity myActivity;

    private View view;

    private BuyerOrderAdapter adapter;

    // 列表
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

    /**
     * Shared with the adapter by reference; a page-1 response replaces its contents and later
     * pages append to it.
     */
    private ArrayList<OrderBean> ordersList = new ArrayList<>();

    /**
     * Refund reason summaries, shared with the adapter and filled asynchronously by getReasonList,
     * so rows can bind before it has any entries.
     */
    private ArrayList<String> backMoneyReason = new ArrayList<>();


    public static BuyerAllOrdersFragment newInstance() {
        BuyerAllOrdersFragment fragment = new BuyerAllOrdersFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myActivity = getActivity();
        // Inflated without attaching; the container only supplies layout params.
        view = inflater.inflate(R.layout.fragment_buyerallorders, container, false);
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getInt gives 0 for a missing key, so args without type select type 0 rather than
        // the all-orders value -2; args must not be null.
        mType = args.getInt("type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views have to be injected before initData touches them.
        initViews();
        initData();
    }

    private void initViews() {
        ViewUtils.inject(this, view);
    }

    private void initData() {

        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(myActivity)) {
                    // Page is advanced before the request; the footer is finished when the
                    // response arrives, and an empty page ends load-more.
                    ++mPage;
                    getOrderList();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // The header stays up for at least 1000 ms because refreshComplete is called right after
        // the asynchronous request is sent.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the response clear the list instead of appending to it.
                mPage = 1;
                getOrderList();// 刷新数据
                view_ptr_frame.refreshComplete();
            }
        });

        // mType is read here, so setArguments must run before the view is created.
        adapter = new BuyerOrderAdapter(myActivity, ordersList, backMoneyReason, mType);
        listview_lv.setAdapter(adapter);

        // Reasons and orders are requested in parallel, and neither waits for the other.
        getReasonList();
        autoRefresh();
    }

    /**
     * Refreshes the rows and swaps the no-result layout and the refresh frame by list size; an
     * empty list hides the frame.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (ordersList.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    public void loading_again(View view) {
        autoRefresh();
    }

    // 订单列表
    private void getOrderList() {
        Map<String, String> params = new HashMap<>();
        // Only a filtered view sends type; for -2 the body holds just the page.
        if (mType != -2) {
            params.put("type", String.valueOf(mType));
        }
        params.put("page", String.valueOf(mPage));
        HttpUtil.doPostRequest(UrlsConstant.GET_ORDERLIST_URL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("订单列表返回结果", responseInfo.result);
                boolean hasMore = true;
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // The data field is parsed from its string form; a missing field reaches
                        // JsonUtil as an empty string.
                        ArrayList<OrderBean> newOrdersList = JsonUtil.json2beans(info_json.optString("data"), OrderBean.class);
                        // Page 1 replaces the list and later pages append: with 20 orders loaded,
                        // a page 2 of 5 leaves 25.
                        if (mPage == 1) {
                            ordersList.clear();
                        }
                        ordersList.addAll(newOrdersList);
                        // An empty page means no more data; for example, page 3 returning nothing
                        // with 40 loaded finishes with loadMoreFinish(false, false).
                        hasMore = !newOrdersList.isEmpty();
                        notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        LogUtil.e(TAG, "订单的个数" + ordersList.size());
                    } else if (status == -91) {
                        showToast(msg);
                        // 重新登录
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {

                } catch (Exception e) {

                }
                // Runs after every success callback, including error statuses and parse failures,
                // where hasMore stays true so load-more stays possible.
                load_more_list_view_container.loadMoreFinish(ordersList.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // Failure still reports more data, so the footer allows another load-more attempt.
                load_more_list_view_container.loadMoreFinish(ordersList.isEmpty(), true);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    // 获取退款理由
    private void getReasonList() {
        showProgressBar(false);
        // The reason list request sends no parameters.
        HttpUtil.doPostRequest(UrlsConstant.GET_REFUND_REASON_LIST, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("获取退款理由返回信息", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {

                        // data arrives as a string holding an object; if it is missing, new
                        // JSONObject on the empty string throws and the reasons stay unchanged.
                        JSONObject data = new JSONObject(info_json.optString("data"));
                        JSONArray jsonArray = data.getJSONArray("reasonList");
                        // Cleared only after reasonList was found, so a malformed response keeps
                        // the earlier reasons.
                        backMoneyReason.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Only each reason's summary text is kept, in server order; a missing
                            // summary becomes an empty string.
                            backMoneyReason.add(json.optString("summary"));
                        }
                        adapter.notifyDataSetChanged();

                    } else if (status == -91) {
                        showToast(msg);
                        // 重新登录
                        PublicUtils.reLogin(myActivity);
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

    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(myActivity)) {
            // After the 150 ms delay, autoRefresh fires onRefreshBegin, which resets the page to 1
            // and reloads.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            // Online both placeholder layouts are hidden before loading; offline only the error
            // layout is shown and no request is made.
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    // 订单状态变化事件
    public void onEventMainThread(OrdersStatusEvent event) {
        // 刷新订单列表
        autoRefresh();
    }

    /**
     * Finishes the whole hosting activity, not just this fragment.
     */
    public void onEventMainThread(KillEvent event) {
        myActivity.finish();
    }
}
