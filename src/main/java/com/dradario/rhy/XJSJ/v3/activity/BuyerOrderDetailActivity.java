/*
 * Shows one buyer's order, loaded by the id passed in the intent, and lets the buyer act on it.
 * onCreate injects the views, wires every action to onClick, then starts two independent POST
 * requests. One fills the screen and the state fields (shop phone, shop id, pay type, total); the
 * other fills the refund reason list. initVisible picks which action buttons appear from the order
 * and payment status codes. Cancel, refund and confirm requests post an OrdersStatusEvent on
 * success and close the screen after a short delay, while pay and comment open other screens with
 * the order id.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BuyerOrderAdapter;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling for every wired view goes through the single onClick below, switching on the view
 * id.
 */
public class BuyerOrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.buyer_name_tv)
    private TextView buyer_name_tv;
    @ViewInject(R.id.buyer_phone_tv)
    private TextView buyer_phone_tv;
    @ViewInject(R.id.address_tv)
    private TextView address_tv;
    @ViewInject(R.id.shop_name_tv)
    private TextView shop_name_tv;
    @ViewInject(R.id.contact_shop_tv)
    private TextView contact_shop_tv;
    @ViewInject(R.id.order_items_lv)
    private ListViewForScrollView order_items_lv;
    @ViewInject(R.id.orders_status_tv)
    private TextView orders_status_tv;
    @ViewInject(R.id.order_id_tv)
    private TextView order_id_tv;
    @ViewInject(R.id.remark_tv)
    private TextView remark_tv;

    @ViewInject(R.id.order_time_tv)
    private TextView order_time_tv; //下单时间
    @ViewInject(R.id.money_total_tv) //总价 实付
    private TextView money_total_tv;

    @ViewInject(R.id.order_cancel_bt)
    private Button order_cancel_bt;
    @ViewInject(R.id.order_pay_bt)
    private Button order_pay_bt;

    @ViewInject(R.id.apply_payback_bt) //申请退款
    private Button apply_payback_bt;
    @ViewInject(R.id.confirm_served_bt)
    private Button confirm_served_bt;

    @ViewInject(R.id.comment_now_bt)
    private Button comment_now_bt;
    @ViewInject(R.id.quick_bt)
    private Button quick_bt;

    @ViewInject(R.id.buttons_ll)
    private LinearLayout buttons_ll;
    @ViewInject(R.id.is_showrefuse_ll) //退款理由
    private LinearLayout is_showrefuse_ll;
    @ViewInject(R.id.refuse_reason_tv)
    private TextView refuse_reason_tv;


    /**
     * Order id from the launching intent; every request and outgoing intent sends it under the key
     * "ordersId".
     */
    private String orderId;
    /**
     * Holds the shop's phone from the detail response and stays null until that response arrives,
     * so contact and urge clicks do nothing before then.
     */
    private String userPhone;
    private String shopId;
    private String payType;//支付方式
    /**
     * Order total from the detail response; it stays 0.0 until the detail loads, which keeps
     * payForOrder from opening the pay screen early.
     */
    private double priceCount;

    /**
     * Always two decimals, e.g. 12.5 becomes "12.50" and 3.14159 becomes "3.14".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Filled only by getReasonList; showPaybackDialog refuses to open while it is empty.
     */
    private ArrayList<String> backMoneyReason = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so runnables posted by closeActivity run there
     * too.
     */
    private final Handler mHandler = new Handler();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_order_detail);
        // The incoming key is "orderId", while outgoing requests use "ordersId"; a missing or
        // empty extra finishes the screen before any view is injected or request sent.
        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            finish();
        } else {
            // initView must come first, because initData calls setOnClickListener on the injected
            // fields, which are null until injection.
            initView();
            initData();
        }
    }

    private void initView() {
        // Binds every ViewInject field by its id; it needs the layout set in onCreate to be in
        // place first.
        ViewUtils.inject(this);
        initTopBarForLeft("订单详情");
    }

    private void initData() {
        contact_shop_tv.setOnClickListener(this);
        order_cancel_bt.setOnClickListener(this);
        order_pay_bt.setOnClickListener(this);
        apply_payback_bt.setOnClickListener(this);
        confirm_served_bt.setOnClickListener(this);
        comment_now_bt.setOnClickListener(this);
        quick_bt.setOnClickListener(this);

        // Both requests run in parallel and may complete in either order; neither reads the
        // other's results.
        getSellerOrderInfo();
        getReasonList();
    }

    /**
     * On status 1 fills every detail view, stores shop data in the fields and builds the goods
     * list; parse exceptions are caught without a message, so a malformed body can leave the
     * screen partly filled.
     */
    private void getSellerOrderInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.BUYER_ORDER_DETAIL_URL, map, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("买家订单详情返回结果", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt yields 0 when status is absent, so a body without status falls into
                    // the final branch and toasts msg.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        buyer_name_tv.setText(data_json.optString("linkman"));
                        buyer_phone_tv.setText(data_json.optString("phone"));
                        address_tv.setText(data_json.optString("address"));

                        // statusOrder defaults to -1, so a missing value matches no branch in
                        // initVisible; statusPay defaults to 0, so a missing pay status is handled
                        // like status 0.
                        initVisible(data_json.optInt("statusOrder", -1), data_json.optInt("statusPay"));
                        orders_status_tv.setText(data_json.optString("statusOrderMsg"));
                        order_id_tv.setText(data_json.optString("ordersId"));

                        // Stored for payForOrder as well as shown, e.g. 25 shows as "¥ 25.00".
                        priceCount = data_json.optDouble("priceCount");
                        money_total_tv.setText("¥ " + df.format(priceCount));
                        data_json.optString("priceGoods");
                        data_json.optDouble("priceCoupon");
                        data_json.optString("priceScore");
                        remark_tv.setText("我的留言:" + data_json.optString("remark"));
                        order_time_tv.setText(data_json.optString("ctime"));
                        data_json.optString("ptime");
                        data_json.optString("utime");
                        String refundReason = data_json.optString("refundReason");
                        // The refund panel is only ever made visible here; an empty reason leaves
                        // it as the layout defines.
                        if (!TextUtils.isEmpty(refundReason)) {
                            is_showrefuse_ll.setVisibility(View.VISIBLE);
                            refuse_reason_tv.setText("退款理由：" + refundReason);
                        }

                        JSONObject shop_json = data_json.optJSONObject("shop");
                        shop_name_tv.setText(shop_json.optString("name"));
                        // The shop phone feeds both the contact and urge dialogs; shopId and
                        // payType are forwarded by onClick and payForOrder.
                        userPhone = shop_json.optString("phone");
                        shopId = shop_json.optString("shopId");
                        payType = shop_json.optString("payType");

                        JSONArray goods_array = data_json.optJSONArray("orderDetail");
                        ArrayList<OrderBean.OrderDetailBean> orderDetails = new ArrayList<>();
                        for (int i = 0; i < goods_array.length(); i++) {
                            JSONObject goods_json = (JSONObject) goods_array.get(i);
                            OrderBean.OrderDetailBean bean = new OrderBean.OrderDetailBean();
                            bean.setGoodsName(goods_json.optString("goodsName"));
                            // Unlike the opt calls, getDouble throws when goodsPrice is missing or
                            // not numeric; the exception skips the rest of the loop, and the
                            // adapter is not set.
                            bean.setGoodsPrice(goods_json.getDouble("goodsPrice"));
                            bean.setGoodsPic(goods_json.optString("goodsPic"));
                            bean.setGoodsCount(goods_json.optInt("goodsCount"));
                            bean.setGoodsFormat(goods_json.optString("goodsFormat"));
                            orderDetails.add(bean);
                        }
                        BuyerOrderAdapter.OrderGoodsAdapter adapter = new BuyerOrderAdapter.OrderGoodsAdapter(BuyerOrderDetailActivity.this, orderDetails);
                        order_items_lv.setAdapter(adapter);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(BuyerOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }

            @Override public void onFailure(HttpException e, String errorMessage) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void showPaybackDialog() {
        // Reasons load asynchronously at start; if that request failed or has not returned, the
        // buyer gets a retry toast instead of an empty dialog.
        if (backMoneyReason.size() == 0) {
            showToast("获取退款理由列表失败，请重试");
        } else {
            DialogUtil.showMoneyBackReasonDialog(this, backMoneyReason, new DialogUtil.DialogStringBack() {
                // The chosen reason string goes straight into the refund request; clickNO does
                // nothing.
                @Override public void clickOK(String reason) {
                    applyRefund(reason);
                }

                @Override public void clickNO(String reason) {
                }
            });
        }
    }

    /**
     * Posts the order id and reason; on success the screen reports the change and closes,
     * otherwise it stays open with the server's message.
     */
    private void applyRefund(String reason) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        map.put("reason", reason);
        HttpUtil.doPostRequest(UrlsConstant.APPLY_REFUND_ORDERS, map, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("提交退款申请返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("已申请");
                        // Listeners of OrdersStatusEvent receive true; the screen then closes
                        // after closeActivity's delay.
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(BuyerOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(HttpException e, String errorMessage) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void getReasonList() {
        showProgressBar(true);
        // Sent with no parameters, since the reason list does not depend on the order.
        HttpUtil.doPostRequest(UrlsConstant.GET_REFUND_REASON_LIST, null, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("获取退款理由返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // data is read as a string and parsed again, which works whether the
                        // server sends an object or a JSON-encoded string.
                        JSONObject reason_json = new JSONObject(info_json.optString("data"));
                        JSONArray jsonArray = reason_json.getJSONArray("reasonList");
                        // Cleared before refilling, so repeated loads do not duplicate reasons.
                        backMoneyReason.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Each entry contributes its summary; a missing summary adds an empty
                            // string.
                            backMoneyReason.add(json.optString("summary"));
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(BuyerOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(HttpException e, String errorMessage) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    //根据订单状态和支付状态显示对应的按钮
    public void initVisible(int orderStatu, int payStatu) {
        // Buttons are only ever shown here, never hidden, apart from buttons_ll; combinations not
        // listed keep their layout visibility. For example, pay status 1 with order status 3 shows
        // urge, refund and confirm, while pay status 1 with order status 5 changes nothing.
        if (payStatu == 0) {
            order_cancel_bt.setVisibility(View.VISIBLE);
            order_pay_bt.setVisibility(View.VISIBLE);
            if (orderStatu == 9) {
                // With pay status 0 and order status 9, cancel and pay are set visible, yet their
                // whole row is hidden.
                buttons_ll.setVisibility(View.INVISIBLE);
            }
        } else if (payStatu == 1) {
            if (orderStatu == 1 || orderStatu == 2) {
                apply_payback_bt.setVisibility(View.VISIBLE);
                quick_bt.setVisibility(View.VISIBLE);
            } else if (orderStatu == 3) {
                quick_bt.setVisibility(View.VISIBLE);
                apply_payback_bt.setVisibility(View.VISIBLE);
                confirm_served_bt.setVisibility(View.VISIBLE);
            } else if (orderStatu == 4) {
                apply_payback_bt.setVisibility(View.VISIBLE);
                confirm_served_bt.setVisibility(View.VISIBLE);
            } else if (orderStatu == 7) {
                comment_now_bt.setVisibility(View.VISIBLE);
            }
        } else if (payStatu == 4) {
            if (orderStatu == 3) {
                quick_bt.setVisibility(View.VISIBLE);
                apply_payback_bt.setVisibility(View.VISIBLE);
                confirm_served_bt.setVisibility(View.VISIBLE);
            } else if (orderStatu == 4) {
                apply_payback_bt.setVisibility(View.VISIBLE);
                confirm_served_bt.setVisibility(View.VISIBLE);
            }
        } else if (payStatu == 5) {
            // Pay status 5 is the only branch that sets buttons_ll VISIBLE, alongside cancel,
            // confirm or comment depending on the order status.
            if (orderStatu == 0 || orderStatu == 1 || orderStatu == 2) {
                buttons_ll.setVisibility(View.VISIBLE);
                order_cancel_bt.setVisibility(View.VISIBLE);
            } else if (orderStatu == 3 || orderStatu == 4) {
                confirm_served_bt.setVisibility(View.VISIBLE);
                buttons_ll.setVisibility(View.VISIBLE);
            } else if (orderStatu == 7) {
                buttons_ll.setVisibility(View.VISIBLE);
                comment_now_bt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_shop_tv:
                // Contact and urge both open a call dialog to the same shop phone, differing only
                // in the prompt text.
                if (!TextUtils.isEmpty(userPhone)) DialogUtil.showCallDialog(this, "是否联系卖家？", userPhone);
                break;
            case R.id.quick_bt:
                if (!TextUtils.isEmpty(userPhone)) DialogUtil.showCallDialog(this, "是否催单？", userPhone);
                break;
            case R.id.order_cancel_bt:
                cancelOrder();
                break;
            case R.id.order_pay_bt:
                payForOrder();
                break;
            case R.id.apply_payback_bt:
                showPaybackDialog();
                break;
            case R.id.confirm_served_bt:
                confirmOrderServed();
                break;
            case R.id.comment_now_bt:
                // The comment screen receives the order id and the shopId from the detail
                // response, which is null if that response has not arrived.
                Intent intent = new Intent(this, AddGoodsCommentActivity.class);
                intent.putExtra("ordersId", orderId);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Same request and response pattern as applyRefund, with only the order id sent.
     */
    private void cancelOrder() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.CANCEL_ORDERLIST_URL, map, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("取消订单返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("订单已取消");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(BuyerOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(HttpException e, String errorMessage) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void payForOrder() {
        // A total of 0 or below, including the default before the detail loads, opens nothing.
        if (priceCount <= 0) {
            return;
        }
        Intent intent = new Intent(this, SelectPayWayActivity.class);
        intent.putExtra("ordersId", orderId);
        // Passed as a double extra, so the receiver has to read it with getDoubleExtra.
        intent.putExtra("countPrice", priceCount);
        intent.putExtra("payType",payType);
        startActivity(intent);
    }

    /**
     * Same pattern again; a confirmed order reports the change through OrdersStatusEvent and
     * closes the screen.
     */
    private void confirmOrderServed() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.CONFIRM_ORDER_SERVED, map, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("确认订单返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("服务已确认");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(BuyerOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(HttpException e, String errorMessage) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    public void closeActivity() {
        // Delays finish by 500 ms after the success toast; the status event is already posted by
        // then, so listeners do not rely on this screen still existing.
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * EventBus matches this method by its name and delivers KillEvent on the main thread, closing
     * the screen at once without the delay used by closeActivity.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
