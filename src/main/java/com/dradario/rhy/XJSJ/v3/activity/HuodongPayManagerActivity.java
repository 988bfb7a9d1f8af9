/*
 * Lets the user pay a group-buy activity order with account balance, Alipay or WeChat Pay, after
 * the order id and total arrive as intent extras. Tapping a payment row selects one method, and
 * the confirm button starts that method's server request. Balance first checks whether a pay
 * password exists, then opens a password dialog and posts the payment. Alipay runs the SDK's
 * blocking PayTask on a worker thread and hands the result to mHandler on the main thread. WeChat
 * sends a PayReq built from server data, and its outcome comes back through
 * onEventMainThread(WXpayEvent); each success posts OrderPayEvent and finishes the page after a
 * delay.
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

public class HuodongPayManagerActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Message tag that alipay() sets and mHandler's only case matches, so the Alipay result string
     * reaches the main thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    @ViewInject(R.id.payment_total_tv)
    private TextView payment_total_tv;//总价
    @ViewInject(R.id.balance_cb)
    private CheckBox balance_cb;//余额支付
    @ViewInject(R.id.alipay_cb)
    private CheckBox alipay_cb;//支付宝支付
    @ViewInject(R.id.wechat_cb)
    private CheckBox wechat_cb;//微信支付
    @ViewInject(R.id.balance_pay_ll)
    private LinearLayout balance_pay_ll;//余额支付显示
    @ViewInject(R.id.alipay_pay_ll)
    private LinearLayout alipay_pay_ll;//支付宝支付显示
    @ViewInject(R.id.wechat_pay_ll)
    private LinearLayout wechat_pay_ll;//微信支付显示

    @ViewInject(R.id.confirm_pay_bt)
    private Button confirm_pay_bt;//确认订单


    private Dialog dialog_password;
    private PayPswdEditText paypswd_pet;
    private ImageView close_iv;

    private IWXAPI api;

    private String activityOrdersId;//团购订单号
    private String order_no;//订单号
    private double moneyTotal;//团购订单总价

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity.
     * PayTask results are therefore handled on the UI thread, and closeActivity uses the same
     * handler for its delayed finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay; PayResult wraps it so the
                    // status code can be read.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new OrderPayEvent(true));
                        showToast("支付成功");
                        closeActivity();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // This pending state neither posts OrderPayEvent nor closes the page,
                            // so the user stays here.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodongpaymanager);
        // Both values come from the launching intent. A missing priceCount becomes 0, and the
        // total then reads "¥ 0.0".
        activityOrdersId = getIntent().getStringExtra("activityOrdersId");
        moneyTotal = getIntent().getDoubleExtra("priceCount",0);
        // Without an order id none of the three payment requests can be built, so the page
        // finishes before views are injected or listeners set.
        if(TextUtils.isEmpty(activityOrdersId)){
            finish();
        }else{
            initView();
            initData();
        }

    }

    private void initView() {
        // Fills every @ViewInject field; initData uses them right after, so this must run first.
        ViewUtils.inject(this);
        initTopBarForLeft("支付方式");
    }

    private void initData() {
        // The WeChat API object is created and registered with the app id from resources;
        // sendWXPayReq relies on this instance.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
        api.registerApp(getString(R.string.weixin_app_id));
        // The double is concatenated as is, for example 12.5 is shown as "¥ 12.5".
        payment_total_tv.setText("¥ " + moneyTotal);
        confirm_pay_bt.setOnClickListener(this);
        balance_pay_ll.setOnClickListener(this);
        alipay_pay_ll.setOnClickListener(this);
        wechat_pay_ll.setOnClickListener(this);
        balance_cb.setText("余额¥ " + MyApplication.getInstance().getUserInfo().getBalance());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row click checks its own box and unchecks the other two, so at most one method
            // is selected through the rows when confirm is pressed.
            case R.id.wechat_pay_ll:
                wechat_cb.setChecked(true);
                balance_cb.setChecked(false);
                alipay_cb.setChecked(false);
                break;
            case R.id.balance_pay_ll:
                balance_cb.setChecked(true);
                alipay_cb.setChecked(false);
                wechat_cb.setChecked(false);
                break;
            case R.id.alipay_pay_ll:
                alipay_cb.setChecked(true);
                balance_cb.setChecked(false);
                wechat_cb.setChecked(false);
                break;
            // The branches are tried in order balance, Alipay, WeChat, and if no box is checked
            // the tap does nothing.
            case R.id.confirm_pay_bt:
                //余额支付
                if (balance_cb.isChecked()) {
                    // The balance path does not pay at once; it first asks the server whether a
                    // pay password has been set.
                    isHavePayPSWD();
                }
                //支付宝
                else if (alipay_cb.isChecked()) {
                    initAliPayment();

                }
                //微信支付
                else if (wechat_cb.isChecked()) {
                    getWXPayInfo(String.valueOf(activityOrdersId));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 支付宝付款
     */
    private void initAliPayment() {
        // The progress bar stays up until either onSuccess or onFailure hides it.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("activityOrdersId", activityOrdersId);
        HttpUtil.doPostRequest(UrlsConstant.ACTIVITY_ALIPAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("活动团购支付宝支付初始化返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A missing status reads as 0 and falls into the last branch. Status 1
                    // continues payment, -91 shows the message and calls reLogin, and any other
                    // value only shows the server's msg, or the network text when msg is absent.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        // An empty payInfo leaves the user on the page with the spinner already
                        // hidden and no message.
                        String payInfo = info_json.optJSONObject("data").optString("payInfo");
                        if (!TextUtils.isEmpty(payInfo)) {
                            alipay(payInfo);
                        }

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuodongPayManagerActivity.this);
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
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }

    private void isHavePayPSWD() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_PAY_PSWD_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "是否设置过支付密码" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        if (data_json != null) {
                            //IsSet: 0-没设置；1-设置
                            int isSet = data_json.optInt("isSet", -1);
                            if (isSet == 0) {
                                // Payment does not continue from here; only the password setup
                                // page is opened.
                                startActivity(new Intent(HuodongPayManagerActivity.this, SetPayPwdActivity1.class));
                            } else if (isSet == 1) {
                                dialog_passwordShow();
                            }
                        }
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
     * 支付密码输入
     */
    public void dialog_passwordShow() {
        // The dialog and its two views are built once and reused, so later calls skip inflation
        // and only rebind listeners and show it again.
        if (dialog_password == null) {
            dialog_password = new Dialog(this, R.style.DefaultDialog);
            dialog_password.setCancelable(true);//点击返回键时对话框消失
            dialog_password.setCanceledOnTouchOutside(true);//点击屏幕其他区域，对话框自己消失
            //设置它的ContentView
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_pay_password, null);
            paypswd_pet = (PayPswdEditText) layout.findViewById(R.id.paypswd_pet);
            close_iv = (ImageView) layout.findViewById(R.id.close_iv);
            dialog_password.setContentView(layout);
        }
        // Both listeners are reassigned on every call, each replacing the one set by the previous
        // show.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_password.dismiss();
                paypswd_pet.clearEdit();
            }
        });
        paypswd_pet.setOnEditTextListener(new PayPswdEditText.OnEditTextListener() {
            @Override
            public void inputComplete(int state, String password) {
                dialog_password.dismiss();
                balancePay(password);
                // The input is cleared after balancePay has received the password, so the next
                // show of the reused dialog starts empty.
                paypswd_pet.clearEdit();
            }
        });
        paypswd_pet.getSoftKeyBoard();
        dialog_password.show();
        // The window size is set after show(). The width is the screen width in pixels minus 20,
        // for example 1080 becomes 1060.
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams lp = dialog_password.getWindow().getAttributes();
        lp.width = d.getWidth() - 20; //设置宽度
        dialog_password.getWindow().setAttributes(lp);
    }

    /**
     * 余额付款
     */
    private void balancePay(String passwordPay) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // The server receives the order id together with the password exactly as typed in the
        // dialog.
        map.put("activityOrdersId", activityOrdersId);
        map.put("passwordPay", passwordPay);
        HttpUtil.doPostRequest(UrlsConstant.ACTIVITY_BALANCEPAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("余额初始化返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        // Success here matches the Alipay "9000" branch: post OrderPayEvent, show
                        // a toast, close after the delay.
                        EventBus.getDefault().post(new OrderPayEvent(true));
                        showToast("支付成功");
                        closeActivity();

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuodongPayManagerActivity.this);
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
     * 支付宝支付
     */
    private void alipay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result
        // goes back through a Message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(HuodongPayManagerActivity.this);
                //调用支付接口，获取支付结果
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
     * Called from onClick with the activity's order id, which is already a String.
     */
    public void getWXPayInfo(String order_id) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("activityOrdersId",order_id);
        HttpUtil.doPostRequest(UrlsConstant.ACTIVITY_WEIXINPAY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("活动微信支付初始化返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // Server field names are mapped onto PayInfo: mchId becomes partnerId, and
                        // package goes into package1 because package is a Java keyword and cannot
                        // be a field name.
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
                        PublicUtils.reLogin(HuodongPayManagerActivity.this);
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
     * 调起微信支付的方法
     *
     * @param info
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
        // This call returns before payment completes; the outcome is handled in
        // onEventMainThread(WXpayEvent), not here.
        api.sendReq(req);
    }

    /**
     * As an EventBus onEventMainThread method it runs on the main thread. Code 0 is success, -1
     * failure and -2 cancel; any other code is ignored. Only this success path also posts
     * OrdersStatusEvent, unlike balance and Alipay.
     */
    public void onEventMainThread(WXpayEvent wxpayEvent) {
        if (wxpayEvent.getCode() == 0) {
            EventBus.getDefault().post(new OrderPayEvent(true));
            //支付成功，通知我的订单刷新数据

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
     * Holds the prepay fields between parsing the server response and building the PayReq in
     * sendWXPayReq.
     */
    class PayInfo {
        public String partnerId;
        public String prepay_id;
        public String nonce_str;
        public String timeStamp;
        public String sign;
        public String package1;
        public String appId;

        /**
         * Used for the log line in getWXPayInfo.
         */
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


    /***
     * 支付失败后调用，目前不做处理
     */

    private void pay_status_recovery() {

    }


    /**
     * 关闭页面
     * 延迟500毫秒后关闭
     */
    public void closeActivity() {
        // finish runs 500 ms later on the main thread, after the success event and toast have
        // already been issued.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 500);

    }


    /****
     * 收到KillEvent时关闭页面
     * @param event
     */
    public void onEventMainThread(KillEvent event){
        // Unlike closeActivity, this finishes at once with no delay.
        finish();
    }

}
