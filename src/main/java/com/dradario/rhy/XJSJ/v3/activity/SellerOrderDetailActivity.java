/*
 * Shows one order to the seller and lets the seller act on it. onCreate reads the order id from
 * the launching intent, injects the views, sets the click handlers and posts the id to the detail
 * endpoint. The reply fills the buyer, shop, price and goods views and decides which action
 * buttons show. Each button posts the same order id to its own endpoint through HttpUtil, and
 * every reply is read the same way: status 1 is success, -91 hands over to PublicUtils.reLogin,
 * and any other status shows the server message. orderId and userPhone are the state that the
 * request callbacks and the click handler share.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BuyerOrderAdapter;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家订单详情页面
 */
public class SellerOrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.order_items_lv)
    private ListViewForScrollView order_items_lv;
    @ViewInject(R.id.order_id_tv)
    private TextView order_id_tv;
    @ViewInject(R.id.order_time_tv)
    TextView order_time_tv;
    @ViewInject(R.id.shop_name_tv)
    private TextView shop_name_tv;
    @ViewInject(R.id.contact_shop_tv)
    private TextView contact_shop_tv;
    @ViewInject(R.id.buyer_name_tv)
    private TextView buyer_name_tv;
    @ViewInject(R.id.buyer_phone_tv)
    private TextView buyer_phone_tv;
    @ViewInject(R.id.address_tv)
    private TextView address_tv;
    @ViewInject(R.id.money_count_tv)
    private TextView money_count_tv;
    @ViewInject(R.id.orders_status_tv)
    private TextView orders_status_tv;
    @ViewInject(R.id.remark_tv)
    TextView remark_tv;
    @ViewInject(R.id.refuse_reason_tv)
    private TextView refuse_reason_tv;
    @ViewInject(R.id.is_showrefuse_ll)
    private LinearLayout is_showrefuse_ll;
    @ViewInject(R.id.sendgoods_bt)
    private Button sendgoods_bt;
    @ViewInject(R.id.agree_backmoney_bt)
    private Button agree_backmoney_bt;
    @ViewInject(R.id.unageen_backmoney_bt)
    private Button unageen_backmoney_bt;
    /**
     * Set once in onCreate and sent as ordersId by each of the four requests.
     */
    private String orderId;
    @ViewInject(R.id.buttons_ll)
    private LinearLayout buttons_ll;
    /**
     * Filled only by a successful detail reply, so it stays null until then.
     */
    private String userPhone;
    /**
     * Created with the activity, so the delayed finish in closeActivity runs on that same thread's
     * looper.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order_detail);
        orderId = getIntent().getStringExtra("orderId");
        // finish() does not end onCreate, so the else branch is what stops an activity with no
        // order id from injecting views and sending a request.
        if (TextUtils.isEmpty(orderId))
            finish();
        else {
            initView();
            initData();
        }
    }




    private void initView() {
        // Must run before initData, because the @ViewInject fields stay null until inject fills
        // them.
        ViewUtils.inject(this);
        initTopBarForLeft("订单详情");
    }

    private void initData() {
        String shopTypeId = MyApplication.getInstance().getShopInfo().getShopTypeId();
        // Relabels the send button for this one shop type id, which also gets its own tab titles
        // in SellerOrdersManageActivity. The shop type is read from the application's shop info,
        // not from the intent.
        if ("29FCFAF9EDD4375DE050AA0A1B2B54AF".equals(shopTypeId)) {
            sendgoods_bt.setText("去服务");
        }
        contact_shop_tv.setOnClickListener(this);
        sendgoods_bt.setOnClickListener(this);
        agree_backmoney_bt.setOnClickListener(this);
        unageen_backmoney_bt.setOnClickListener(this);


        // The listeners are set before the request, so the buttons can be tapped while the details
        // load. Contact does nothing until userPhone arrives.
        getBuyerOrderInfo();
    }

    /**
     * 请求服务器获取订单信息
     */
    private void getBuyerOrderInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.SELLER_ORDERDETAIL_URL,
                map, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("卖家订单详情返回结果", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            // The fallback text is used only when the reply has no msg, so an
                            // error status without a message shows the network text.
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                JSONObject data_json = info_json.optJSONObject("data");
                                buyer_name_tv.setText(data_json.optString("linkman"));
                                userPhone = data_json.optString("phone");
                                buyer_phone_tv.setText(userPhone);
                                address_tv.setText(data_json.optString("address"));

                                // The -1 default means a missing statusOrder matches neither 1 nor
                                // 0 in initButtonVisible.
                                int statusOrder = data_json.optInt("statusOrder", -1);//订单状态
                                int statusPay = data_json.optInt("statusPay");//支付状态
                                initButtonVisible(statusOrder, statusPay);

                                orders_status_tv.setText(data_json.optString("statusOrderMsg"));
                                order_id_tv.setText(data_json.optString("ordersId"));
                                money_count_tv.setText(data_json.optString("priceCount"));
                                double priceCoupon = data_json.optDouble("priceCoupon");//优惠金额
                                String priceScore = data_json.optString("priceScore");//使用积分
                                remark_tv.setText("买家留言:" + data_json.optString("remark"));
                                order_time_tv.setText(data_json.optString("ctime"));
                                String ptime = data_json.optString("ptime");//支付时间
                                String utime = data_json.optString("utime");//更新时间

                                String refundReason = data_json.optString("refundReason");//退款原因
                                // The refund row is only ever made visible here, never hidden, so
                                // when there is no reason it keeps its layout visibility.
                                if (!TextUtils.isEmpty(refundReason)) {
                                    is_showrefuse_ll.setVisibility(View.VISIBLE);
                                    refuse_reason_tv.setText(refundReason);
                                }


                                JSONObject shop_json = data_json.optJSONObject("shop");
                                shop_name_tv.setText(shop_json.optString("name"));

                                // If shop or orderDetail is absent, the call on it throws, and the
                                // catch below ends handling. Views filled before that point keep
                                // their values, and later ones stay as they were.
                                JSONArray goods_array = data_json.optJSONArray("orderDetail");

                                ArrayList<OrderBean.OrderDetailBean> orderDetails = new ArrayList<OrderBean.OrderDetailBean>();
                                for (int i = 0; i < goods_array.length(); i++) {
                                    JSONObject goods_json = (JSONObject) goods_array.get(i);

                                    OrderBean.OrderDetailBean bean = new OrderBean.OrderDetailBean();
                                    bean.setGoodsName(goods_json.optString("goodsName"));
                                    // getDouble, unlike the opt calls around it, throws when
                                    // goodsPrice is missing or not numeric. That jumps to the
                                    // catch, so the adapter is never set and the list stays empty
                                    // even if earlier items parsed.
                                    bean.setGoodsPrice(goods_json.getDouble("goodsPrice"));
                                    bean.setGoodsPic(goods_json.optString("goodsPic"));
                                    bean.setGoodsCount(goods_json.optInt("goodsCount"));
                                    bean.setGoodsFormat(goods_json.optString("goodsFormat"));
                                    orderDetails.add(bean);

                                }
                                BuyerOrderAdapter.OrderGoodsAdapter adapter = new BuyerOrderAdapter.OrderGoodsAdapter(SellerOrderDetailActivity.this, orderDetails);
                                order_items_lv.setAdapter(adapter);

                            } else if (status == -91) {
                                showToast(msg);
                                // The message is toasted before reLogin runs. The same -91 branch
                                // appears in all four replies.
                                PublicUtils.reLogin(SellerOrderDetailActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        // The progress bar is hidden on failure as well as on success. The
                        // exception code goes only to the log.
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

    /**
     * 去服务 或 快递发货
     */
    private void beginServiceOrExpressGoods() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.SELLER_SEND_ORDERS,
                map, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("确认订单 去服务返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                showToast("操作成功");
                                // On success this posts OrdersStatusEvent(true) on the default bus
                                // and then closes the screen after a delay.
                                EventBus eventBus = EventBus.getDefault();
                                eventBus.post(new OrdersStatusEvent(true));
                                closeActivity();
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SellerOrderDetailActivity.this);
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

    /**
     * 同意退款
     */
    private void agreeRefund() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.SELLER_AGREE_REFUND,
                map, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("同意退款返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                showToast("成功");
                                // Finishes at once and posts no event, unlike the send and refuse
                                // actions.
                                finish();
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SellerOrderDetailActivity.this);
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

    /**
     * 拒绝退款
     */
    private void refuseRefund() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.SELLER_REFUSE_REFUND,
                map, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("不同意退款返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                showToast("操作成功");
                                EventBus eventBus = EventBus.getDefault();
                                // Posts the event but keeps this screen open, and the views are
                                // not reloaded.
                                eventBus.post(new OrdersStatusEvent(true));
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SellerOrderDetailActivity.this);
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
                        // Uses a different failure text from the other three requests.
                        showToast("访问失败");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

    /**
     * 隐藏或者显示按钮
     *
     * @param statusOrder 订单状态
     * @param statusPay   支付状态
     */
    public void initButtonVisible(int statusOrder, int statusPay) {
        // The checks run in order, and later ones override earlier ones. Example: with statusOrder
        // 1 and statusPay 2, the send button is first shown, then hidden while both refund buttons
        // show. statusPay 3 hides the whole button row, and statusPay 5 with statusOrder 0 shows
        // the row and the send button. Other pairs leave the layout's visibility alone, apart from
        // the statusOrder 1 case.
        if (statusOrder == 1) {
            sendgoods_bt.setVisibility(View.VISIBLE);
        }

        if (statusPay == 2) {
            sendgoods_bt.setVisibility(View.GONE);
            agree_backmoney_bt.setVisibility(View.VISIBLE);
            unageen_backmoney_bt.setVisibility(View.VISIBLE);
        } else if (statusPay == 3) {
            buttons_ll.setVisibility(View.GONE);
        } else if (statusPay == 5 && statusOrder == 0) {
            buttons_ll.setVisibility(View.VISIBLE);
            sendgoods_bt.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // All four handled ids were registered in initData. Any other id falls through and nothing
        // happens.
        switch (v.getId()) {
            case R.id.contact_shop_tv://联系买家
                // An empty or not-yet-loaded phone makes the tap do nothing.
                if (!TextUtils.isEmpty(userPhone)) {
                    DialogUtil.showCallDialog(this, "是否联系买家？", userPhone);
                }
                break;
            case R.id.sendgoods_bt://发货
                beginServiceOrExpressGoods();
                break;
            case R.id.agree_backmoney_bt://同意退款
                agreeRefund();
                break;
            case R.id.unageen_backmoney_bt://拒绝退款
                refuseRefund();
                break;
        }
    }

    /**
     * Finishes the activity 500 ms later through mHandler rather than at once.
     */
    public void closeActivity() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 500);
    }

}
