/*
 * Lets the user pay a phone-recharge order, identified by the intent extras phoneOrdersId and
 * price, with either WeChat Pay or Alipay. Tapping a payment row ticks its checkbox and clears the
 * other. The confirm button then POSTs the order id to the matching server URL, which returns the
 * signed payment parameters. For Alipay, the returned payInfo string is paid on a background
 * thread and the result comes back to the main thread through mHandler; for WeChat, the parameters
 * go to the WeChat app through the IWXAPI built in initData, and the result arrives as a
 * WXpayEvent. On success both paths post OrderPayEvent and OrdersStatusEvent, show a toast, and
 * finish the activity after a short delay.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.OrderPayEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.WXpayEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.util.alipay.PayResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneChargePayActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.payment_total_tv)
    private TextView payment_total_tv;

    @ViewInject(R.id.wechat_pay_ll)
    private LinearLayout wechat_pay_ll;

    @ViewInject(R.id.alipay_pay_ll)
    private LinearLayout alipay_pay_ll;

    @ViewInject(R.id.wechat_cb)
    private CheckBox wechat_cb;

    @ViewInject(R.id.alipay_cb)
    private CheckBox alipay_cb;

    @ViewInject(R.id.confirm_pay_bt)
    private Button confirm_pay_bt;

    /**
     * Order id read from the launching intent and sent as the only POST parameter to both payment
     * URLs; if the extra is missing it stays null and is put into the map as null.
     */
    private String phoneOrdersId;
    /**
     * Only displayed; it is not sent in either payment request.
     */
    private double price;

    /*微信*/
    private IWXAPI api;

    /*支付宝*/
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_telephonechargepay);
        this.phoneOrdersId = getIntent().getStringExtra("phoneOrdersId");
        // A missing price extra defaults to 0, which then displays as "¥ 0.0".
        this.price = getIntent().getDoubleExtra("price", 0);
        // initView must run first because ViewUtils.inject fills the @ViewInject fields, and
        // initData dereferences payment_total_tv and the other views.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        this.initTopBarForLeft("支付方式");
    }

    private void initData() {
        // The WeChat API object is created and registered with the app id from resources before
        // any click can reach sendWXPayReq, which relies on it.
        this.api = WXAPIFactory.createWXAPI(this, this.getString(R.string.weixin_app_id));
        api.registerApp(getString(R.string.weixin_app_id));

        // Double concatenation uses Java's default formatting, so a price of 30 shows as "¥ 30.0"
        // and 12.5 as "¥ 12.5".
        payment_total_tv.setText("¥ " + this.price);

        confirm_pay_bt.setOnClickListener(this);
        alipay_pay_ll.setOnClickListener(this);
        wechat_pay_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Choosing a row ticks its checkbox and clears the other, so this path keeps at most one
        // method selected.
        switch (v.getId()) {
            case R.id.wechat_pay_ll:
                wechat_cb.setChecked(true);
                alipay_cb.setChecked(false);
                break;
            case R.id.alipay_pay_ll:
                alipay_cb.setChecked(true);
                wechat_cb.setChecked(false);
                break;
            case R.id.confirm_pay_bt:
                // Alipay is checked first, so if both boxes are ticked Alipay wins; if neither is
                // ticked the confirm tap does nothing.
                if (alipay_cb.isChecked()) {
                    initAliPayment();
                } else if (wechat_cb.isChecked()) {
                    getWXPayInfo();
                }
                break;
        }
    }


    /**
     * Requests WeChat prepay parameters for the order; the progress bar shown here is hidden in
     * both onSuccess and onFailure. With status 1 the data object is copied field by field into a
     * PayInfo, with server key mchId becoming partnerId and package becoming package1, and passed
     * to sendWXPayReq. Status -91 shows the server msg and calls PublicUtils.reLogin; any other
     * status only shows msg, falling back to the default text when msg is absent.
     */
    public void getWXPayInfo() {
        this.showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneOrdersId", this.phoneOrdersId);

        HttpUtil.doPostRequest(UrlsConstant.TELEPHONE_CHARGE_WEIXIN_PAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("微信支付初始化返回信息", responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If the response has no data object, optJSONObject returns null and the
                        // reads below throw a NullPointerException, which the generic catch
                        // prints.
                        JSONObject data_json = info_json.optJSONObject("data");
                        PayInfo info = new PayInfo();

                        info.prepay_id = data_json.optString("prepayId");
                        info.nonce_str = data_json.optString("nonceStr");
                        info.partnerId = data_json.optString("mchId");
                        info.package1 = data_json.optString("package");
                        info.appId = data_json.optString("appId");
                        info.timeStamp = data_json.optString("timestamp");
                        info.sign = data_json.optString("sign");

                        LogUtil.e(info.toString());
                        sendWXPayReq(info);
                    } else {
                        if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(TelephoneChargePayActivity.this);
                        } else {
                            showToast(msg);
                        }
                    }
                } catch (JSONException e) {

                } catch (Exception e) {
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
     * 发起请求请求支付宝
     */
    private void initAliPayment() {
        // Same request-and-dispatch pattern as getWXPayInfo, but against the Alipay URL. On status
        // 1 only data.payInfo is used, and an empty or missing payInfo ends the flow without any
        // message, with the progress bar already hidden.
        this.showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneOrdersId", this.phoneOrdersId);

        HttpUtil.doPostRequest(UrlsConstant.TELEPHONE_CHARGE_ALI_PAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("支付宝支付初始化返回信息", responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        String payInfo = data_json.optString("payInfo");
                        if (!TextUtils.isEmpty(payInfo)) {
                            alipay(payInfo);
                        }
                    } else {
                        if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(TelephoneChargePayActivity.this);
                        } else {
                            showToast(msg);
                        }
                    }
                } catch (JSONException e) {

                } catch (Exception e) {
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
     * 发起支付宝支付
     */
    private void alipay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread. Its
        // result string is wrapped in a Message tagged SDK_PAY_FLAG and sent to mHandler, so the
        // outcome is handled on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TelephoneChargePayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage and the
     * delayed finish in closeActivity run there; only SDK_PAY_FLAG messages are acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    // PayResult parses the raw result string, and only its resultStatus decides
                    // the branch below.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventBus.getDefault().post(new OrderPayEvent(true));
                        // The same two events are posted on WeChat success, so listeners get one
                        // success signal whichever channel was used.
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        showToast("支付成功");
                        closeActivity();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败");

                            pay_status_recovery();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 微信支付后的回調方法
     */
    public void onEventMainThread(WXpayEvent wxpayEvent) {
        // EventBus delivers a posted WXpayEvent here on the main thread because of the method
        // name, provided this activity is registered. Code 0 mirrors the Alipay success path; -1
        // and -2 only show a toast, and any other code is ignored, leaving the activity open.
        if (wxpayEvent.getCode() == 0) {
            EventBus.getDefault().post(new OrderPayEvent(true));
            EventBus.getDefault().post(new OrdersStatusEvent(true));
            showToast("支付成功");
            closeActivity();
        } else if (wxpayEvent.getCode() == -1) {
            showToast("支付失败");
        } else if (wxpayEvent.getCode() == -2) {
            showToast("支付取消");
        }
    }

    /**
     * Plain holder for the WeChat parameters parsed in getWXPayInfo; toString serves the log line
     * there and prints every field, sign included.
     */
    class PayInfo {
        public String partnerId;//微信支付商户号
        public String prepay_id;//预支付交易会话ID
        public String nonce_str;//随机字符串
        public String timeStamp;//时间戳
        public String sign;//签名
        public String package1;//扩展字段
        public String appId;//App_id

        @Override
        public String toString() {
            return "PayInfo{" +
                    "partnerId='" + partnerId + '\'' +
                    ", prepay_id='" + prepay_id + '\'' +
                    ", nonce_str='" + nonce_str + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", sign='" + sign + '\'' +
                    ", package1='" + package1 + '\'' +
                    ", appId='" + appId + '\'' +
                    '}';
        }
    }

    /**
     * Copies PayInfo one-to-one into a PayReq, with package1 going to packageValue, and hands it
     * to the WeChat app through api; the outcome is not read here but handled in
     * onEventMainThread.
     */
    private void sendWXPayReq(PayInfo info) {
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepay_id;
        req.nonceStr = info.nonce_str;
        req.timeStamp = info.timeStamp;
        req.packageValue = info.package1;
        req.sign = info.sign;
        api.sendReq(req);
    }

    private void pay_status_recovery() {

    }

    /**
     * Finishing is delayed 200 ms through mHandler, so it runs on the main thread after the
     * success toast has been queued.
     */
    public void closeActivity() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }
}
