/*
 * Shows one buyer order's details. onCreate reads orderId, Type and order_type from the intent,
 * then sends two asynchronous POSTs: one loads refund reasons into backMoneyReason, the other
 * loads the order detail. The detail's success callback fills the views and stores shop, price and
 * goods data in fields, so the click handler and the later actions only carry real data after that
 * callback has run. The refund, cancel and confirm-service requests share one reply pattern:
 * status 1 posts an OrdersStatusEvent and closes the screen after a short delay, status -91 sends
 * the user to log in again, and any other status shows the server's message as a toast. A
 * KillEvent also finishes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.SelectPayWayActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BuyerOrderAdapter;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetail_1Activity extends BaseFragmentActivity {
    // 日志輸出標志
    private static final String TAG = "OrderDetail_1Activity";
    /**
     * Views bound by ButterKnife.bind in onCreate; each of these fields is null until that call
     * has run.
     */
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.ll_finsih_pay)
    LinearLayout ll_finsih_pay;
    @BindView(R.id.dot)
    TextView dot;
    @BindView(R.id.dot2)
    TextView dot2;
    @BindView(R.id.dot3)
    TextView dot3;
    @BindView(R.id.fl_coupon)
    FrameLayout flCoupon;
    @BindView(R.id.fl_integral)
    FrameLayout flIntegral;
    @BindView(R.id.fl_pay_type)
    FrameLayout fl_pay_type;
    @BindView(R.id.fl_pei)
    FrameLayout fl_pei;
    @BindView(R.id.fl_yun)
    FrameLayout fl_yun;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.ll_scan_layout)
    LinearLayout ll_scan_layout;
    @BindView(R.id.v_xian)
    View v_xian;

    /**
     * ivPicType, tvExplain and tvMa make up the status header. Its icon and text are chosen in the
     * detail callback from the shop type id and statusOrder.
     */
    @BindView(R.id.iv_pic_type_detail)
    ImageView ivPicType;
    @BindView(R.id.tv_explain_detail)
    TextView tvExplain;
    @BindView(R.id.tv_ma_orderdetail)
    TextView tvMa;
    @BindView(R.id.tv_goods_sname)
    TextView tvGoodsSname;
    @BindView(R.id.tv_goods_sphone)
    TextView tvGoodsSphone;
    @BindView(R.id.tv_goods_sadress)
    TextView tvGoodsSadress;
    @BindView(R.id.tv_arrive_type)
    TextView tvArriveType;
    @BindView(R.id.tv_seller_shopname)
    TextView tvSellerShopname;
    @BindView(R.id.tv_seller_waiter)
    TextView tvSellerWaiter;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_order_totime)
    TextView tvOrderTotime;
    @BindView(R.id.tv_order_paytype)
    TextView tvOrderPaytype;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_coupon_juan)
    TextView tvCouponJuan;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_discount_price)
    TextView tvDiscountPrice;
    @BindView(R.id.tv_no_pay)
    TextView tv_no_pay;
    @BindView(R.id.order_goods_lv)
    ListViewForScrollView orderGoodsLv;
    @BindView(R.id.iv_orderdetail_pic)
    CircleImageView ivOrderdetailPic;
    @BindView(R.id.shop_name_tv)
    TextView shopNameTv;
    @BindView(R.id.rl_arrive)
    LinearLayout rlArrive;
    /**
     * tv1 to tv3 are the three progress step labels, filled by the statusOrder block in the detail
     * callback. tv1 turns red once the order is past status 0.
     */
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.iv_v1)
    ImageView ivV1;
    @BindView(R.id.iv_v2)
    ImageView ivV2;
    @BindView(R.id.iv_v3)
    ImageView ivV3;
    @BindView(R.id.iv_v4)
    ImageView ivV4;
    @BindView(R.id.tv_yun)
    TextView tv_yun;
    @BindView(R.id.tv_pei)
    TextView tv_pei;
    @BindView(R.id.rl_waiter)
    RelativeLayout rlWaiter;
    @BindView(R.id.rl_order_evaluate)
    RelativeLayout rl_order_evaluate;
    @BindView(R.id.rl_remarks)
    RelativeLayout rl_remarks;
    /**
     * Bound but not read or changed anywhere in this class.
     */
    @BindView(R.id.ll_goodsreceipt)
    LinearLayout llgoodsreceipt;

    // 数据
    private JSONArray goods_array;
    /**
     * Formats to exactly two decimals, e.g. 12.5 becomes "12.50" and 30 becomes "30.00". It is
     * static, so every instance shares one formatter.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Intent extra that selects the detail endpoint: "1" or "2".
     */
    private String Type;
    private String remark;
    /**
     * Sent as ordersId by every request in this class and passed on to the evaluate and payment
     * screens.
     */
    private String orderId;//订单id
    /**
     * Filled by getReasonList and replaced in full on each successful reply. showPaybackDialog
     * refuses to open while it is empty.
     */
    private ArrayList<String> backMoneyReason = new ArrayList<>();
    /**
     * The shop's phone number taken from the detail reply. The contact-seller tap only offers a
     * call when it is non-empty.
     */
    private String userPhone;
    /**
     * Payable total from the detail reply. It stays 0.0 until that reply arrives, which keeps
     * payForOrder from starting payment before then.
     */
    private double priceCount;
    /**
     * Sent as the payType extra by payForOrder. The detail callback reads payment type into a
     * local int of the same name, not into this field.
     */
    private String payType;
    /**
     * Numeric order status from the reply. The code maps the values 0, 1, 2, 3, 4, 7, 8 and 9 to
     * texts; any other value leaves the labels as they were.
     */
    private int statusOrder;
    /**
     * Compared against four fixed id strings to choose icons and wording. It is null before the
     * detail reply, so the consumption-code tap does nothing until then.
     */
    private String shopTypeId; //商家类型
    private String servicerId; //服务人员id
    private String servicerName;
    private String shopName; //商家名称
    private String shopId;
    /**
     * Shown after the "消费码:" prefix in tvMa for some statuses, and passed to
     * ConsumptionCodeActivity.
     */
    private String salesCode; //消费码
    private String pic;
    /**
     * One bean per element of the reply's orderDetail array, appended in the detail callback and
     * then handed to the goods list adapter.
     */
    private ArrayList<OrderBean.OrderDetailBean> orderDetails = new ArrayList<>();
    /**
     * onCreate overwrites this with the order_type extra, or -1 when the extra is absent. Only the
     * value 3 shows the evaluate row.
     */
    private int orderType = 0;

    /**
     * Runs in a fixed order: setContentView must come before ButterKnife.bind so the views exist,
     * and the extras must be read before the requests because getSellerOrderInfo uses Type and
     * orderId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_1);
        ButterKnife.bind(this);
        orderId = getIntent().getStringExtra("orderId");
        Type = getIntent().getStringExtra("Type");
        // getIntExtra returns the -1 default when no order_type extra was passed.
        orderType = getIntent().getIntExtra("order_type", -1);
        Log.e("orderType", orderType + "");
        initView();
        // Both requests run at once and each turns the progress bar on and off, so whichever reply
        // arrives first hides it while the other may still be pending.
        getReasonList();
        // 获取订单信息
        getSellerOrderInfo();
    }

    /**
     * Runs the xUtils view injection on this activity and sets the top bar title to "订单详情" (order
     * details).
     */
    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("订单详情");
    }

    /**
     * Adds nothing beyond the superclass; data is loaded only once, in onCreate, not again on
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One handler for six view ids, dispatched on the clicked view's id. The Bundle is only filled
     * and used by the evaluate case.
     */
    @OnClick({R.id.iv_pic_type_detail, R.id.rl_order_evaluate,
            R.id.btn_contact_seller, R.id.rl_waiter, R.id.rl_shop, R.id.rl_remarks})
    public void onClick(View view) {
        Bundle bd = new Bundle();
        switch (view.getId()) {
            case R.id.iv_pic_type_detail://消费码
                // Only opens the code screen once the label no longer reads the bare "消费码:"
                // prefix, i.e. a code was appended; shopTypeId is null until the detail request
                // succeeds, so a tap before then does nothing.
                if (("feb280f1210c4fefbfd86e33d30eda0a".equals(shopTypeId)) && !(tvMa.getText().toString().equals("消费码:"))) {
                    startActivity(new Intent(this, ConsumptionCodeActivity.class).putExtra("salesCode", salesCode).putExtra("shopName", shopName));
                }
                break;
            // Starts the shop screen and the waiter screen with no extras; they receive no shopId
            // or servicerId from here.
            case R.id.rl_shop://店铺
                startActivity(new Intent(this, ToShopShopDetailActivity.class));
                break;
            case R.id.rl_waiter://服务人员
                startActivity(new Intent(this, OrderDetailToWaiter.class));
                break;
            // Hands the evaluate screen the shop id, name and picture, the order id, and the goods
            // array serialized to JSON text under "goodlist". goods_array is only set once the
            // detail callback has run.
            case R.id.rl_order_evaluate:          // 点评
                bd.putString("pic", pic);
                bd.putString("shopId", shopId);
                bd.putString("ordersId", orderId);
                bd.putString("shopName", shopName);
                bd.putString("goodlist", goods_array.toString());
                Intent intent = new Intent();
                intent.setClass(OrderDetail_1Activity.this, EvaluateActivity.class);
                intent.putExtras(bd);
                OrderDetail_1Activity.this.startActivity(intent);
                LogUtil.e("mapList", goods_array.toString() + "");
                break;
            case R.id.rl_remarks: //备注
                startActivity(new Intent(this, RemarksActivity.class).putExtra("remark", remark));
                break;
            // The call dialog opens only when the detail reply supplied a non-empty shop phone.
            case R.id.btn_contact_seller://联系商家
                if (!TextUtils.isEmpty(userPhone)) {
                    DialogUtil.showCallDialog(this, "是否联系卖家？", userPhone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取订单信息
     */
    private void getSellerOrderInfo() {
        showProgressBar(true);
        final Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        String url = null;
        // Type "1" picks BUYER_ORDER_DETAIL_URL and Type "2" picks BUYER_ORDER_DETAIL_BUY_URL; for
        // any other value url stays null.
        if (Type.equals("1")) {
            url = UrlsConstant.BUYER_ORDER_DETAIL_URL;
        } else if (Type.equals("2")) {
            url = UrlsConstant.BUYER_ORDER_DETAIL_BUY_URL;
        }
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("买家订单详情返回结果", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt returns 0 when status is missing, which lands in the final else and
                    // shows msg. msg falls back to the network-error text when the reply has none.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        JSONObject json = data_json.optJSONObject("shop");
                        // getString throws JSONException if the shop object has no shopTypeId. The
                        // outer catch then ends the callback, and every view below keeps its
                        // layout value.
                        shopTypeId = json.getString("shopTypeId");//商家类型
                        statusOrder = data_json.optInt("statusOrder");//订单状态
                        salesCode = data_json.optString("salesCode");//消费码
                        // Each of the four shop type branches sets its own icon and maps
                        // statusOrder to header text. The first three also hide the explanation
                        // line.
                        if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                            ivPicType.setImageResource(R.drawable.icon_smfw2x);
                            tvExplain.setVisibility(View.GONE);
                            if (statusOrder == 0) {
                                tvMa.setText("买家未付款");
                            } else if (statusOrder == 1) {
                                tvMa.setText("买家已付款");
                            } else if (statusOrder == 2) {
                                tvMa.setText("人员未出发");
                            } else if (statusOrder == 3) {
                                tvMa.setText("人员已出发");
                            } else if (statusOrder == 4) {
                                tvMa.setText("人员已到达");
                            } else if (statusOrder == 7) {
                                tvMa.setText("服务已完成");
                            } else if (statusOrder == 8) {
                                tvMa.setText("服务已完成");
                            } else if (statusOrder == 9) {
                                tvMa.setText("订单已取消");
                            }
                        } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                            ivPicType.setImageResource(R.drawable.icon_ctds2x);
                            tvExplain.setVisibility(View.GONE);
                            if (statusOrder == 0) {
                                tvMa.setText("买家未付款");
                            } else if (statusOrder == 1) {
                                tvMa.setText("买家已付款");
                            } else if (statusOrder == 2) {
                                tvMa.setText("卖家已发货");
                            } else if (statusOrder == 3) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 4) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 7) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 8) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 9) {
                                tvMa.setText("订单已取消");
                            }
                        } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                            ivPicType.setImageResource(R.drawable.icon_spwsd2x);
                            tvExplain.setVisibility(View.GONE);
                            if (statusOrder == 0) {
                                tvMa.setText("买家未付款");
                            } else if (statusOrder == 1) {
                                tvMa.setText("买家已付款");
                            } else if (statusOrder == 2) {
                                tvMa.setText("卖家已发货");
                            } else if (statusOrder == 3) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 4) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 7) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 8) {
                                tvMa.setText("买家已收货");
                            } else if (statusOrder == 9) {
                                tvMa.setText("订单已取消");
                            }
                        } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                            ivPicType.setImageResource(R.drawable.icon_ddxf2x);
                            if (statusOrder == 0) {
                                tvMa.setText("买家未付款");
                                tvExplain.setVisibility(View.GONE);
                            } else if (statusOrder == 1) {
                                tvMa.setText("买家已付款");
                                tvExplain.setVisibility(View.GONE);
                            } else if (statusOrder == 2) {
                                tvMa.setText("消费码:" + salesCode);
                                tvExplain.setVisibility(View.VISIBLE);
                            } else if (statusOrder == 3) {
                                tvMa.setText("消费码:" + salesCode);
                                tvExplain.setVisibility(View.VISIBLE);
                            } else if (statusOrder == 4) {
                                tvMa.setText("消费码已使用");
                                tvExplain.setVisibility(View.GONE);
                            } else if (statusOrder == 7) {
                                tvMa.setText("消费码:" + salesCode);
                                tvExplain.setVisibility(View.VISIBLE);
                            } else if (statusOrder == 8) {
                                tvMa.setText("消费码已使用");
                                tvExplain.setVisibility(View.GONE);
                            } else if (statusOrder == 9) {
                                tvMa.setText("订单已取消");
                                tvExplain.setVisibility(View.GONE);
                            }
                        }
                        // 配送信息
                        tvGoodsSname.setText(data_json.optString("linkman"));//联系人
                        tvGoodsSphone.setText(data_json.optString("phone"));//联系电话
                        tvGoodsSadress.setText(data_json.optString("address"));//地址
                        // The original price is shown as the raw string from the reply, not passed
                        // through df.
                        tvOriginalPrice.setText("原价¥ " + data_json.optString("priceGoods"));//商品金额 原价:
                        tvOrderTotime.setText(data_json.optString("ctime"));
                        tvArriveType.setText(data_json.optString("comeTime"));
                        remark = data_json.optString("remark");

                        // The remarks row appears only when remark is non-empty. A tap on it
                        // passes this same string to RemarksActivity.
                        if (!remark.equals("")) {
                            rl_remarks.setVisibility(View.VISIBLE);
                        } else {
                            rl_remarks.setVisibility(View.GONE);
                        }

                        // This int is local to the callback. Codes 1 to 5 show the payment row
                        // with a method name (Alipay, WeChat, UnionPay, balance, cash on
                        // delivery); any other code hides the row.
                        int payType = data_json.optInt("payType");

                        if (payType == 1) {
                            fl_pay_type.setVisibility(View.VISIBLE);
                            tvOrderPaytype.setText("支付宝");
                        } else if (payType == 2) {
                            fl_pay_type.setVisibility(View.VISIBLE);
                            tvOrderPaytype.setText("微信");
                        } else if (payType == 3) {
                            fl_pay_type.setVisibility(View.VISIBLE);
                            tvOrderPaytype.setText("银联");
                        } else if (payType == 4) {
                            fl_pay_type.setVisibility(View.VISIBLE);
                            tvOrderPaytype.setText("余额");
                        } else if (payType == 5) {
                            fl_pay_type.setVisibility(View.VISIBLE);
                            tvOrderPaytype.setText("货到付款");
                        } else {
                            fl_pay_type.setVisibility(View.GONE);
                        }

                        String statusOrderMsg = data_json.optString("statusOrderMsg");//状态信息

                        // The evaluate row depends only on the order_type intent extra, not on
                        // statusOrder from the reply.
                        if (orderType == 3) {
                            rl_order_evaluate.setVisibility(View.VISIBLE);
                        } else {
                            rl_order_evaluate.setVisibility(View.GONE);
                        }

                        tvOrderNumber.setText(data_json.optString("ordersId"));
                        // df gives two decimals, e.g. priceCount 30 shows "总计¥ 30.00".
                        priceCount = data_json.optDouble("priceCount");
                        tvTotalPrice.setText("总计¥ " + df.format(priceCount));//支付金额

                        String priceGoods = data_json.optString("priceGoods");//商品金额

                        // optDouble returns NaN for a missing key. NaN > 0 is false, so a missing
                        // price hides its row instead of showing "NaN".
                        double priceCoupon = data_json.optDouble("priceCoupon");//优惠券
                        double priceScore = data_json.optDouble("priceScore");//积分
                        double priceSend = data_json.optDouble("priceSend");//配送费
                        double priceLogistics = data_json.optDouble("priceLogistics");//物流费

                        // Plain string concatenation is used here, not df, e.g. priceCoupon 5.0
                        // shows "-￥5.0". The discount label is hidden along with the coupon row
                        // when there is no coupon.
                        if (priceCoupon > 0) {
                            flCoupon.setVisibility(View.VISIBLE);
                            tvCouponJuan.setText("-￥"+priceCoupon+"");
                            tvDiscountPrice.setText("优惠价￥"+priceCoupon);
                        } else {
                            flCoupon.setVisibility(View.GONE);
                            tvDiscountPrice.setVisibility(View.GONE);
                        }

                        // Logistics fee row: shown with "￥" and the raw double when positive,
                        // hidden otherwise.
                        if (priceLogistics > 0) {
                            fl_yun.setVisibility(View.VISIBLE);
                            tv_yun.setText("￥"+priceLogistics+"");
                        } else {
                            fl_yun.setVisibility(View.GONE);
                        }

                        if (priceSend > 0) {
                            fl_pei.setVisibility(View.VISIBLE);
                            tv_pei.setText("￥"+priceSend+"");
                        } else {
                            fl_pei.setVisibility(View.GONE);
                        }

                        if (priceScore > 0) {
                            flIntegral.setVisibility(View.VISIBLE);
                            tvIntegral.setText("-￥" + priceScore+"");
                        } else {
                            flIntegral.setVisibility(View.GONE);
                        }

                        // Stores the shop name, phone and id for the click handler, then loads the
                        // shop picture into the round avatar. The placeholder image is used while
                        // it loads and if it fails.
                        shopName = json.optString("name");
                        tvSellerShopname.setText(json.optString("name"));//店铺name
                        userPhone = json.optString("phone");
                        shopId = json.optString("shopId");
                        GlideImgManager.glideLoader(OrderDetail_1Activity.this, json.optString("pic"), R.mipmap.empty_photo1_1, R.mipmap.empty_photo1_1, ivOrderdetailPic);//店铺head
                        shopNameTv.setText(json.optString("name"));//店铺name

                        // Fills the three progress steps. Statuses are grouped 0, 1–2, 3–4, 7–8
                        // and 9, and within each group the wording depends on the shop type id.
                        // For example, statusOrder 3 with the last type id gives "买家已付款",
                        // "消费码已发出", "买家未使用".
                        if (statusOrder == 0) {

                            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                                tv1.setText("买家未付款");
                                tv2.setText("人员未出发");
                                tv3.setText("服务未完成");
                            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                                tv1.setText("买家未付款");
                                tv2.setText("卖家未发货");
                                tv3.setText("买家未收货");
                            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                                tv1.setText("买家未付款");
                                tv2.setText("人员未出发");
                                tv3.setText("买家未收货");
                            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                                tv1.setText("买家未付款");
                                tv2.setText("消费码未发出");
                                tv3.setText("买家未使用");
                            }
                        } else if ((statusOrder == 1) || (statusOrder == 2)) {
                            tv1.setTextColor(OrderDetail_1Activity.this.getResources().getColor(R.color.red));
                            tv1.setText("买家已付款");
                            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                                tv2.setText("人员未出发");
                                tv3.setText("服务未完成");
                            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                                tv2.setText("卖家未发货");
                                tv3.setText("买家未收货");
                            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                                tv2.setText("人员未出发");
                                tv3.setText("买家未收货");
                            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                                tv2.setText("消费码未发出");
                                tv3.setText("买家未使用");
                            }

                        } else if ((statusOrder == 3) || (statusOrder == 4)) {
                            tv1.setTextColor(OrderDetail_1Activity.this.getResources().getColor(R.color.red));
                            tv1.setText("买家已付款");
                            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                                tv2.setText("人员已出发");
                                tv3.setText("服务未完成");
                            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                                tv2.setText("卖家已发货");
                                tv3.setText("买家未收货");
                            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                                tv2.setText("人员已出发");
                                tv3.setText("买家未收货");
                            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                                tv2.setText("消费码已发出");
                                tv3.setText("买家未使用");
                            }
                        } else if ((statusOrder == 7) || (statusOrder == 8)) {
                            tv1.setTextColor(OrderDetail_1Activity.this.getResources().getColor(R.color.red));
                            tv1.setText("买家已付款");
                            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                                tv2.setText("人员已出发");
                                tv3.setText("服务已完成");
                            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                                tv2.setText("卖家已发货");
                                tv3.setText("买家已收货");
                            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                                tv2.setText("人员已出发");
                                tv3.setText("买家已收货");
                            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                                tv2.setText("消费码已发出");
                                tv3.setText("买家已使用");
                            }
                        } else if (statusOrder == 9) {
                            tv1.setTextColor(OrderDetail_1Activity.this.getResources().getColor(R.color.red));
                            tv1.setText("订单已取消");
                            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                                tv2.setText("人员已出发");
                                tv3.setText("服务已完成");
                            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                                tv2.setText("卖家已发货");
                                tv3.setText("买家已收货");
                                tvExplain.setText("");
                            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                                tv2.setText("人员已出发");
                                tv3.setText("买家已收货");
                            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                                tv2.setText("消费码已发出");
                                tv3.setText("买家已使用");
                            }
                        }

                        // This block runs after the earlier price block with the same conditions,
                        // so the bare numbers set here are the final text, e.g. priceCoupon 5.0
                        // ends up as "5.0". tvDiscountPrice keeps the text set earlier.
                        if (priceCoupon > 0) {
                            flCoupon.setVisibility(View.VISIBLE);
                            tvCouponJuan.setText(priceCoupon+"");
                        } else {
                            flCoupon.setVisibility(View.GONE);
                        }

                        if (priceScore > 0) {
                            flIntegral.setVisibility(View.VISIBLE);
                            tvIntegral.setText(priceScore+"");
                        } else {
                            flIntegral.setVisibility(View.GONE);
                        }

                        if (priceSend > 0) {
                            fl_pei.setVisibility(View.VISIBLE);
                            tv_pei.setText(priceSend+"");
                        } else {
                            fl_pei.setVisibility(View.GONE);
                        }

                        if (priceLogistics > 0) {
                            fl_yun.setVisibility(View.VISIBLE);
                            tv_yun.setText(priceLogistics+"");
                        } else {
                            fl_yun.setVisibility(View.GONE);
                        }

                        // optJSONArray returns null when orderDetail is missing or not an array.
                        // The length call then throws, and the outer catch ends the callback
                        // before the adapter is set.
                        goods_array = data_json.optJSONArray("orderDetail");//订单详情列表

                        // Each element is cast to JSONObject. goodsPrice uses getDouble, so a
                        // missing price throws and stops the loop; goodsName and goodsCount fall
                        // back to "" and 0.
                        for (int i=0;i < goods_array.length();i++){
                            JSONObject goods_json = (JSONObject) goods_array.get(i);
                            OrderBean.OrderDetailBean bean = new OrderBean.OrderDetailBean();
                            String goodsName = goods_json.optString("goodsName");//商品名称
                            double goodsPrice = goods_json.getDouble("goodsPrice");
                            int goodsCount = goods_json.optInt("goodsCount");//商品数量
                            bean.setGoodsName(goodsName);
                            bean.setGoodsPrice(goodsPrice);
                            bean.setGoodsCount(goodsCount);
                            orderDetails.add(bean);
                        }

                        LogUtil.e(TAG, orderDetails.size() + "--------------" );

                        // The adapter is created after the loop, so the list shows every parsed
                        // goods row at once.
                        BuyerOrderAdapter.OrderGoodsAdapter adapter = new BuyerOrderAdapter.OrderGoodsAdapter(OrderDetail_1Activity.this, orderDetails);
                        orderGoodsLv.setAdapter(adapter);

                        // Service-staff id and name are kept in fields; nothing else in this class
                        // reads them.
                        servicerId = data_json.optString("servicerId");//服务人员id
                        servicerName = data_json.optString("servicerName");

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(OrderDetail_1Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }

            // Network failure: hides the progress bar, shows the generic connection message, and
            // logs the exception code; no field is changed.
            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 退款提示
     */
    private void showPaybackDialog() {
        if (backMoneyReason.size() == 0) {
            showToast("获取退款理由列表失败，请重试");
        } else {
            DialogUtil.showMoneyBackReasonDialog(this, backMoneyReason, new DialogUtil.DialogStringBack() {
                @Override
                public void clickOK(String str) {
                    applyRefund(str);
                }

                @Override
                public void clickNO(String str) {

                }
            });
        }
    }

    /**
     * 申请退款
     */
    private void applyRefund(String reason) {
        showProgressBar(true);
        final Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        map.put("reason", reason);
        HttpUtil.doPostRequest(UrlsConstant.APPLY_REFUND_ORDERS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("提交退款申请返回信息", responseInfo.result);
                // Only JSONException is caught here, so a reply that is not JSON is logged and
                // leaves the screen open with the progress bar already hidden.
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("已申请");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(OrderDetail_1Activity.this);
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
     * 获取退款理由列表
     */
    private void getReasonList() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_REFUND_REASON_LIST, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("获取退款理由返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject getJsonArray = new JSONObject(info_json.optString("data"));
                        JSONArray jsonArray = getJsonArray.getJSONArray("reasonList");
                        // The list is cleared before adding, so a repeated call replaces the
                        // reasons instead of duplicating them. Each reason's summary is added in
                        // server order.
                        backMoneyReason.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            backMoneyReason.add(json.optString("summary"));
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(OrderDetail_1Activity.this);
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
     * 取消订单
     */
    private void cancelOrder() {
        showProgressBar(true);
        final Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.CANCEL_ORDERLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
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
                        PublicUtils.reLogin(OrderDetail_1Activity.this);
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
     * 立即支付
     */
    private void payForOrder() {
        if (priceCount <= 0) {
            return;
        }
        Intent intent = new Intent(this, SelectPayWayActivity.class);
        intent.putExtra("ordersId", orderId);
        intent.putExtra("countPrice", priceCount);
        intent.putExtra("payType", payType);
        startActivity(intent);
    }

    /**
     * 确认服务已完成
     */
    private void confirmOrderServed() {
        showProgressBar(true);
        final Map<String, String> map = new HashMap<>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.CONFIRM_ORDER_SERVED, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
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
                        PublicUtils.reLogin(OrderDetail_1Activity.this);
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
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the main looper.
     */
    private final Handler mHandler = new Handler();

    /**
     * Calls finish 500 ms later instead of at once. Every caller shows a toast just before this.
     */
    public void closeActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * EventBus delivers events to methods with this name on the main thread; any KillEvent
     * received finishes this screen right away.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * Converts dp to pixels by scaling with the display density and adding 0.5 before the int
     * cast, which rounds positive results to the nearest pixel. For example, 10 dp at density 1.5
     * gives 15.5, which becomes 15, and 3 dp at density 1.5 gives 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
