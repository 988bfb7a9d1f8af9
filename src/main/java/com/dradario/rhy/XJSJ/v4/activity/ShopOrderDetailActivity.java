/*
 * Shows one order's details to the buyer and offers follow-up actions on it. onCreate reads the
 * order id, shop name, shop-type id, Type and picture from the launching Intent. It then starts
 * two POST requests: one for the refund-reason list and one for the order detail. The detail reply
 * fills the text rows, sets statusOrder and servicerName, and calls initData to draw the progress
 * labels from statusOrder and shopTypeId. It also fills the goods list and stores shopId,
 * userPhone and remark, which the click handler passes to other screens. The refund, cancel and
 * confirm calls each post an OrdersStatusEvent on success and close the screen after a short
 * delay.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.MyApplication;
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
public class ShopOrderDetailActivity extends BaseFragmentActivity {
    private static final String TAG = "ShopOrderDetailActivity";
    /**
     * Shop-type id from the Intent, compared with four fixed ids in initData and in the detail
     * reply; equals is called on it directly, so it must be non-null by the time the reply
     * arrives.
     */
    String shopTypeId;
    private String userPhone; //卖家电话
    String salesCode;     //消费码
    String servicerId;      //服务人员id
    String servicerName;    //服务人员姓名
    String shopId;          //店铺id
    /**
     * Either "1" or "2": it picks the detail endpoint in getSellerOrderInfo and the header layout
     * at the end of initData. It is read from the Intent both in onCreate and again in initData.
     */
    String Type;
    String remark;
    /**
     * Numeric order state from the detail reply. initData has branches only for 0, 1 or 2, 3 or 4,
     * and 7 or 8; any other value leaves the progress labels and step icons as the layout defines
     * them.
     */
    int statusOrder;
    private String orderId;
    private String shopName, pic, payType;
    /**
     * Total from the detail reply. It is shown through df, and payForOrder passes it on only when
     * it is above zero.
     */
    private double priceCount;


    @BindView(R.id.shop_name_tv)
    TextView shopNameTv;
    @BindView(R.id.iv_pic_type)
    ImageView ivPicType;
    @BindView(R.id.ll_finsih_pay)
    LinearLayout ll_finsih_pay;
    @BindView(R.id.tv_goods_sname)
    TextView tvGoodsSname;
    @BindView(R.id.tv_goods_sphone)
    TextView tvGoodsSphone;
    @BindView(R.id.tv_goods_sadress)
    TextView tvGoodsSadress;
    @BindView(R.id.order_goods_lv)
    ListViewForScrollView orderGoodsLv;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_discount_price)
    TextView tvDiscountPrice;
    @BindView(R.id.tv_coupon_juan)
    TextView tvCouponJuan;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_order_totime)
    TextView tvOrderTotime;
    @BindView(R.id.tv_arrive_type)
    TextView tvArriveType;
    @BindView(R.id.v_xian)
    View v_xian;

    /**
     * Formats with exactly two decimals, e.g. 12.5 becomes "12.50". Only the total uses it; the
     * other price rows concatenate the raw double, so 3.0 prints as "3.0".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoporderdetail);
        // Binding must happen before any @BindView field is touched; the picture and shop name set
        // just below depend on it.
        ButterKnife.bind(this);
        orderId = getIntent().getStringExtra("orderId");
        shopName = getIntent().getStringExtra("shopName");
        shopTypeId = getIntent().getStringExtra("shopTypeId");
        Type = getIntent().getStringExtra("Type");
        pic = getIntent().getStringExtra("pic");
        LogUtil.e(TAG, shopName + "----------" + pic + "--------shopTypeId" + shopTypeId);
        // Loads the shop picture from the URL passed in the Intent into the round image view.
        MyApplication.getInstance().getImageLoader().displayImage(pic, ivOrderdetailPic, MyApplication.option1_1);
        shopNameTv.setText(shopName);
        // Refund reasons and order detail are requested back to back and arrive independently;
        // initView starts the detail request.
        getReasonList();
        initView();
    }

    /**
     * Runs xUtils view injection, sets the top bar title, and starts the detail request, whose
     * reply is what finally calls initData.
     */
    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("订单详情");
        getSellerOrderInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws the order-progress area from statusOrder, shopTypeId and servicerName. It must run
     * only after the detail reply has set those fields, which is why the reply handler calls it
     * rather than onCreate.
     */
    private void initData() {
        Type = getIntent().getStringExtra("Type");
        LogUtil.e(TAG, "====TYPe" + Type);
        // Chooses the shop-type icon. An id outside these four leaves the icon as the layout sets
        // it.
        if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
            ivPicType.setImageResource(R.drawable.icon_smfw2x);
        } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {//超市
            ivPicType.setImageResource(R.drawable.icon_ctds2x);
        } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
            ivPicType.setImageResource(R.drawable.icon_spwsd2x);
        } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
            ivPicType.setImageResource(R.drawable.icon_ddxf2x);
        }
        // Unpaid state: the paid row is hidden and the scan row is disabled. None of the four step
        // icons and not tvMa is changed here.
        if (statusOrder == 0) {//待付款
            tv_no_pay.setVisibility(View.GONE);
            ll_finsih_pay.setVisibility(View.GONE);
            // Disabling ll_scan keeps the consumption-code screen from opening through its click
            // case while the order is unpaid.
            ll_scan.setEnabled(false);
            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {//服务
                tv1.setText("买家未付款");
                tv2.setText("人员未出发");
                tv3.setText("服务未完成");
            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {//超市
                tv1.setText("买家未付款");
                tv2.setText("卖家未发货");
                tv3.setText("买家未收货");
            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                tv1.setText("买家未付款");
                tv2.setText("人员未出发");
                tv3.setText("买家未收货");
            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {//消费券
                tv1.setText("买家未付款");
                tv2.setText("消费码未发出");
                tv3.setText("买家未使用");
            }
        } else if (statusOrder == 1 || statusOrder == 2) {//待接单订单
            tv_no_pay.setVisibility(View.GONE);
            ll_finsih_pay.setVisibility(View.VISIBLE);

            ivV1.setVisibility(View.GONE);
            ivV2.setVisibility(View.VISIBLE);
            ivV3.setVisibility(View.GONE);
            ivV4.setVisibility(View.GONE);


            tv1.setText("买家已付款");
            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {//服务
                tv2.setText("人员未出发");
                tv3.setText("服务未完成");
                tvMa.setText("服务人员未出发");
                tvExplain.setText("请耐心等待");
            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {//超市
                tv2.setText("卖家未发货");
                tv3.setText("买家未收货");
                tvMa.setText("卖家未发货");
                tvExplain.setText("请耐心等待");
            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                tv2.setText("人员未出发");
                tv3.setText("买家未收货");
                tvMa.setText("配送员未出发");
                tvExplain.setText("请耐心等待");
            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {//消费券
                tv2.setText("消费码未发出");
                tv3.setText("买家未使用");
                tvMa.setText("消费码未发出");
                tvExplain.setText("请耐心等待");
            }
        } else if (statusOrder == 3 || statusOrder == 4) {//待收货
            tv_no_pay.setVisibility(View.GONE);
            ll_finsih_pay.setVisibility(View.VISIBLE);

            ivV1.setVisibility(View.GONE);
            ivV2.setVisibility(View.GONE);
            ivV3.setVisibility(View.VISIBLE);
            ivV4.setVisibility(View.GONE);

            tv1.setText("买家已付款");
            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {//服务
                tv2.setText("人员已出发");
                tv3.setText("服务未完成");
                tvMa.setText("服务人员已出发");
                tvExplain.setText("服务人员：" + servicerName);
            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {//超市
                tv2.setText("卖家已发货");
                tv3.setText("买家未收货");
                tvMa.setText("卖家已发货");
                tvExplain.setText("请耐心等待你的包裹");
            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                tv2.setText("人员已出发");
                tv3.setText("买家未收货");
                tvMa.setText("配送人员已出发");
                tvExplain.setText("配送人员：" + servicerName);
            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {//消费券
                tv2.setText("消费码已发出");
                tv3.setText("买家未使用");
                tvExplain.setText("");
            }

        } else if (statusOrder == 7 || statusOrder == 8) {
            tv_no_pay.setVisibility(View.GONE);
            ll_finsih_pay.setVisibility(View.VISIBLE);

            ivV1.setVisibility(View.GONE);
            ivV2.setVisibility(View.GONE);
            ivV3.setVisibility(View.GONE);
            ivV4.setVisibility(View.VISIBLE);

            tv1.setText("买家已付款");
            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {//服务
                tv2.setText("人员已出发");
                tv3.setText("服务已完成");
                tvMa.setText("服务已完成");
                tvExplain.setText("服务人员：" + servicerName);
            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {//超市
                tv2.setText("卖家已发货");
                tv3.setText("买家已收货");
                tvMa.setText("买家已收货");
                tvExplain.setText("");
            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                tv2.setText("人员已出发");
                tv3.setText("买家已收货");
                tvMa.setText("买家已收货");
                tvExplain.setText("配送人员：" + servicerName);
            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {//消费券
                tv2.setText("消费码已发出");
                tv3.setText("买家已使用");
                tvExplain.setText("");
            }
        }

        LogUtil.e(TAG, "====TYPe" + Type);
        // Type "1" shows the fl frame. Type "2" hides the paid row, the divider and fl, and
        // left-aligns the top row. Any other value changes none of these.
        if (Type.equals("1")) {
            fl.setVisibility(View.VISIBLE);
        } else if (Type.equals("2")) {
            LogUtil.e(TAG, "店铺类型" + MyApplication.getInstance().getShopInfo().getShopTypeId());
            // This hides ll_finsih_pay even when the status branch above made it visible, because
            // it runs after the branch.
            ll_finsih_pay.setVisibility(View.GONE);
            v_xian.setVisibility(View.GONE);
            int w0 = ll_top.getWidth();
            int h0 = ll_top.getHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w0, h0);
            ll_top.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            fl.setVisibility(View.GONE);
        }
    }

    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.iv_orderdetail_pic)
    CircleImageView ivOrderdetailPic;
    @BindView(R.id.ll_goodsreceipt)
    LinearLayout llgoodsreceipt;
    @BindView(R.id.rl_order_evaluate)
    RelativeLayout rl_order_evaluate;
    @BindView(R.id.rl_remarks)
    RelativeLayout rl_remarks;
    @BindView(R.id.rl_waiter)
    RelativeLayout rlWaiter;
    @BindView(R.id.rl_arrive)
    LinearLayout rlArrive;
    @BindView(R.id.ll_scan)
    LinearLayout ll_scan;
    @BindView(R.id.tv_no_pay)
    TextView tv_no_pay;
    @BindView(R.id.iv_v1)
    ImageView ivV1;
    @BindView(R.id.iv_v2)
    ImageView ivV2;
    @BindView(R.id.iv_v3)
    ImageView ivV3;
    @BindView(R.id.iv_v4)
    ImageView ivV4;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.tv_ma)
    TextView tvMa;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_seller_shopname)
    TextView tvSellerShopname;
    @BindView(R.id.tv_seller_waiter)
    TextView tvSellerWaiter;

    @BindView(R.id.fl_coupon)
    FrameLayout flCoupon;//优惠券
    @BindView(R.id.fl_integral)
    FrameLayout flIntegral;//积分抵扣
    @BindView(R.id.fl_pei)
    FrameLayout fl_pei;
    @BindView(R.id.tv_pei)
    TextView tv_pei;
    @BindView(R.id.fl_yun)
    FrameLayout fl_yun;
    @BindView(R.id.tv_yun)
    TextView tv_yun;

    @BindView(R.id.fl_pay_type)
    FrameLayout fl_pay_type;
    @BindView(R.id.tv_order_paytype)
    TextView tvOrderPaytype;

    /**
     * A single handler serves the bound clicks; each case opens a screen or a dialog, using fields
     * filled by the detail reply.
     */
    @OnClick({R.id.rl_shop, R.id.rl_waiter, R.id.rl_order_evaluate, R.id.rl_remarks, R.id.btn_contact_seller, R.id.ll_scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_shop:
                startActivity(new Intent(this, ToShopShopDetailActivity.class));
                break;
            case R.id.rl_waiter:
                startActivity(new Intent(this, OrderDetailToWaiter.class));
                break;
            // Collects the goods names from orderDetails and passes them with shopId, orderId, pic
            // and shopName to the evaluate screen. The list is empty until the detail reply has
            // added rows.
            case R.id.rl_order_evaluate:
                ArrayList<String> strings = new ArrayList<>();
                for (OrderBean.OrderDetailBean detail : orderDetails) {
                    strings.add(detail.getGoodsName());
                }
                startActivity(new Intent(this, EvaluateActivity.class)
                        .putExtra("shopId", shopId).putExtra("ordersId", orderId).putExtra("pic", pic)
                        .putExtra("shopName", shopName).putStringArrayListExtra("arr", strings));
                break;
            case R.id.rl_remarks:
                startActivity(new Intent(this, RemarksActivity.class).putExtra("remark", remark));
                break;
            // The dialog opens only after the reply has set a non-empty seller phone; before that,
            // or with an empty phone, the tap does nothing.
            case R.id.btn_contact_seller:
                if (!TextUtils.isEmpty(userPhone)) {
                    DialogUtil.showCallDialog(this, "是否联系卖家？", userPhone);
                }
                break;
            case R.id.ll_scan:
                startActivity(new Intent(this, ConsumptionCodeActivity.class));

                break;
        }
    }


    /**
     * Filled by getReasonList, which clears it before every fill. showPaybackDialog refuses to
     * open the dialog while it is empty.
     */
    private ArrayList<String> backMoneyReason = new ArrayList<String>();//退款理由

    /**
     * Goods rows added by the detail reply. The same list is handed to the list adapter and read
     * by the evaluate click.
     */
    ArrayList<OrderBean.OrderDetailBean> orderDetails = new ArrayList<>();

    /**
     * Posts ordersId to the detail endpoint chosen by Type and fills the screen from the reply.
     * The reply uses status 1 for success, -91 to send the user back to login, and any other value
     * to show msg.
     */
    private void getSellerOrderInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        // The url stays null when Type is neither "1" nor "2".
        String url = null;
        if (Type.equals("1")) {
            url = UrlsConstant.BUYER_ORDER_DETAIL_URL;
        } else if (Type.equals("2")) {
            url = UrlsConstant.BUYER_ORDER_DETAIL_BUY_URL;
        }

        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("买家订单详情返回结果",
                        responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt returns 0 when status is missing, so such a reply takes the last
                    // branch and shows msg or its default text.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    // Order matters inside this branch: statusOrder and servicerName must be set
                    // before initData, and the voucher tvMa override must come after it.
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        tvGoodsSname.setText(data_json.optString("linkman"));
                        tvGoodsSphone.setText(data_json.optString("phone"));
                        tvGoodsSadress.setText(data_json.optString("address"));
                        tvOriginalPrice.setText("原价¥ " + data_json.optString("priceGoods"));
                        tvOrderTotime.setText(data_json.optString("ctime"));
                        tvArriveType.setText(data_json.optString("comeTime"));
                        // optString returns an empty string when remark is missing, so the remarks
                        // row is hidden in that case.
                        remark = data_json.optString("remark");
                        if (!remark.equals("")) {
                            rl_remarks.setVisibility(View.VISIBLE);
                        } else {
                            rl_remarks.setVisibility(View.GONE);
                        }

                        // This local int is the numeric pay method from the reply. Codes 1 to 5
                        // show a label; anything else, including a missing value (0), hides the
                        // row. The String field payType used by payForOrder is a separate
                        // variable.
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
                        String statusOrderMsg = data_json.optString("statusOrderMsg");
                        // The evaluate row is hidden for the four listed status texts and for
                        // every Type "2" order, whatever its status.
                        if (statusOrderMsg.equals("待付款") || statusOrderMsg.equals("已取消") || statusOrderMsg.equals("已退款") || statusOrderMsg.equals("已评价") || Type.equals("2")) {
                            rl_order_evaluate.setVisibility(View.GONE);
                        } else {
                            rl_order_evaluate.setVisibility(View.VISIBLE);
                        }

                        // Stored before initData is called, since initData reads both fields.
                        statusOrder = data_json.optInt("statusOrder");
                        servicerName = data_json.optString("servicerName");
                        LogUtil.e(TAG, statusOrder + "---------statusOrder");
                        // initData also fills tvMa; the code further down replaces it with the
                        // consumption-code text only for voucher orders whose code has been issued.
                        initData();
                        tvOrderNumber.setText(data_json.optString("ordersId"));
                        // optDouble yields NaN for a missing key. NaN > 0 is false, so a missing
                        // price hides its row in the checks below.
                        priceCount = data_json.optDouble("priceCount");
                        tvTotalPrice.setText("总计¥ " + df.format(priceCount));
                        data_json.optString("priceGoods");
                        // Coupon, score, delivery and logistics amounts each decide whether their
                        // row is shown. The first pass writes them with a currency prefix, e.g.
                        // priceCoupon 5.0 gives "-￥5.0".
                        double priceCoupon = data_json.optDouble("priceCoupon");
                        double priceScore = data_json.optDouble("priceScore");
                        double priceSend = data_json.optDouble("priceSend");
                        double priceLogistics = data_json.optDouble("priceLogistics");
                        if (priceCoupon > 0) {
                            flCoupon.setVisibility(View.VISIBLE);
                            tvCouponJuan.setText("-￥" + priceCoupon + "");
                            tvDiscountPrice.setText("优惠价￥" + priceCoupon);
                        } else {
                            flCoupon.setVisibility(View.GONE);
                            tvDiscountPrice.setVisibility(View.GONE);
                        }
                        if (priceLogistics > 0) {
                            fl_yun.setVisibility(View.VISIBLE);
                            tv_yun.setText("￥" + priceLogistics + "");
                        } else {
                            fl_yun.setVisibility(View.GONE);
                        }
                        if (priceSend > 0) {
                            fl_pei.setVisibility(View.VISIBLE);
                            tv_pei.setText("￥" + priceSend + "");
                        } else {
                            fl_pei.setVisibility(View.GONE);
                        }
                        if (priceScore > 0) {
                            flIntegral.setVisibility(View.VISIBLE);
                            tvIntegral.setText("-￥" + priceScore + "");
                        } else {
                            flIntegral.setVisibility(View.GONE);
                        }
                        JSONObject shop_json = data_json.optJSONObject("shop");
                        tvSellerShopname.setText(shop_json.optString("name"));
                        userPhone = shop_json.optString("phone");
                        shopId = shop_json.optString("shopId");
                        // This second pass runs after the first, and its texts replace the ones
                        // set above. With priceCoupon 5.0 the coupon row ends up showing "5.0";
                        // the discount text set earlier is not touched again.
                        if (priceCoupon > 0) {
                            flCoupon.setVisibility(View.VISIBLE);
                            tvCouponJuan.setText(priceCoupon + "");
                        } else {
                            flCoupon.setVisibility(View.GONE);
                        }
                        if (priceScore > 0) {
                            flIntegral.setVisibility(View.VISIBLE);
                            tvIntegral.setText(priceScore + "");
                        } else {
                            flIntegral.setVisibility(View.GONE);
                        }
                        if (priceSend > 0) {
                            fl_pei.setVisibility(View.VISIBLE);
                            tv_pei.setText(priceSend + "");
                        } else {
                            fl_pei.setVisibility(View.GONE);
                        }
                        if (priceLogistics > 0) {
                            fl_yun.setVisibility(View.VISIBLE);
                            tv_yun.setText(priceLogistics + "");
                        } else {
                            fl_yun.setVisibility(View.GONE);
                        }
                        LogUtil.e(TAG,
                                shop_json.optString("name") + "-----"
                                        + shop_json.optString("pic"));
                        JSONArray goods_array = data_json
                                .optJSONArray("orderDetail");
                        LogUtil.e(TAG,
                                goods_array.length() + "--------------");
                        // Each element becomes one OrderDetailBean appended to orderDetails. A
                        // second successful reply would append to the rows already there.
                        for (int i = 0; i < goods_array.length(); i++) {
                            JSONObject goods_json = (JSONObject) goods_array
                                    .get(i);
                            OrderBean.OrderDetailBean bean = new OrderBean.OrderDetailBean();
                            bean.setGoodsName(goods_json
                                    .optString("goodsName"));
                            // Unlike the opt calls, getDouble throws when goodsPrice is missing or
                            // not numeric. That leaves the loop for the catch, so the adapter
                            // below is not set and later fields are not stored.
                            bean.setGoodsPrice(goods_json
                                    .getDouble("goodsPrice"));
                            bean.setGoodsCount(goods_json
                                    .optInt("goodsCount"));
                            orderDetails.add(bean);
                        }
                        LogUtil.e(TAG,
                                orderDetails.size() + "--------------");
                        BuyerOrderAdapter.OrderGoodsAdapter adapter = new BuyerOrderAdapter.OrderGoodsAdapter(ShopOrderDetailActivity.this,
                                orderDetails);
                        orderGoodsLv.setAdapter(adapter);

                        // Only for the voucher shop type in states 3, 4, 7 or 8 does tvMa show the
                        // code; this replaces whatever initData wrote there.
                        salesCode = data_json.optString("salesCode");
                        if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")
                                && (statusOrder == 3 || statusOrder == 4 || statusOrder == 7 || statusOrder == 8)) {
                            tvMa.setText("消费码：" + salesCode);
                        }
                        servicerId = data_json.optString("servicerId");

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }

            // On a transport failure, the progress bar is hidden and a fixed connection-error
            // toast is shown; the screen keeps whatever it already displayed.
            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * Opens the reason picker only when getReasonList has filled backMoneyReason. OK passes the
     * chosen text to applyRefund; NO does nothing.
     */
    private void showPaybackDialog() {
        if (backMoneyReason.size() == 0) {
            showToast("获取退款理由列表失败，请重试");
        } else {
            DialogUtil
                    .showMoneyBackReasonDialog(
                            this,
                            backMoneyReason,
                            new DialogUtil.DialogStringBack() {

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

    //申请退款
    private void applyRefund(String reason) {
        // Posts ordersId and the chosen reason. On status 1 it shows a toast, posts
        // OrdersStatusEvent(true) and closes the screen after the delay in closeActivity.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        map.put("reason", reason);
        HttpUtil.doPostRequest(UrlsConstant.APPLY_REFUND_ORDERS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("提交退款申请返回信息",
                        responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("已申请");
                        // OrdersStatusEvent(true) is posted before closing, for EventBus
                        // subscribers elsewhere in the app.
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * Posts with no parameters to fetch refund reasons and keeps each entry's summary text in
     * backMoneyReason.
     */
    private void getReasonList() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_REFUND_REASON_LIST, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("获取退款理由返回信息",
                        responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        // With org.json, optString on a nested object returns its JSON text, so
                        // re-parsing works whether data arrives as an object or as a JSON-encoded
                        // string.
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        JSONArray jsonArray = data_json.getJSONArray("reasonList");
                        // Clearing first means a repeat call replaces the list instead of adding
                        // duplicates.
                        backMoneyReason.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            backMoneyReason.add(json.optString("summary"));
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * @Description: 取消订单
     */
    private void cancelOrder() {
        // Posts ordersId to the cancel endpoint and, on status 1, notifies subscribers and closes
        // the screen after the delay, like applyRefund.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.CANCEL_ORDERLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("取消订单返回信息",
                        responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("订单已取消");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * @Description: 去付款
     */
    private void payForOrder() {
        // A total of zero or below starts no payment. Otherwise the order id, total and the String
        // field payType go to the pay-method screen.
        if (priceCount <= 0) {
            return;
        } else {
            Intent intent = new Intent(this, SelectPayWayActivity.class);
            intent.putExtra("ordersId", orderId);
            intent.putExtra("countPrice", priceCount);
            intent.putExtra("payType", payType);
            startActivity(intent);
        }
    }

    /**
     * 确认订单送达
     */
    private void confirmOrderServed() {
        // Posts ordersId to the served-confirmation endpoint; on status 1 it shows "服务已确认", posts
        // the status event and closes the screen after the delay.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.CONFIRM_ORDER_SERVED, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("确认订单返回信息",
                        responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("服务已确认");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopOrderDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * Created during field initialisation, so it posts to the thread that constructed the
     * activity, which Android does on the main thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Calls finish 500 ms later instead of at once, so the toast shown just before the call
     * appears while the screen is still open.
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
     * greenrobot EventBus calls this on the main thread for each posted KillEvent while the
     * activity is registered, and it finishes the screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel for positive
     * values. For example, with density 2.0, 10 dp gives 20.5, which truncates to 20; with density
     * 1.5, 15 dp gives 23.0, which gives 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
