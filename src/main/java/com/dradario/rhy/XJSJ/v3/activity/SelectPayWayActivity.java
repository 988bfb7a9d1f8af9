/*
 * Lets the user pay one order, named by the intent's order id and total, by account balance,
 * Alipay, WeChat Pay or payment on delivery. onCreate reads the intent extras. initData then shows
 * only the methods listed in payType and wires the four method rows and the confirm button to
 * onClick. onClick keeps the check boxes exclusive and, on confirm, starts the request for
 * whichever method is checked; balance payment first checks the stored balance and whether a pay
 * password exists, then collects it in a dialog. Every success path posts OrderPayEvent and
 * OrdersStatusEvent on EventBus and calls closeActivity; Alipay reports back through mHandler and
 * WeChat through onEventMainThread(WXpayEvent).
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrderPayEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.WXpayEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.util.alipay.PayResult;
import com.dradario.rhy.XJSJ.v3.view.PayPswdEditText;
import com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity1;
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

/**
 * @Description: 选择支付方式
 * @PackageName: com.dradario.rhy.XJSJ.v3.activity
 */
public class SelectPayWayActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Each row click checks its own box and clears the other three, and the confirm branch tests
     * the boxes in the order balance, Alipay, WeChat, on delivery.
     */
    @ViewInject(R.id.balance_cb)
    private CheckBox balance_cb;
    @ViewInject(R.id.alipay_cb)
    private CheckBox alipay_cb;
    @ViewInject(R.id.wechat_cb)
    private CheckBox wechat_cb;
    @ViewInject(R.id.comepay_cb)
    private CheckBox comepay_cb;

    @ViewInject(R.id.confirm_pay_bt)
    private Button confirm_pay_bt;
    /**
     * initData only ever sets these rows VISIBLE, so a method missing from payType keeps whatever
     * visibility the layout gives it.
     */
    @ViewInject(R.id.balance_pay_ll)
    private LinearLayout balance_pay_ll;
    @ViewInject(R.id.alipay_pay_ll)
    private LinearLayout alipay_pay_ll;
    @ViewInject(R.id.wechat_pay_ll)
    private LinearLayout wechat_pay_ll;
    @ViewInject(R.id.come_pay_ll)
    private LinearLayout come_pay_ll;
    @ViewInject(R.id.payment_total_tv)
    private TextView payment_total_tv;

    /**
     * Created on the first call to dialog_Showpassword and reused afterwards, together with
     * paypswd_pet and close_iv, which are looked up from its inflated view.
     */
    private Dialog dialog_password;  // 支付密码弹出框
    private PayPswdEditText paypswd_pet;
    private ImageView close_iv;

    /**
     * Created and registered in initData and used by sendWXPayReq to hand the payment request to
     * WeChat.
     */
    private IWXAPI api;    // 微信的api
    /**
     * Comes from the "countPrice" extra and defaults to 0 when the extra is absent; onClick
     * compares it with the user's balance.
     */
    private double moneyTotal;
    /**
     * Sent as "ordersId" for Alipay, WeChat and on-delivery payment, but as "ordersCode" for
     * balance payment.
     */
    private String order_id;
    /**
     * Comma-separated method codes, for example "0,2"; initData maps 0 to balance, 1 to WeChat, 2
     * to Alipay and 3 to on delivery.
     */
    private String payType = "";

    /**
     * The what value that alipay() puts on its message so that mHandler can pick out the Alipay
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built as a field while the activity is constructed on the main thread, so the result that
     * the background pay thread sends here is handled on the UI thread, where the toasts and
     * closeActivity can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the raw string returned by PayTask.pay in alipay().
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The events go out before closeActivity so that listening screens refresh
                        // the order's state.
                        EventBus.getDefault().post(new OrderPayEvent(true));
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        showToast("支付成功");
                        closeActivity();
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    } else {
                        showToast("支付失败");
                        pay_status_recovery(); // 支付状态恢复(成可以支付状态)
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpayway);
        // getStringExtra gives null for a missing extra; a null or empty payType skips the
        // visibility loop in initData.
        order_id = this.getIntent().getStringExtra("ordersId");
        moneyTotal = this.getIntent().getDoubleExtra("countPrice", 0);
        payType = this.getIntent().getStringExtra("payType");

        System.out.println("###### order_id=" + order_id);
        System.out.println("###### moneyTotal=" + moneyTotal);
        System.out.println("###### payType=" + payType);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("支付方式");
    }

    private void initData() {
        // The same app id from resources is used both to create the API object and to register the
        // app.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
        api.registerApp(getString(R.string.weixin_app_id));
        // Plain double concatenation, so a total of 10 shows "¥ 10.0" and 12.5 shows "¥ 12.5".
        payment_total_tv.setText("¥ " + moneyTotal);
        confirm_pay_bt.setOnClickListener(this);
        balance_pay_ll.setOnClickListener(this); // 点击选中余额支付
        alipay_pay_ll.setOnClickListener(this);  // 点击选中支付宝支付
        wechat_pay_ll.setOnClickListener(this);  // 点击选中微信支付
        come_pay_ll.setOnClickListener(this);  // 点击选中到付

        // The balance is kept as a string on the user info; onClick parses this same value before
        // allowing balance payment.
        balance_cb.setText("余额¥ " + MyApplication.getInstance().getUserInfo().getBalance());

        // 根据payType显示可用的支付方式
        if (!TextUtils.isEmpty(payType)) {
            // For example "0,3" makes the balance and on-delivery rows visible; codes outside 0 to
            // 3 match no case and are ignored.
            String[] pays = payType.split(",");
            for (String payWay : pays
                    ) {
                switch (payWay) {
                    case "0":
                        balance_pay_ll.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        wechat_pay_ll.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        alipay_pay_ll.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        come_pay_ll.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Row clicks only change which box is checked; no payment request is sent until
        // confirm_pay_bt is pressed.
        switch (v.getId()) {
            case R.id.wechat_pay_ll:
                wechat_cb.setChecked(true);
                balance_cb.setChecked(false);
                alipay_cb.setChecked(false);
                comepay_cb.setChecked(false);
                break;
            case R.id.balance_pay_ll:
                balance_cb.setChecked(true);
                alipay_cb.setChecked(false);
                wechat_cb.setChecked(false);
                comepay_cb.setChecked(false);
                break;
            case R.id.alipay_pay_ll:
                alipay_cb.setChecked(true);
                balance_cb.setChecked(false);
                wechat_cb.setChecked(false);
                comepay_cb.setChecked(false);
                break;

            case R.id.confirm_pay_bt:
                if (balance_cb.isChecked()) {//余额支付  判断余额 弹出密码支付框
                    // Only a strictly larger total is refused, so with a total of 50.0 a balance
                    // of "30.00" stops here with a toast, while a balance of "50.00" goes on to
                    // the password check.
                    if (moneyTotal > Double.parseDouble(MyApplication.getInstance().getUserInfo().getBalance())) {
                        showToast("余额不够支付!");
                        return;
                    }
                    // The server is asked whether a pay password exists before any password dialog
                    // is shown.
                    isHavePayPSWD();
                } else if (alipay_cb.isChecked()) {//支付宝支付
                    initAliPayment();
                } else if (wechat_cb.isChecked()) {//微信支付
                    getWXPayInfo();
                } else if (comepay_cb.isChecked()) {//到付
                    comePay();
                } else showToast("请选择支付方式");
                break;
            case R.id.come_pay_ll:
                wechat_cb.setChecked(false);
                balance_cb.setChecked(false);
                alipay_cb.setChecked(false);
                comepay_cb.setChecked(true);
                break;
        }
    }

    // 判断是否存在支付密码
    private void isHavePayPSWD() {
        // Sent without parameters. isSet 0 opens SetPayPwdActivity1 and isSet 1 opens the password
        // dialog; any other value, including the -1 default when the key is missing, does nothing.
        HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_PAY_PSWD_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "是否设置过支付密码" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // The response convention is shared by every request in this class: status 1
                    // is success, -91 shows msg and calls PublicUtils.reLogin, and anything else
                    // only shows msg. msg falls back to the connection-error text when the server
                    // sends none.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {  // 成功
                        JSONObject data_json = info_json.optJSONObject("data");
                        if (data_json != null) {
                            int isSet = data_json.optInt("isSet", -1);
                            if (isSet == 0) {  // 未设置
                                startActivity(new Intent(SelectPayWayActivity.this, SetPayPwdActivity1.class));
                            } else if (isSet == 1) {  // 设置
                                //弹出密码支付窗口
                                dialog_Showpassword();
                            }
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SelectPayWayActivity.this);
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

    // 到付
    private void comePay() {
        // The spinner stays up until one of the two callbacks hides it.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", order_id);
        HttpUtil.doPostRequest(UrlsConstant.COMEPAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "到付返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // A status of 1 with no data object is treated as neither success nor
                        // failure and shows nothing.
                        if (data_json != null) {
                            EventBus.getDefault().post(new OrderPayEvent(true));
                            EventBus.getDefault().post(new OrdersStatusEvent(true));
                            showToast("交易成功请等待");
                            closeActivity();
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SelectPayWayActivity.this);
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
     * @Title: dialog_Showpassword
     * @Description: 余额支付密码框
     */
    public void dialog_Showpassword() {
        // Views are inflated only on the first call, so the password field and close button stay
        // the same objects for the life of the activity.
        if (dialog_password == null) {
            dialog_password = new Dialog(SelectPayWayActivity.this, R.style.DefaultDialog);
            dialog_password.setCancelable(true);
            dialog_password.setCanceledOnTouchOutside(true);
            LinearLayout viewDialog = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.dialog_pay_password, null);
            paypswd_pet = (PayPswdEditText) viewDialog.findViewById(R.id.paypswd_pet);
            close_iv = (ImageView) viewDialog.findViewById(R.id.close_iv);
            dialog_password.setContentView(viewDialog);
        }
        // The listeners are set again on every call; for close_iv the new listener replaces the
        // one set on an earlier call.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_password.dismiss();
                // Clearing on close means the next time the dialog opens the input starts empty.
                paypswd_pet.clearEdit();
            }
        });
        paypswd_pet.setOnEditTextListener(new PayPswdEditText.OnEditTextListener() {
            @Override
            public void inputComplete(int state, String password) {
                // The dialog is dismissed before the password is sent and the input is cleared
                // afterwards; the state argument is not used.
                dialog_password.dismiss();
                balancePay(password);
                paypswd_pet.clearEdit();
            }
        });
        paypswd_pet.getSoftKeyBoard();
        dialog_password.show();

        // The width is set after show(), so the dialog spans the display minus 20 pixels; a
        // 1080-pixel-wide display gives 1060.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog_password.getWindow().getAttributes();
        p.width = d.getWidth() - 20;

        dialog_password.getWindow().setAttributes(p);
    }

    /**
     * @Description: 余额支付
     */
    private void balancePay(String passwordPay) {
        // The order goes up as "ordersCode" together with the entered password, and the server
        // checks both.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersCode", order_id);
        map.put("passwordPay", passwordPay);
        HttpUtil.doPostRequest(UrlsConstant.BALANCE_PAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("余额支付初始化返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        EventBus.getDefault().post(new OrderPayEvent(true));
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        // Only balance payment posts ChangeUserInfoEvent, because it is the only
                        // path that spends the stored balance shown in balance_cb.
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                        showToast("支付成功");
                        closeActivity();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SelectPayWayActivity.this);
                    } else {
                        showToast(msg);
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
     * 支付宝支付接口
     */
    private void initAliPayment() {
        // The server returns a payInfo string for this order, which alipay() passes to the Alipay
        // SDK.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", order_id);
        HttpUtil.doPostRequest(UrlsConstant.ALI_PAY_URL, map, new RequestCallBack<String>() {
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
                        // If data is missing, optJSONObject returns null and the
                        // NullPointerException falls into the general catch below, so nothing is
                        // shown to the user.
                        String payInfo = data_json.optString("payInfo");
                        // An empty payInfo leaves the screen as it was, with the spinner already
                        // hidden.
                        if (!TextUtils.isEmpty(payInfo)) {
                            alipay(payInfo);
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SelectPayWayActivity.this);
                    } else {
                        showToast(msg);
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
     * Holds the WeChat Pay fields read from the server so that sendWXPayReq can copy them into a
     * PayReq.
     */
    class PayInfo {
        public String partnerId;
        public String prepay_id;
        public String nonce_str;
        public String timeStamp;
        public String sign;
        /**
         * Holds the server's "package" value; package itself is a reserved word in Java and cannot
         * be used as a field name.
         */
        public String package1;
        public String appId;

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
     * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands its
     * result string to mHandler.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SelectPayWayActivity.this);
                String result = alipay.pay(payInfo, true);
                // what is set to SDK_PAY_FLAG so that mHandler's switch reaches the Alipay case,
                // and obj carries the raw result for PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 微信支付初始化
    public void getWXPayInfo() {
        // The server signs the WeChat order and returns the fields that PayReq needs.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", order_id);
        HttpUtil.doPostRequest(UrlsConstant.WEIXIN_PAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("微信支付初始化返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // The server's keys map to PayReq fields, for example "mchId" becomes
                        // partnerId and "prepayId" becomes prepayId.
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
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SelectPayWayActivity.this);
                    } else {
                        showToast(msg);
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
     * sendReq only hands the request to WeChat; the outcome comes back later through
     * onEventMainThread(WXpayEvent), not to this method.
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

    // 微信支付 回调
    public void onEventMainThread(WXpayEvent wxpayEvent) {
        // EventBus delivers this method on the main thread because of its onEventMainThread name.
        // Code 0 is handled as success like the other paths, -1 as failure and -2 as cancel; any
        // other code gives no feedback.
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

    private void pay_status_recovery() {
        //TODO 支付状态恢复
    }

    /**
     * 关闭当前Activity，跳转至订单Activity
     */
    public void closeActivity() {
        // Every successful payment ends here, opening the buyer orders screen and finishing this
        // one.
        startActivity(new Intent(SelectPayWayActivity.this, BuyerOrdersActivity.class));
        finish();
    }

    /**
     * Finishes without opening the orders screen, unlike closeActivity.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
