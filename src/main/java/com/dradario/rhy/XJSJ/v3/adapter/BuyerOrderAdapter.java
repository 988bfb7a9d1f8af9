/*
 * Binds each order row of a buyer's order list and wires its actions. Each row shows the shop, a
 * fee line, the total, an optional refund reason and a nested goods list, and shows action buttons
 * picked from the pair of pay status and order status. Buttons either open another screen with the
 * order's ids as extras, or POST a request whose success posts OrdersStatusEvent(true) on
 * EventBus. The request helpers cast context to BaseFragmentActivity for the progress bar and
 * toasts, so the Activity passed in must be one. The static df formatter is shared by both this
 * adapter and the nested goods adapter.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.AddGoodsCommentActivity;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.activity.ChoicePayActivity;
import com.dradario.rhy.XJSJ.v4.activity.OrderDetail_1Activity;
import com.dradario.rhy.XJSJ.v4.activity.RefundMoneyActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerOrderAdapter extends BaseArrayListAdapter {

    /**
     * Two fixed decimals: 12.5 formats as "12.50" and 30 as "30.00". Being static, it is the one
     * instance used by the row total and by each goods price.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Used both to start activities and, in the request helpers, cast to BaseFragmentActivity; any
     * other Activity type fails at that cast.
     */
    private Activity context;
    /**
     * The same list given to the base class; onInitView reads the order at the row position from
     * it.
     */
    private List<OrderBean> beans;
    private OrderGoodsAdapter orderGoodsAdapter;
    /**
     * Read only by showPaybackDialog, which treats null and empty the same and shows a toast
     * instead of the dialog.
     */
    private ArrayList<String> reasonList;
    /**
     * This is a field, not a per-row value, and holds the order type given to the constructor.
     */
    private  int OrderType=0;

    /**
     * type is kept in OrderType and becomes the order_type extra sent to the detail screen, unless
     * a goods tap overrides it.
     */
    public BuyerOrderAdapter(Activity context, ArrayList<OrderBean> beans, ArrayList<String> reasonList,int type) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
        this.reasonList = reasonList;
       OrderType=type;
    }

    @Override
    public int getContentView() {
        return R.layout.item_order_unpaid;
    }

    @Override
    public void onInitView(View view, int position) {
        ListViewForScrollView order_goods_lv = get(view, R.id.order_goods_lv);//商品列表



        CircleImageView goods_img = get(view, R.id.goods_img);  //商家图片
        TextView shop_name_tv = get(view, R.id.shop_name_tv);   //商家名称
        TextView order_type_tv = get(view, R.id.order_type_tv);  //订单状态
        TextView order_time_tv = get(view, R.id.order_time_tv); //下单时间


        TextView tv_goodscount = get(view, R.id.tv_goodscount); //几件商品

        TextView tv_peisong = get(view, R.id.tv_peisong);    //配送费

        LinearLayout ll_psong=get(view,R.id.ll_psong);


        TextView price_count_tv = get(view, R.id.price_count_tv); //实付款

        LinearLayout ll_shop = get(view, R.id.ll_shop);
        TextView tv_yun_pei = get(view, R.id.tv_yun_pei);

        TextView status_reason_tv = get(view, R.id.status_reason_tv);


        LinearLayout buttons_ll = get(view, R.id.buttons_ll);
        Button order_cancel_btn = get(view, R.id.order_cancel_btn);
        Button order_pay_btn = get(view, R.id.order_pay_btn);
        Button quick_btn = get(view, R.id.quick_btn);
        Button apply_payback_btn = get(view, R.id.apply_payback_btn);
        Button confirm_served_btn = get(view, R.id.confirm_served_btn);
        Button comment_now_btn = get(view, R.id.comment_now_btn);
        LinearLayout order_intro_layout = get(view, R.id.order_intro_layout);

        // Every listener below captures this final orderBean, so a click acts on the order this
        // view was bound to when the listener was set.
        final OrderBean orderBean = beans.get(position);
        // The label depends on the shop type id. If it is neither of the two ids, setText is not
        // called, and the label keeps the text it already had.
        if (orderBean.getShop().getShopTypeId().equals("4ede38cc7c69451790d7fe69e224d000")) {
            tv_yun_pei.setText("配送费");
        } else if (orderBean.getShop().getShopTypeId().equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
            tv_yun_pei.setText("运费");
        }


        shop_name_tv.setText(orderBean.getShop().getName());
        tv_goodscount.setText(orderBean.getGoodsCount() + "件商品");
        MyApplication.getInstance().getImageLoader().displayImage(orderBean.getShop().getPic(), goods_img, MyApplication.option1_1);
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ToShopShopDetailActivity.class)
                        .putExtra("shopId", orderBean.getShop().getShopId()));
            }
        });

        //配送费
        if(orderBean.getPriceSend()==0&&orderBean.getPriceLogistics()==0){
            ll_psong.setVisibility(View.GONE);
        }else{
            ll_psong.setVisibility(View.VISIBLE);
            // The send fee wins when both fees are non-zero; the logistics fee shows only when the
            // send fee is 0. For example, send 0 and logistics 8 shows the logistics value. These
            // fees are built by string concatenation, not df, so they are not forced to two
            // decimals.
            if(orderBean.getPriceSend()==0){
                tv_peisong.setText(""+orderBean.getPriceLogistics());
            }else{
                tv_peisong.setText(""+orderBean.getPriceSend());
            }

        }





        // A new goods adapter is built on every bind and stored in the shared field, which
        // therefore refers to the adapter of whichever row was bound last.
        orderGoodsAdapter = new OrderGoodsAdapter(context, orderBean.getOrderDetail());
        order_type_tv.setText(orderBean.getStatusOrderMsg());
        order_goods_lv.setAdapter(orderGoodsAdapter);
        // Fired by the nested adapter with (false, goods position). Neither argument is used here,
        // so a tap on any goods line opens this order's detail.
        orderGoodsAdapter.setOnitemCallBackListener(new OnItemPositionClickListener() {
            @Override
            public void onItemClick(boolean isChek, int position) {
                // This if has no braces, so it guards only the orderType assignment. The detail
                // screen opens for any goods click, whatever the status text.
                int orderType = OrderType;
                if (orderBean.getStatusOrderMsg().equals("已确认"))

                    orderType=3;
                    // Worked example: constructor type 1 and status text 已确认 send order_type 3;
                    // any other text sends 1.
                    Bundle bd = new Bundle();
                    bd.putString("Type", "1");
                    bd.putInt("order_type", orderType);
                    bd.putString("orderId", orderBean.getOrdersId());
                    Intent intent = new Intent();
                    intent.setClass(context, OrderDetail_1Activity.class);
                    intent.putExtras(bd);
                    context.startActivity(intent);




            }
        });

        order_time_tv.setText(orderBean.getCtime());
        // Only the total goes through df, so a priceCount of 30 displays "30.00".
        price_count_tv.setText("" + df.format(orderBean.getPriceCount()));

        // Same target and extra as the ll_shop listener above, so either view opens the shop
        // detail screen.
        shop_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ToShopShopDetailActivity.class);
                intent.putExtra("shopId", orderBean.getShop().getShopId());
                context.startActivity(intent);
            }
        });

        order_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request is sent at once on tap; no confirmation step is shown here.
                cancelOrder(orderBean.getOrdersId());
            }
        });
        order_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderBean.ShopBean entity = orderBean.getShop();
                // The pay type comes from the shop, not the order, and is passed through unchanged
                // to the pay screen.
                payForOrder(orderBean.getOrdersId(), orderBean.getPriceCount(), entity.getPayType());
            }
        });
        apply_payback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount goes as a String extra ("" + priceCount), while payForOrder sends the
                // same total as a double extra.
                context.startActivity(new Intent(context, RefundMoneyActivity.class)
                        .putExtra("id", orderBean.getOrdersId())
                        .putExtra("money", "" + orderBean.getPriceCount())
                        .putExtra("Type", "1"));//退款
            }
        });
        confirm_served_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmOrderServed(orderBean.getOrdersId());
            }
        });
        quick_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //催单
                DialogUtil.showCallDialog(context, "是否催单？", orderBean.getShop().getPhone());
            }
        });
        comment_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentTheOrder(orderBean.getOrdersId(), orderBean.getShop().getShopId());
            }
        });

        //初始化控件显示
        buttons_ll.setVisibility(View.GONE);
        // Every button is hidden before the status branches run, so only the buttons a branch
        // turns on are visible. Nothing set for a previous order bound to this view carries over.
        order_cancel_btn.setVisibility(View.GONE);
        order_pay_btn.setVisibility(View.GONE);
        apply_payback_btn.setVisibility(View.GONE);
        confirm_served_btn.setVisibility(View.GONE);
        comment_now_btn.setVisibility(View.GONE);
        quick_btn.setVisibility(View.GONE);
        // Worked cases: Pay 1 with Order 3 shows refund, confirm and hurry buttons; Pay 5 with
        // Order 7 shows only comment. A Pay value other than 0, 1, 4 or 5, or an Order value that
        // no branch lists, leaves the whole button bar hidden.
        int Order = orderBean.getStatusOrder();
        int Pay = orderBean.getStatusPay();
        if(Pay==0){//未支付
            buttons_ll.setVisibility(View.VISIBLE);
            order_cancel_btn.setVisibility(View.VISIBLE);
            order_pay_btn.setVisibility(View.VISIBLE);
            if(Order==9){
                // Cancel and pay were set visible just above, but hiding their container keeps
                // them off screen when Order is 9.
                buttons_ll.setVisibility(View.GONE);
            }
        }else if(Pay==1) {
            if (Order==1||Order==2){
                buttons_ll.setVisibility(View.VISIBLE);
                apply_payback_btn.setVisibility(View.VISIBLE);
                quick_btn.setVisibility(View.VISIBLE);
            }else if(Order==3){
                buttons_ll.setVisibility(View.VISIBLE);
                apply_payback_btn.setVisibility(View.VISIBLE);
                confirm_served_btn.setVisibility(View.VISIBLE);
                quick_btn.setVisibility(View.VISIBLE);
            }else if(Order==4) {
                buttons_ll.setVisibility(View.VISIBLE);
                apply_payback_btn.setVisibility(View.VISIBLE);
                confirm_served_btn.setVisibility(View.VISIBLE);
            }else  if (Order==7) {
                buttons_ll.setVisibility(View.VISIBLE);
                comment_now_btn.setVisibility(View.VISIBLE);
            }
        }else  if(Pay==4) {
            if (Order == 3) {
                buttons_ll.setVisibility(View.VISIBLE);
                // Already hidden by the reset above; this line leaves the state unchanged for Pay
                // 4.
                apply_payback_btn.setVisibility(View.GONE);
                confirm_served_btn.setVisibility(View.VISIBLE);
                quick_btn.setVisibility(View.VISIBLE);
            } else if (Order == 4) {
                buttons_ll.setVisibility(View.VISIBLE);
                apply_payback_btn.setVisibility(View.GONE);
                confirm_served_btn.setVisibility(View.VISIBLE);

            }
        }else if(Pay==5) {
            if (Order == 0 || Order == 1 ||Order == 2) {
                buttons_ll.setVisibility(View.VISIBLE);
                order_cancel_btn.setVisibility(View.VISIBLE);

            } else if (Order == 3 || Order==4) {
                // Pay 5 with Order 3 or 4 offers only confirmation, with no refund or hurry
                // button, unlike Pay 1.
                confirm_served_btn.setVisibility(View.VISIBLE);
                buttons_ll.setVisibility(View.VISIBLE);


            } else  if (Order == 7) {
                buttons_ll.setVisibility(View.VISIBLE);
                comment_now_btn.setVisibility(View.VISIBLE);

            }
        }

        // Reset on each bind. TextUtils.isEmpty is true for null as well as "", so the reason line
        // shows only for a non-empty reason.
        status_reason_tv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orderBean.getRefundReason())) {
            status_reason_tv.setVisibility(View.VISIBLE);
            status_reason_tv.setText("退款理由：" + orderBean.getRefundReason());
        }
        order_intro_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log.e is used for an informational trace of the order id and shop fields on each
                // tap.
                Log.e("orderlist", orderBean.getOrdersId()+orderBean.getShop().getName()+orderBean.getShop().getPic()+orderBean.getShop().getShopTypeId());
                Bundle bd = new Bundle();
                bd.putString("Type", "1");
                // This sends the current value of the shared OrderType field. That value is the
                // one given to the constructor.
                bd.putInt("order_type", OrderType);
                bd.putString("orderId", orderBean.getOrdersId());
                Intent intent = new Intent();
                intent.setClass(context, OrderDetail_1Activity.class);
                intent.putExtras(bd);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 评价订单
     */
    private void commentTheOrder(String ordersId, String shopId) {
        // Opens the comment screen only; no request is made here.
        Intent intent = new Intent(context, AddGoodsCommentActivity.class);
        intent.putExtra("ordersId", ordersId);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * 用户确认订单已完成
     */
    private void confirmOrderServed(String ordersId) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        // Progress is shown before the POST and hidden first in both callbacks. In onSuccess,
        // status 1 toasts and posts the refresh event; -91 toasts the server msg and then calls
        // PublicUtils.reLogin; any other status toasts msg. The msg falls back to the network text
        // when the key is absent.
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", ordersId);
        HttpUtil.doPostRequest(UrlsConstant.CONFIRM_ORDER_SERVED, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                LogUtil.e("确认订单返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt yields 0 when "status" is missing or not a number, so such a reply
                    // takes the final else branch.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        ((BaseFragmentActivity) context).showToast("订单已确认");
                        // Posted only on status 1, so EventBus subscribers are told to refresh
                        // only after a confirmed success.
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                    } else if (status == -91) {
                        ((BaseFragmentActivity) context).showToast(msg);
                        PublicUtils.reLogin(context);
                    } else {
                        ((BaseFragmentActivity) context).showToast(msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed; the progress bar is already hidden,
                    // but no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                ((BaseFragmentActivity) context).showToast("无法连接，请检查网络设置");
                // Only the exception code is logged; the user sees the fixed network toast
                // whatever the cause.
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 显示退款理由弹框
     */
    private void showPaybackDialog(final String ordersId) {
        // Returns before any dialog when there are no reasons, so applyRefund never runs with an
        // empty choice list.
        if (reasonList == null || reasonList.size() == 0) {
            ((BaseFragmentActivity) context).showToast("获取退款理由列表超时，请重试");
            return;
        }
        DialogUtil.showMoneyBackReasonDialog(context, reasonList, new DialogUtil.DialogStringBack() {
            @Override
            public void clickOK(String str) {
                // The reason chosen in the dialog is sent as-is; cancelling the dialog (clickNO)
                // sends nothing.
                applyRefund(ordersId, str);
            }

            @Override
            public void clickNO(String str) {

            }
        });
    }

    /**
     * 申请退款
     */
    private void applyRefund(final String ordersId, final String reason) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        // Same response handling as confirmOrderServed, except that a status other than 1 or -91
        // shows the fixed text 申请失败 instead of the server msg.
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", ordersId);
        map.put("reason", reason);
        HttpUtil.doPostRequest(UrlsConstant.APPLY_REFUND_ORDERS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                LogUtil.e("退款申请返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        ((BaseFragmentActivity) context).showToast("已申请");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                    } else if (status == -91) {
                        ((BaseFragmentActivity) context).showToast(msg);
                        PublicUtils.reLogin(context);
                    } else {
                        ((BaseFragmentActivity) context).showToast("申请失败");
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
     * 立即支付订单
     */
    private void payForOrder(String ordersId, double countPrice, String payType) {
        // No request here; the pay screen receives the id, the total as a double and the shop's
        // pay type.
        Intent intent = new Intent(context, ChoicePayActivity.class);
        intent.putExtra("ordersId", ordersId);
        intent.putExtra("countPrice", countPrice);
        intent.putExtra("payType", payType);
        context.startActivity(intent);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String ordersId) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        // Same flow as confirmOrderServed; only the URL and the success toast differ.
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", ordersId);
        HttpUtil.doPostRequest(UrlsConstant.CANCEL_ORDERLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                LogUtil.e("取消订单返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        ((BaseFragmentActivity) context).showToast("订单已取消");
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
     * 订单商品列表子Adapter
     */
    public static class OrderGoodsAdapter extends BaseArrayListAdapter {
        private OrderBean getOrderBen;
        private OnItemPositionClickListener itemPositionClickListener;
        private List<OrderBean.OrderDetailBean> orderDetailList;

        /**
         * Keeps the same list reference given to the base class, and onInitView indexes it by row
         * position.
         */
        public OrderGoodsAdapter(Context context, List<OrderBean.OrderDetailBean> objects) {
            super(context, objects);
            this.orderDetailList = objects;
        }

        /**
         * Optional: if it is never set, the null check in onInitView makes goods taps do nothing.
         */
        public void setOnitemCallBackListener(OnItemPositionClickListener itemPositionClickListener) {
            this.itemPositionClickListener = itemPositionClickListener;
        }

        @Override
        public int getContentView() {
            return R.layout.item_order_goods1;
        }

        @Override
        public void onInitView(View view, final int position) {
            TextView goods_name_tv = get(view, R.id.tv_shop_goodsname);
            TextView tv_shop_goodsnumber = get(view, R.id.tv_shop_goodsnumber);
            TextView tv_shop_goodsmoney = get(view, R.id.tv_shop_goodsmoney);

            // Worked example: price 9.9 with count 2 shows "￥9.90" and "×2".
            OrderBean.OrderDetailBean orderDetail = orderDetailList.get(position);
            tv_shop_goodsmoney.setText("￥" + df.format(orderDetail.getGoodsPrice()));
            goods_name_tv.setText(orderDetail.getGoodsName());
            tv_shop_goodsnumber.setText("×" + orderDetail.getGoodsCount());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemPositionClickListener != null) {
                        // Always passes false as the first argument, together with the row index
                        // within this goods list.
                        itemPositionClickListener.onItemClick(false, position);
                    }
                }
            });
        }
    }
}
