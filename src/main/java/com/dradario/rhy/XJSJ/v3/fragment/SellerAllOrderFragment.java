/*
 * Lists the seller's orders in a pull-to-refresh ListView with a load-more footer, fetching pages
 * from SELLER_ORDERLIST_MANAGER. Pull-to-refresh, the delayed autoRefresh, onResume and
 * order-status events all restart at page 1, while load-more advances mPage. On status 1,
 * getOrderList's callback replaces the list for page 1 and appends for later pages, then toggles
 * the no-result view and finishes the footer. mType and shopTypeId come from the arguments passed
 * to setArguments. Tapping an order opens ShopOrderDetailActivity with that order's ids.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.SellerOrderAdapter;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v4.activity.ShopOrderDetailActivity;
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
 * Function:所有订单fragment
 */
public class SellerAllOrderFragment extends BaseFragment {
    /**
     * Root inflated in onCreateView; initViews injects the annotated fields from it, so it must be
     * set before onViewCreated runs.
     */
    private View view;
    /**
     * Kept per fragment and stored in its arguments, so it survives recreation by the system.
     */
    private String shopTypeId;
    /**
     * Captured in onCreateView and used for network checks, the adapter and re-login; it is null
     * before that call.
     */
    private Activity myActivity;
    private SellerOrderAdapter adapter;
    /**
     * Backing list handed to the adapter; getOrderList clears and refills this same instance, and
     * item clicks index into it by position.
     */
    private ArrayList<OrderBean> ordersList;

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;


    /**
     * -2 means no type filter: getOrderList sends "type" only when this differs from -2.
     * newInstance stores only "shopTypeId", so a fragment made there keeps -2 and requests by page
     * alone.
     */
    private int mType = -2;
    /**
     * 1-based page sent with each request; load-more increments it before fetching, and every
     * refresh path resets it to 1. Example: load-more after the first page sends page=2 and
     * appends the results.
     */
    private int mPage =1;
    private static final String TAG = "SellerAllOrderFragment";

    /**
     * Stores the value under "shopTypeId"; setArguments then copies it into the field.
     */
    public static SellerAllOrderFragment newInstance(String type) {
        SellerAllOrderFragment fragment = new SellerAllOrderFragment();
        Bundle args = new Bundle();
        args.putString("shopTypeId", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myActivity = getActivity();
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_buyerallorders, container, false);
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reread on every call, so a Bundle without an int "type" resets the filter to -2.
        mType = args.getInt("type", -2);
        if (args.containsKey("shopTypeId")) {
            shopTypeId = args.getString("shopTypeId");
        } else if (shopTypeId != null) {
            args.putString("shopTypeId", shopTypeId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData registers handlers on the fields that initViews injects, and
        // would hit null fields if run first.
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
                // Offline, mPage is not incremented and no request is made, so the next attempt
                // asks for the same page.
                if (NetworkUtils.isNetOpen(myActivity)) {
                    mPage++;
                    // The footer is finished when the response arrives; an empty page ends
                    // load-more.
                    getOrderList();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // Keeps the refresh header visible for at least 1000 ms even when the handler returns
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the ListView rather than the content argument, so a pull starts a refresh
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before fetching so the response takes the page-1 branch and replaces the
                // list instead of appending.
                mPage = 1;
                getOrderList();
                view_ptr_frame.refreshComplete();
            }
        });

        ordersList = new ArrayList<>();
        //初始化适配器

        adapter = new SellerOrderAdapter(myActivity, ordersList,shopTypeId);
        listview_lv.setAdapter(adapter);

        adapter.setOrderInfoCallBackListener(new OnItemPositionClickListener() {
            @Override
            public void onItemClick(boolean isChek, int position) {
                // The detail screen receives everything in this extras Bundle: order id, shop
                // name, the shop's type id, the fixed "Type" value "2" and the picture.
                Bundle bd = new Bundle();
                // position is used directly as an index into ordersList, the list the adapter was
                // built with.
                String orderId = ordersList.get(position).getOrdersId();
                String shopName = ordersList.get(position).getShop().getName();
                // This local shadows the shopTypeId field; the detail screen gets the shop's own
                // type id, not the one passed to newInstance.
                String shopTypeId = ordersList.get(position).getShop().getShopTypeId();
                String pic = ordersList.get(position).getShop().getPic();
                bd.putString("orderId", orderId);
                bd.putString("shopName", shopName);
                bd.putString("shopTypeId", shopTypeId);
                bd.putString("Type","2");
                bd.putString("pic", pic);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopOrderDetailActivity.class);
                intent.putExtras(bd);
                getActivity().startActivity(intent);
            }
        });
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        listview_lv.requestLayout();
        // An empty list swaps the whole refresh frame for the no-result layout, and a non-empty
        // one restores it; this runs after each successful page so the screen follows the list's
        // size.
        if (ordersList.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Each return to the foreground reloads the list from page 1.
        super.onResume();
        autoRefresh();
        mPage = 1;
        getOrderList();
    }

    //重新加载
    private void loading_again(View view) {
        autoRefresh();
    }

    //获取订单列表
    private void getOrderList() {
        Map<String, String> map = new HashMap<>();
        // With mType at -2 the map holds only the page, e.g. {page=1}; with mType 3 it would be
        // {type=3, page=1}.
        if (mType != -2) {
            map.put("type", String.valueOf(mType));
        }
        map.put("page", String.valueOf(mPage));
        HttpUtil.doPostRequest(UrlsConstant.SELLER_ORDERLIST_MANAGER, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("SellerAllOrderFragment商家订单列表返回结果", responseInfo.result);
                // Starts true so any outcome other than a parsed page, whether an error status or
                // an exception, leaves load-more enabled.
                boolean hasMore = true;
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Falls back to a no-network message when the response carries no "msg".
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // A missing "data" object makes optJSONObject return null; the resulting
                        // NullPointerException is caught below, leaving the list as it was.
                        ArrayList<OrderBean> newOrdersList = JsonUtil.json2beans(info_json.
                                optJSONObject("data").optString("ordersList"), OrderBean.class);

                        // Example: page 1 with 10 orders, then page 2 with 5, leaves 15 rows; the
                        // next refresh clears back to page 1's rows.
                        if(mPage == 1){
                            ordersList.clear();
                        }
                        ordersList.addAll(newOrdersList);
                        hasMore = !newOrdersList.isEmpty();
                        notifyDataSetChanged();



                    } else if (status == -91) {
                        showToast(msg);
                        // 自动登录
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every handled outcome, error statuses and caught exceptions
                // included, so the footer leaves its loading state; the first flag reports whether
                // the list is empty.
                load_more_list_view_container.loadMoreFinish(ordersList.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // hasMore stays true so load-more remains enabled after a network failure.
                load_more_list_view_container.loadMoreFinish(ordersList.isEmpty(), true);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("SellerAllOrderFragment" + "code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Online, posts the frame's autoRefresh 150 ms later, which opens the header and triggers
     * onRefreshBegin, a page-1 reload, and hides both status layouts. Offline, it shows the error
     * layout and a toast and fetches nothing.
     */
    private void autoRefresh(){
        if (NetworkUtils.isNetOpen(myActivity)) {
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

    //状态改变后刷新列表
    public void onEventMainThread(OrdersStatusEvent event){
        // Whenever an OrdersStatusEvent reaches this method, the list reloads from page 1 through
        // the same delayed refresh, subject to the same online check.
        autoRefresh();

    }

}
