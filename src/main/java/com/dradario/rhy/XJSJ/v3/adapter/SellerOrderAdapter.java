/*
 * Shows a seller's orders as list rows and sends the seller's order actions to the server. For
 * each row, onInitView picks which action label to show from the shop type given to the
 * constructor, the order's status message and its two numeric status codes. It then nests an
 * OrderGoodsAdapter to list the order's goods. Tapping the label either opens another screen or
 * calls one of the POST helpers. Each helper toggles the host activity's progress bar, reads a
 * JSON status, and on success posts an OrdersStatusEvent on the default EventBus so listeners can
 * reload the orders.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v4.activity.RefundMoneyActivity;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base adapter calls getContentView for the row layout and onInitView once per bound row,
 * passing that row's position.
 */
public class SellerOrderAdapter extends BaseArrayListAdapter {
    String TAG = "SellerOrderAdapter";
    private Context context;
    /**
     * The same list handed to the base adapter, so positions given to onInitView index straight
     * into it.
     */
    private List<OrderBean> beans;
    /**
     * Only four literal ids are matched in onInitView; any other value leaves the action label and
     * refund button without visibility changes from this adapter.
     */
    private final String shopTypeId;
    private static DecimalFormat df = new DecimalFormat("0.00");
    private OnItemPositionClickListener itemPositionClickListener;
    /**
     * These are overwritten each time a row is bound, so they hold the codes of the most recently
     * bound row, not of the row that is later tapped.
     */
    private int stuta, statusOrder;

    /**
     * The context must be a BaseFragmentActivity, because every request helper casts it to one to
     * show progress and toasts.
     */
    public SellerOrderAdapter(Context context, List<OrderBean> beans, String shopTypeId) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
        this.shopTypeId = shopTypeId;
        Log.e("shopTypeId", "" + shopTypeId);
    }

    /**
     * Optional: when no listener is set, taps on the shop area of a row do nothing.
     */
    public void setOrderInfoCallBackListener(OnItemPositionClickListener OnItemPositionClickListener) {
        this.itemPositionClickListener = OnItemPositionClickListener;
    }


    @Override
    public int getContentView() {
        return R.layout.item_order_seller;
    }

    /**
     * Called for each visible row; it resets visibility on every branch it takes because recycled
     * views may carry another order's state.
     */
    @Override
    public void onInitView(View view, final int position) {
        LinearLayout layout = get(view, R.id.ll_shop);
        CircleImageView item_comment_iv = get(view, R.id.item_comment_iv);
        ListView slv = get(view, R.id.slv);
        TextView shop_name_tv = get(view, R.id.shop_name_tv);
        TextView order_time_tv = get(view, R.id.order_time_tv);
        TextView order_type_tv = get(view, R.id.order_type_tv);
        TextView tv_order_num = get(view, R.id.tv_order_num);
        TextView tv_shop_money = get(view, R.id.tv_shop_money);
        TextView tv_other_money = get(view, R.id.tv_other_money);
        LinearLayout shop_layout = get(view, R.id.shop_layout);
        // The position captured here is the one this row was last bound with, so the listener
        // always reports the current row.
        shop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemPositionClickListener != null) {
                    itemPositionClickListener.onItemClick(false, position);
                }
            }
        });
        TextView agree_refund_btn = get(view, R.id.agree_refund_btn);
        final TextView tv_mode = get(view, R.id.tv_mode);

        // Throws if position is out of range of beans; the base adapter is expected to keep its
        // count in step with the same list.
        final OrderBean orderBean = beans.get(position);

        // Pay status drives the label text below, while the order status message drives whether
        // the label is hidden at all.
        stuta = orderBean.getStatusPay();
        statusOrder = orderBean.getStatusOrder();

        // Each shop-type branch first makes the action label visible, then hides it again by
        // status message or status code. Hiding always wins, since setText below never restores
        // visibility.
        if ("29FCFAF9EDD4375DE050AA0A1B2B54AF".equals(shopTypeId)) {
            tv_mode.setVisibility(View.VISIBLE);
            agree_refund_btn.setVisibility(View.GONE);
            tv_other_money.setVisibility(View.GONE);
            // Orders in any of these six finished or not-yet-paid states get no action at all;
            // this same list is repeated in every branch.
            if (orderBean.getStatusOrderMsg().equals("已取消")
                    || orderBean.getStatusOrderMsg().equals("已退款")||orderBean.getStatusOrderMsg().equals("待付款")||orderBean.getStatusOrderMsg().equals("已确认")
                    ||orderBean.getStatusOrderMsg().equals("已完成")||orderBean.getStatusOrderMsg().equals("派送人员已出发")) {
                agree_refund_btn.setVisibility(View.GONE);
                tv_mode.setVisibility(View.GONE);
            } else if (orderBean.getStatusOrderMsg().equals("已发货") || orderBean.getStatusOrderMsg().equals("服务人员已出发")) {
                tv_mode.setVisibility(View.GONE);
            }
            // Pay status 1 or 5 means the service can start; 2 means a refund is waiting for
            // review. For example, stuta 4 with statusOrder 2 also shows the service label, while
            // stuta 4 with any other order status hides it.
            if (stuta == 5||stuta == 1) {
                tv_mode.setText("去服务");
            } else if (stuta == 2) {
                tv_mode.setText("审核");
            } else if (stuta == 4) {
                // Only the pair stuta 4 and statusOrder 2 keeps the label; any other pay status
                // falls into the final else and hides it.
                if (statusOrder == 2) {
                    tv_mode.setText("去服务");
                } else {
                    tv_mode.setVisibility(View.GONE);
                }
            } else {
                tv_mode.setVisibility(View.GONE);
            }
        } else if ("4ede38cc7c69451790d7fe69e224d000".equals(shopTypeId)) {
            // This branch uses the delivery label instead of the service label, and always shows
            // the delivery fee line.
            tv_mode.setVisibility(View.VISIBLE);
            agree_refund_btn.setVisibility(View.GONE);
            // A fee of zero or below prints the literal zero text instead of the value, so the fee
            // line never disappears in this branch.
            if (orderBean.getPriceSend() > 0) {
                tv_other_money.setVisibility(View.VISIBLE);
                tv_other_money.setText("(含配送费" + orderBean.getPriceSend() + ")");
            } else {
                tv_other_money.setVisibility(View.VISIBLE);
                tv_other_money.setText("(含配送费0)");
            }
            // Unlike the first branch, only the shipped message hides the label here; the
            // service-departed message does not.
            if (orderBean.getStatusOrderMsg().equals("已取消")
                    || orderBean.getStatusOrderMsg().equals("已退款")||orderBean.getStatusOrderMsg().equals("待付款")||orderBean.getStatusOrderMsg().equals("已确认")
                    ||orderBean.getStatusOrderMsg().equals("已完成")||orderBean.getStatusOrderMsg().equals("派送人员已出发")) {
                agree_refund_btn.setVisibility(View.GONE);
                tv_mode.setVisibility(View.GONE);
            } else if (orderBean.getStatusOrderMsg().equals("已发货")) {
                tv_mode.setVisibility(View.GONE);
            }
            // Same pay-status table as the first branch, with the delivery label in place of the
            // service label.
            if (stuta == 5||stuta == 1) {
                tv_mode.setText("去配送");
            } else if (stuta == 2) {
                tv_mode.setText("审核");
            } else if (stuta == 4) {
                if (statusOrder == 2) {
                    tv_mode.setText("去配送");
                } else {
                    tv_mode.setVisibility(View.GONE);
                }
            } else {
                tv_mode.setVisibility(View.GONE);
            }
        } else if ("feb280f1210c4fefbfd86e33d30eda0a".equals(shopTypeId)) {
            // In this branch the action label stays hidden in both arms of the message check
            // below, so only the review check can bring it back.
            tv_mode.setVisibility(View.VISIBLE);
            agree_refund_btn.setVisibility(View.GONE);
            // No extra-fee line for this shop type.
            tv_other_money.setVisibility(View.GONE);
            if (orderBean.getStatusOrderMsg().equals("已取消")
                    || orderBean.getStatusOrderMsg().equals("已退款")||orderBean.getStatusOrderMsg().equals("待付款")||orderBean.getStatusOrderMsg().equals("已确认")
                    ||orderBean.getStatusOrderMsg().equals("已完成")||orderBean.getStatusOrderMsg().equals("派送人员已出发")) {
                agree_refund_btn.setVisibility(View.GONE);
                tv_mode.setVisibility(View.GONE);
            } else {
                tv_mode.setVisibility(View.GONE);
                agree_refund_btn.setVisibility(View.GONE);
            }
            // The review label appears only when pay status is 2 and order status is 4 together;
            // this check runs after the hiding, so it overrides it.
            if (stuta == 2 && statusOrder == 4) {
                tv_mode.setVisibility(View.VISIBLE);
                tv_mode.setText("审核");
            }
        } else if ("29FCFAF9EDD2375DE050AA0A1B2B54AF".equals(shopTypeId)) {
            // The ship label is set first so the later checks only need to hide it or swap it for
            // the review label.
            tv_mode.setText("发货");
            tv_mode.setVisibility(View.VISIBLE);
            agree_refund_btn.setVisibility(View.GONE);
            Log.e("getPriceSend2", "" + orderBean.getPriceSend());
            // Same fee rule as the delivery branch, but worded as a logistics fee.
            if (orderBean.getPriceSend() > 0) {
                tv_other_money.setVisibility(View.VISIBLE);
                tv_other_money.setText("(含物流费" + orderBean.getPriceSend() + ")");
            } else {
                tv_other_money.setVisibility(View.VISIBLE);
                tv_other_money.setText("(含物流费0)");
            }
            // Same message list as the other branches; here only the shipped message additionally
            // hides the label.
            if (orderBean.getStatusOrderMsg().equals("已取消")
                    || orderBean.getStatusOrderMsg().equals("已退款")||orderBean.getStatusOrderMsg().equals("待付款")||orderBean.getStatusOrderMsg().equals("已确认")
                    ||orderBean.getStatusOrderMsg().equals("已完成")||orderBean.getStatusOrderMsg().equals("派送人员已出发")) {
                agree_refund_btn.setVisibility(View.GONE);
                tv_mode.setVisibility(View.GONE);
            } else if (orderBean.getStatusOrderMsg().equals("已发货")) {
                tv_mode.setVisibility(View.GONE);
            }
            // Pay status 1, 4 with order status 2, or 5 keeps the ship label; 2 switches it to
            // review; anything else hides it.
            if (stuta == 5||stuta == 1) {
                tv_mode.setText("发货");
            } else if (stuta == 2) {
                tv_mode.setText("审核");
            } else if (stuta == 4) {
                if (statusOrder == 2) {
                    tv_mode.setText("发货");
                } else {
                    tv_mode.setVisibility(View.GONE);
                }
            } else {
                tv_mode.setVisibility(View.GONE);
            }
        }

        // getShop and getOrderDetail must be non-null for every order, since they are dereferenced
        // without checks.
        shop_name_tv.setText(orderBean.getShop().getName());
        order_type_tv.setText(orderBean.getStatusOrderMsg());
        tv_order_num.setText("" + orderBean.getGoodsCount());

        tv_shop_money.setText(orderBean.getPriceCount() + "");
        // The image loader is asynchronous, so the image may arrive after the row has been
        // recycled for another order.
        MyApplication.getInstance().getImageLoader().displayImage(orderBean.getShop().getPic(), item_comment_iv,
                MyApplication.option1_1);

        LogUtil.e(TAG, "图片地址" + orderBean.getShop().getPic() +
                "     ----------商品的列表" + orderBean.getOrderDetail().size());

        // A new inner adapter is built on every bind so the nested list always reflects this
        // order's own goods.
        OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(context, orderBean.getOrderDetail());
        slv.setAdapter(orderGoodsAdapter);
        order_time_tv.setText(orderBean.getCtime());
        // Read only after all branches have run, so the click action matches the final label text
        // for this bind.
        final String tv_mode_string = tv_mode.getText().toString();

        // The label text decides the action: ship posts to the server, review opens the refund
        // screen, and service or delivery opens the worker list. A label with none of these texts
        // does nothing.
        tv_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ship label triggers a network call directly; the other labels hand off
                // to another screen.
                if (tv_mode_string.equals("发货")) {
                    beginServiceOrExpressGoods(orderBean.getOrdersId());
                } else if (tv_mode_string.equals("审核")) {
                    // The order id is sent under both "id" and "ordersId"; "Type" 2 is passed
                    // through as given.
                    context.startActivity(new Intent(context, RefundMoneyActivity.class)
                            .putExtra("id", orderBean.getOrdersId())
                            .putExtra("money", orderBean.getPriceCount() + "")
                            .putExtra("Type", "2").putExtra("ordersId", orderBean.getOrdersId()));
                } else if (tv_mode_string.equals("去服务")) {
                    CustomToast.showToast(context,statusOrder+"----------"+stuta);
                    // The shop id comes from the application's stored shop info, not from the
                    // order, so that info must already be loaded.
                    context.startActivity(new Intent(context, ServerWorkerListActivity.class)
                            .putExtra("Type", "2")
                            .putExtra("shopid", MyApplication.getInstance().getShopInfo().getShopId())
                            .putExtra("orderId", orderBean.getOrdersId()));
                } else if (tv_mode_string.equals("去配送")) {
                    // Opens the same screen with the same extras as the service label; only the
                    // label text differs.
                    context.startActivity(new Intent(context, ServerWorkerListActivity.class)
                            .putExtra("Type", "2")
                            .putExtra("shopid", MyApplication.getInstance().getShopInfo().getShopId())
                            .putExtra("orderId", orderBean.getOrdersId()));
                }
            }
        });
        // Every one of the four shop-type branches hides this button, so this handler can fire
        // only when no branch ran.
        agree_refund_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同意退款
                agreeRefund(orderBean.getOrdersId());
            }
        });

    }

    /**
     * 同意退款
     *
     * @param orderId
     */
    private void agreeRefund(String orderId) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        // The server expects the order id under the key "ordersId"; all three request helpers use
        // the same key.
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);

        // The callback runs later. The progress bar shown above is hidden in both onSuccess and
        // onFailure so it cannot stay on screen.
        HttpUtil.doPostRequest(UrlsConstant.SELLER_AGREE_REFUND, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                LogUtil.e("同意退款返回信息", responseInfo.result);
                try {
                    // The progress bar was already hidden above, so a malformed response only
                    // prints a stack trace and the user sees no message.
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt returns 0 when "status" is missing, which falls into the final else
                    // and shows msg.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Status 1 is success; the event with true lets subscribers refresh their
                    // order lists.
                    if (status == 1) {
                        ((BaseFragmentActivity) context).showToast("成功");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                    } else if (status == -91) {
                        ((BaseFragmentActivity) context).showToast(msg);
                        // Status -91 is handled as an expired login: the server message is shown,
                        // then the user is sent to log in again.
                        PublicUtils.reLogin(context);
                    } else {
                        ((BaseFragmentActivity) context).showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                ((BaseFragmentActivity) context).showProgressBar(false);
                ((BaseFragmentActivity) context).showToast("无法连接，请检查网络设置");
                // A transport failure shows a fixed network message and logs the exception code;
                // no event is posted, so lists are not refreshed.
                LogUtil.e( "code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 不同意退款
     *
     * @param orderId
     */
    private void refuseRefund(String orderId) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        // Same request shape and response handling as agreeRefund, aimed at the refuse endpoint,
        // with a different success text.
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        // No code in this adapter calls this method.
        HttpUtil.doPostRequest(UrlsConstant.SELLER_REFUSE_REFUND, map, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ((BaseFragmentActivity) context).showProgressBar(false);
                        LogUtil.e("不同意退款返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                            // Status codes are read exactly as in agreeRefund: 1 is success, -91
                            // triggers re-login, and anything else shows the server message.
                            if (status == 1) {
                                ((BaseFragmentActivity) context).showToast("操作成功");
                                EventBus.getDefault().post(new OrdersStatusEvent(true));
                            } else if (status == -91) {
                                ((BaseFragmentActivity) context).showToast(msg);
                                PublicUtils.reLogin(context);
                            } else {
                                ((BaseFragmentActivity) context).showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        ((BaseFragmentActivity) context).showProgressBar(false);
                        ((BaseFragmentActivity) context).showToast("访问失败");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                }
        );
    }


    /**
     * 发货/去服务
     *
     * @param orderId
     */
    private void beginServiceOrExpressGoods(String orderId) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        // Sends the ship or start-service request for one order; reached only from the ship
        // label's click.
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        // Response handling matches the other two helpers, so a change to the status protocol must
        // be made in all three.
        HttpUtil.doPostRequest(UrlsConstant.SELLER_SEND_ORDERS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                LogUtil.e("确认订单 去服务返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    // On success the event tells subscribers to reload, which rebinds rows with
                    // the new status.
                    if (status == 1) {
                        ((BaseFragmentActivity) context).showToast("操作成功");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                    } else if (status == -91) {
                        ((BaseFragmentActivity) context).showToast(msg);
                        PublicUtils.reLogin(context);
                    } else {
                        ((BaseFragmentActivity) context).showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                ((BaseFragmentActivity) context).showProgressBar(false);
                ((BaseFragmentActivity) context).showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * Static and holds no reference to the outer adapter, so it can be reused wherever a list of
     * order details needs rows.
     */
    public static class OrderGoodsAdapter extends BaseArrayListAdapter {

        /**
         * Kept separately from the base adapter's copy so onInitView can read typed items by
         * position.
         */
        private List<OrderBean.OrderDetailBean> orderDetailList;

        public OrderGoodsAdapter(Context context, List<OrderBean.OrderDetailBean> list) {
            super(context, list);
            this.orderDetailList = list;
        }

        @Override
        public int getContentView() {
            return R.layout.item_order_goods;
        }

        /**
         * Fills one goods row with name, formatted unit price and a count prefixed with a
         * multiplication sign.
         */
        @Override
        public void onInitView(View view, int position) {
            TextView tv_shop_goodsname = get(view, R.id.tv_shop_goodsname);
            TextView tv_shop_goodsnumber = get(view, R.id.tv_shop_goodsnumber);
            TextView tv_shop_goodsmoney = get(view, R.id.tv_shop_goodsmoney);
            // Position indexes the list given to the constructor; an empty detail list simply
            // yields no rows.
            OrderBean.OrderDetailBean orderDetail = orderDetailList.get(position);

            tv_shop_goodsname.setText(orderDetail.getGoodsName());
            // The price is formatted with the formatter from GoodsUtils, not with this file's own
            // df, and a yuan sign is prefixed.
            tv_shop_goodsmoney.setText("￥" + GoodsUtils.df.format(orderDetail.getGoodsPrice()));
            tv_shop_goodsnumber.setText("×" + orderDetail.getGoodsCount());
        }
    }
}
