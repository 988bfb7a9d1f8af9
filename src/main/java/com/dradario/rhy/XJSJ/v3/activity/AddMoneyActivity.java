/*
 * Wallet top-up screen: the user picks one of six preset amounts or types another, chooses Alipay
 * or WeChat, and confirms. Confirming checks the amount, posts it to the server's top-up endpoint
 * for the chosen channel, and hands the returned order data to that channel's SDK. Alipay runs its
 * blocking pay call on a worker thread and reports back through mHandler, while the WeChat outcome
 * arrives later as a WXpayEvent from EventBus. On success, either path posts WalletEvent and
 * ChangeUserInfoEvent and closes the screen; a KillEvent also closes it.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.ChargeMoney;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.WXpayEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.WalletEvent;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值
 */

public class AddMoneyActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Preset amount boxes; onClick treats the six as a single-choice group that writes 30, 50,
     * 100, 300, 500 or 1000 into add_money_et.
     */
    @ViewInject(R.id.checkBox1)
    private CheckBox checkBox1;
    @ViewInject(R.id.checkBox2)
    private CheckBox checkBox2;
    @ViewInject(R.id.checkBox3)
    private CheckBox checkBox3;
    @ViewInject(R.id.checkBox4)
    private CheckBox checkBox4;
    @ViewInject(R.id.checkBox5)
    private CheckBox checkBox5;
    @ViewInject(R.id.checkBox6)
    private CheckBox checkBox6;
    /**
     * The amount sent is read from this field at confirm time, so a preset matters only through
     * the text it writes here.
     */
    @ViewInject(R.id.add_money_et)//充值金额
    private EditText add_money_et;
    @ViewInject(R.id.add_ali_ll)//支付宝
    private LinearLayout add_ali_ll;
    /**
     * Together with add_wx_cb this selects the channel; tapping either row leaves exactly one of
     * the two boxes checked.
     */
    @ViewInject(R.id.add_ali_cb)
    private CheckBox add_ali_cb;
    @ViewInject(R.id.add_wx_ll)//微信
    private LinearLayout add_wx_ll;
    @ViewInject(R.id.add_wx_cb)
    private CheckBox add_wx_cb;
    @ViewInject(R.id.confirm_add_bt)//确认按钮
    private Button confirm_add_bt;
    /**
     * Tapping tv_othermoney hides it and reveals ll_othermoney; nothing in this class hides that
     * row again.
     */
    @ViewInject(R.id.tv_othermoney)
    private TextView tv_othermoney;
    @ViewInject(R.id.ll_othermoney)
    private LinearLayout ll_othermoney;
    // 微信支付
    private IWXAPI api;
    /**
     * The what value of the Alipay result message; mHandler acts only on messages carrying it.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView injects views from it.
        setContentView(R.layout.activity_addmoney);
        // initView injects the views, so it has to run before initData, which sets listeners on
        // them; swapping the two would hit null fields.
        initView();
        initData();
    }


    //初始化界面
    private void initView() {
        // Fills every @ViewInject field from the current layout and binds the @OnClick annotation
        // on onClick to the six preset boxes.
        ViewUtils.inject(this);
        initTopBarForLeft("钱包充值");
    }

    private void initData() {
        // The WeChat API object is created once here and reused by sendWXPayReq; it is registered
        // with the same app id read from resources.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
        // 将该app注册到微信
        api.registerApp(getString(R.string.weixin_app_id));

        // These four views are not in the @OnClick list, so they reach onClick only through these
        // explicit listeners.
        confirm_add_bt.setOnClickListener(this);//确认按钮
        add_wx_ll.setOnClickListener(this);
        add_ali_ll.setOnClickListener(this);
        tv_othermoney.setOnClickListener(this);//其它金额
    }

    /**
     * Single dispatcher, switched on view id, for the presets, the payment rows, the other-amount
     * link and the confirm button.
     */
    @OnClick({R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBox1:
                // The checkbox has already toggled when the click arrives, so isChecked is the new
                // state. Checked clears the other five and writes the preset; unchecked clears the
                // text only if no box is still checked. Example: tapping box 3 while box 1 is
                // ticked unticks box 1 and sets the field to 100; tapping box 3 again leaves all
                // six unticked and empties the field.
                if (checkBox1.isChecked()) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    add_money_et.setText("30");
                } else {
                    if (!checkBox6.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() && !checkBox4.isChecked() && !checkBox5.isChecked()) {
                        add_money_et.setText("");
                    }
                }
                break;
            // Same pattern as checkBox1, with the value 50.
            case R.id.checkBox2:
                if (checkBox2.isChecked()) {
                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    add_money_et.setText("50");
                } else {
                    if (!checkBox1.isChecked() && !checkBox6.isChecked() && !checkBox3.isChecked() && !checkBox4.isChecked() && !checkBox5.isChecked()) {
                        add_money_et.setText("");
                    }
                }
                break;
            case R.id.checkBox3:
                if (checkBox3.isChecked()) {
                    checkBox2.setChecked(false);
                    checkBox1.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    add_money_et.setText("100");
                } else {
                    if (!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox6.isChecked() && !checkBox4.isChecked() && !checkBox5.isChecked()) {
                        add_money_et.setText("");
                    }
                }
                break;
            case R.id.checkBox4:
                if (checkBox4.isChecked()) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox1.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    add_money_et.setText("300");
                } else {
                    if (!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() && !checkBox6.isChecked() && !checkBox5.isChecked()) {
                        add_money_et.setText("");
                    }
                }
                break;
            case R.id.checkBox5:
                if (checkBox5.isChecked()) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox1.setChecked(false);
                    checkBox6.setChecked(false);
                    add_money_et.setText("500");
                } else {
                    if (!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() && !checkBox4.isChecked() && !checkBox6.isChecked()) {
                        add_money_et.setText("");
                    }
                }
                break;
            // checkBox6 follows the same pattern with 1000; its unchecked branch tests the other
            // five boxes.
            case R.id.checkBox6:
                if (checkBox6.isChecked()) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox1.setChecked(false);
                    add_money_et.setText("1000");
                } else {
                    if (!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() && !checkBox4.isChecked() && !checkBox5.isChecked()) {
                        add_money_et.setText("");
                    }
                }
                break;
            case R.id.tv_othermoney:
                tv_othermoney.setVisibility(View.GONE);
                ll_othermoney.setVisibility(View.VISIBLE);
                break;
            case R.id.add_ali_ll://支付宝充值
                add_wx_cb.setChecked(false);
                add_ali_cb.setChecked(true);
                break;

            case R.id.add_wx_ll://微信充值
                add_wx_cb.setChecked(true);
                add_ali_cb.setChecked(false);
                break;

            case R.id.confirm_add_bt://确认充值
                // The text is trimmed, so an amount made only of spaces counts as empty.
                String add_money = add_money_et.getText().toString().trim();
                if (TextUtils.isEmpty(add_money)) {
                    showToast("金额不能为空");
                    break;
                }
                double money;
                try {
                    // Text that Double.valueOf cannot parse ends the click with a toast, and no
                    // request is sent.
                    money = Double.valueOf(add_money);
                } catch (NumberFormatException e) {
                    showToast("金额格式不正确");
                    break;
                }
                // Input such as "0" or "0.00" parses to 0.0 and is rejected here.
                if (money == 0) {
                    showToast("金额不能为0");
                    break;
                }

                // WeChat gets the parsed double turned back into text, so typing 30 sends "30.0",
                // whereas Alipay below receives the trimmed text "30" unchanged. ChargeMoney is
                // posted as soon as the request starts, before the server or SDK replies. If
                // neither channel box is checked, no request is sent.
                if (add_wx_cb.isChecked()) {//微信充值
                    getWXPayInfo(money + "");
                    EventBus.getDefault().post(new ChargeMoney(money));
                }
                if (add_ali_cb.isChecked()) {//支付宝充值
                    aliAddMoney(add_money);
                    EventBus.getDefault().post(new ChargeMoney(money));
                }

                break;
        }
    }

    //支付宝充值
    private void aliAddMoney(String price) {
        // The progress bar is shown before the POST and hidden first in both callbacks.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("price", price);
        HttpUtil.doPostRequest(UrlsConstant.ALI_ADDMONEY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("支付宝充值返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when status is missing, which falls into the error branch;
                    // msg falls back to the network-error text when absent.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if(status == 1){
                        // Only a non-empty payInfo string starts the Alipay SDK; an empty one ends
                        // silently, with the progress bar already hidden.
                        String payInfo = info_json.optJSONObject("data").optString("payInfo");
                        if (!TextUtils.isEmpty(payInfo)) {
                            alipay(payInfo);
                        }
                    }else{
                        // Status -91 shows the server message and then calls PublicUtils.reLogin;
                        // every other status except 1 only shows the message.
                        if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AddMoneyActivity.this);
                        } else {
                            showToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }

    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask is built with this activity, and pay returns the SDK's result string
                // only once the payment flow ends, which is why it runs on this worker thread.
                PayTask alipay = new PayTask(AddMoneyActivity.this);
                // 调用支付接口，获取支付
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through mHandler so that the handling below runs on the
                // thread the Handler belongs to.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it is tied to the
     * main thread's looper and can show toasts and call finish.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string; the return value of getResult is
                    // discarded, and only getResultStatus decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // "9000" is handled as paid: the wallet and user-info refresh events go out
                    // and the screen closes. "8000" only shows a pending message and keeps the
                    // screen open; any other status, null included, is shown as a failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new WalletEvent(true));
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                        showToast("支付成功");
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            showToast("支付失败");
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
     * Same request shape as aliAddMoney, against WX_ADDMONEY_URL. On status 1 it copies the
     * returned fields into a PayInfo and launches WeChat through sendWXPayReq; the final outcome
     * is not known here but comes back as a WXpayEvent.
     */
    public void getWXPayInfo(String price) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("price", price);
        HttpUtil.doPostRequest(UrlsConstant.WX_ADDMONEY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("微信充值初始化返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        PayInfo info = new PayInfo();
                        // Server keys differ from the field names: prepayId goes to prepay_id,
                        // nonceStr to nonce_str, mchId to partnerId and package to package1.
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
                            PublicUtils.reLogin(AddMoneyActivity.this);
                        } else {
                            showToast(msg);
                        }
                    }
                } catch (JSONException ignored) {
                } catch (Exception e) {
                    // A JSONException is dropped with no output, while other exceptions, such as
                    // one from a missing data object, are printed; neither shows a toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Holder for the values sendWXPayReq copies one-to-one into a PayReq; toString serves the log
     * line in getWXPayInfo.
     */
    class PayInfo {
        public String partnerId;
        public String prepay_id;
        public String nonce_str;
        public String timeStamp;
        public String sign;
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
     * Uses the api created in initData, so initData must have run first; sendReq hands the request
     * to the WeChat app, and this method does not wait for a result.
     */
    private void sendWXPayReq(PayInfo info) {
        PayReq req = new PayReq();
        req.appId = info.appId;//应用ID
        req.partnerId = info.partnerId;//商户号
        req.prepayId = info.prepay_id;//预支付交易会话ID
        req.nonceStr = info.nonce_str;//随机字符串
        req.timeStamp = info.timeStamp;//时间戳
        req.packageValue = info.package1;//扩展字段
        req.sign = info.sign;//签名
        api.sendReq(req);
    }

    /**
     * EventBus calls this on the main thread for each posted WXpayEvent while the activity is
     * registered. Code 0 mirrors the Alipay success path; -1 and -2 only show a toast, and any
     * other code is ignored.
     */
    public void onEventMainThread(WXpayEvent wxpayEvent) {
        if (wxpayEvent.getCode() == 0) {//充值成功
            EventBus.getDefault().post(new WalletEvent(true));
            EventBus.getDefault().post(new ChangeUserInfoEvent(true));
            showToast("充值成功");
            finish();
        } else if (wxpayEvent.getCode() == -1) {//充值失败
            showToast("充值失败");
        } else if (wxpayEvent.getCode() == -2) {//充值取消
            showToast("充值取消");
        }
    }

    /**
     * Closes the screen whenever a KillEvent is delivered, whatever the event carries.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
