/*
 * Pays one order by Alipay, WeChat Pay or account balance, then moves on to a finish screen.
 * onCreate reads the order id, total and shop name from Intent extras. The three check boxes set
 * pay_method, and the confirm button picks a payment path from it. Each path first posts to the
 * server through HttpUtil.doPostRequest; in every reply, status 1 means success, -91 forces a
 * re-login through PublicUtils.reLogin, and any other value shows msg. Success posts OrderPayEvent
 * and OrdersStatusEvent on EventBus and calls closeActivity. Alipay results come back through
 * mHandler, WeChat results through a WXpayEvent, and balance results in the request callback
 * itself.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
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
import com.dradario.rhy.XJSJ.wxapi.WXPayEntryActivity;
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

public class ChoicePayActivity extends BaseFragmentActivity implements View.OnClickListener{
    @ViewInject(R.id.confim_back)
    private ImageView confim_back;
    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.pay_wx_cb)
    private CheckBox pay_wx_cb;
    @ViewInject(R.id.pay_ye_cb)
    private CheckBox pay_ye_cb;
    @ViewInject(R.id.pay_zfb_cb)
    private CheckBox pay_zfb_cb;
    /**
     * Holds 0 until a box is checked, then 1 for Alipay, 2 for WeChat or 3 for balance. While it
     * is 0 the confirm button does nothing.
     */
    int pay_method;
    /**
     * Taken from the "ordersId" extra. The Alipay, WeChat and comePay requests send it under the
     * key "ordersId", but balancePay sends it under "ordersCode".
     */
    private String order_id;
    /**
     * Falls back to 0 when the "countPrice" extra is missing. It is shown in tv_total and checked
     * against the balance before a balance payment.
     */
    private double moneyTotal;
    /**
     * Created again on every sendWXPayReq call.
     */
    private IWXAPI api;
    /**
     * paypswd_pet, close_iv and dialog_password are built together the first time
     * dialog_Showpassword runs, and are reused on later calls.
     */
    private PayPswdEditText paypswd_pet;
    private ImageView close_iv;
    private Dialog dialog_password;
    @ViewInject(R.id.count_yue)
    private TextView count_yue;
    private String payType = "";
    /**
     * Read once, when the activity object is constructed. isHavePayPSWD takes the phone number
     * from it, while onCreate and the balance check fetch the current UserInfo again into locals.
     */
    UserInfo userInfo = MyApplication.getInstance().getUserInfo();
    String shopName;

    //支付宝支付标识位
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choicepay);
        // Must run after setContentView so the @ViewInject fields resolve against the inflated
        // layout. Without it the setText calls below would hit null views.
        ViewUtils.inject(this);
        order_id=getIntent().getStringExtra("ordersId");
        moneyTotal = getIntent().getDoubleExtra("countPrice", 0);

        shopName = getIntent().getStringExtra("shopName");
        tv_shop_name.setText(shopName);
        // Plain double concatenation, so a countPrice of 12.5 shows as "￥12.5" and 10 shows as
        // "￥10.0".
        tv_total.setText("￥"+moneyTotal);
        UserInfo userInfo= MyApplication.getInstance().getUserInfo();
        // The balance string is trimmed and shown as it is, in parentheses, without reformatting.
        String count=userInfo.getBalance().trim();

        count_yue.setText("(￥"+count+")");

    }
    @Override
    @OnClick({R.id.btn_comfit, R.id.confim_back,R.id.pay_zfb_cb,R.id.pay_ye_cb,R.id.pay_wx_cb})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confim_back:
               finish();
                break;
            case R.id.pay_zfb_cb:
                // Checking one box unchecks the other two, so the boxes act as radio buttons.
                // Unchecking the current box leaves pay_method unchanged, so confirm still uses
                // the method chosen last.
                if(pay_zfb_cb.isChecked())
                {
                    pay_method = 1;
                    pay_wx_cb.setChecked(false);
                    pay_ye_cb.setChecked(false);
                }
                break;
            case R.id.pay_wx_cb:
                if(pay_wx_cb.isChecked())
                {
                    pay_method = 2;
                    pay_zfb_cb.setChecked(false);
                    pay_ye_cb.setChecked(false);

                }
                break;
            case R.id.pay_ye_cb:
                if(pay_ye_cb.isChecked()){
                    pay_method = 3;
                    pay_zfb_cb.setChecked(false);
                    pay_wx_cb.setChecked(false);
                }
                break;
            case R.id.btn_comfit:
                // Alipay and WeChat start with a server request. The balance path first checks the
                // local balance and then whether a pay password exists, before any payment request
                // is made.
                if(pay_method == 1){
                    initAliPayment();
                }else if(pay_method ==2){
                    getWXPayInfo();
                }else if(pay_method ==3) {
                    //计算余额是否够用
                    UserInfo userInfo= MyApplication.getInstance().getUserInfo();
                    // Example: a total of 30.0 against a balance of "25.50" compares 30.0 > 25.5,
                    // shows the toast and stops. An equal total passes through to the password
                    // check.
                    if(moneyTotal> Double.parseDouble(userInfo.getBalance())){
                        showToast("余额不够支付!");
                        return;
                    }
                    //请求验证是否设置过支付密码
                    isHavePayPSWD();
                }
                break;
        }
    }


    /**
     * 检查是否设置过支付密码
     */
    private void isHavePayPSWD(){
        // Sends no parameters. The data.isSet field of the reply decides whether the user must set
        // a password first or can enter one now.
        HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_PAY_PSWD_URL,null,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME","是否设置过支付密码"+responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when "status" is absent, so a reply without it falls to the
                    // last branch and shows msg, or the default text when msg is missing.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg","无法连接，请检查网络设置");
                    if(status == 1){
                        JSONObject data_json = info_json.optJSONObject("data");
                        if(data_json!=null){
                            // A missing isSet gives -1, and then neither branch runs, so nothing
                            // visible happens.
                            int isSet =data_json.optInt("isSet",-1);
                            if(isSet==0){//0是没有设置过,进入设置支付密码界面
                                // Opens SetPayPwdActivity1 with the phone number and is_setting
                                // "1". No payment follows, so the user has to press confirm again
                                // afterwards.
                                startActivity(new Intent(ChoicePayActivity.this,SetPayPwdActivity1.class)
                                        .putExtra("num",userInfo.getPhone()+"").putExtra("is_setting","1"));
                            }else if(isSet==1){
                                dialog_Showpassword();
                            }
                        }
                    }else if(status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(ChoicePayActivity.this);
                    }else{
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
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }

    /**
     * 到付
     */
    private void comePay() {
        showProgressBar(true);
        Map<String, String> map=new HashMap<String, String>();
        map.put("ordersId",order_id);
        // Posts the order id to COMEPAY_URL. A success also needs a "data" object in the reply;
        // without one, a status of 1 shows nothing.
        HttpUtil.doPostRequest(UrlsConstant.COMEPAY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME","到付返回信息"+responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg","无法连接，请检查网络设置");
                    if(status == 1){
                        JSONObject data_json = info_json.optJSONObject("data");
                        if(data_json!=null){
                            EventBus.getDefault().post(new OrderPayEvent(true));
                            EventBus.getDefault().post(new OrdersStatusEvent(true));
                            showToast("交易成功请等待");
                            // A success here does not post ChangeUserInfoEvent, unlike the balance
                            // path.
                            closeActivity();
                        }
                    }else if(status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(ChoicePayActivity.this);
                    }else{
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
                LogUtil.e("code="+e.getExceptionCode());
            }

        });
    }

    public void dialog_Showpassword() {
        // The dialog is inflated only on the first call. Later calls reuse the same views, so the
        // listeners below are set again each time and replace the previous ones.
        if (dialog_password == null) {
            dialog_password = new Dialog(this, R.style.DefaultDialog);
            dialog_password.setCancelable(true);
            dialog_password.setCanceledOnTouchOutside(true);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_pay_password, null);
            paypswd_pet = (PayPswdEditText) layout.findViewById(R.id.paypswd_pet);
            close_iv = (ImageView) layout.findViewById(R.id.close_iv);
            dialog_password.setContentView(layout);

        }
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the typed digits, so reopening starts empty.
                dialog_password.dismiss();
                paypswd_pet.clearEdit();
            }
        });
        paypswd_pet.setOnEditTextListener(new PayPswdEditText.OnEditTextListener() {
            @Override
            public void inputComplete(int state, String value) {
                // The dialog is dismissed before balancePay so that the progress bar shows. The
                // input is cleared afterwards so the next display starts empty. The state argument
                // is ignored.
                dialog_password.dismiss();
                balancePay(value);
                paypswd_pet.clearEdit();
            }
        });
        // The keyboard is requested before show(), so the password field is ready to type into
        // when the dialog appears.
        paypswd_pet.getSoftKeyBoard();
        dialog_password.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // The window attributes are changed after show(). For example, a 1080-pixel-wide display
        // gives a 1060-pixel-wide dialog.
        WindowManager.LayoutParams p = dialog_password.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 20;    //宽度为屏幕宽度减20
        dialog_password.getWindow().setAttributes(p);
    }

    /**
     * 余额支付
     * @param passwordPay 支付密码
     */
    private void balancePay(String passwordPay){
        showProgressBar(true);
        Map<String, String> map=new HashMap<String, String>();
        // The order id goes under "ordersCode" here, together with the password as entered.
        map.put("ordersCode",order_id);
        map.put("passwordPay",passwordPay);
        HttpUtil.doPostRequest(UrlsConstant.BALANCE_PAY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("余额支付初始化返回信息",responseInfo.result);
                try {
                    // A reply that is not valid JSON is dropped without a toast. Other exceptions
                    // reach the outer catch and are only printed.
                    try {
                        JSONObject info_json=new JSONObject(responseInfo.result);
                        int status=info_json.optInt("status");
                        String msg=info_json.optString("msg", "无法连接，请检查网络设置");
                        if(status==1){
                            EventBus.getDefault().post(new OrderPayEvent(true));
                            EventBus.getDefault().post(new OrdersStatusEvent(true));
                            // Only this path posts ChangeUserInfoEvent, because paying from the
                            // balance changes the stored balance.
                            EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                            showToast("支付成功");
                            closeActivity();
                        }else if(status==-91){
                            showToast(msg);
                            PublicUtils.reLogin(ChoicePayActivity.this);
                        }else{
                            showToast(msg);
                        }
                    } catch (JSONException e) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }

    private void initAliPayment() {
        showProgressBar(true);
        Map<String, String> map=new HashMap<String, String>();
        map.put("ordersId",order_id);
        // The server returns a signed "payInfo" string, which alipay hands to the Alipay SDK as it
        // is.
        HttpUtil.doPostRequest(UrlsConstant.ALI_PAY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("支付宝支付初始化返回信息",responseInfo.result);
                try {
                    try {
                        JSONObject info_json=new JSONObject(responseInfo.result);
                        int status=info_json.optInt("status");
                        String msg=info_json.optString("msg", "无法连接，请检查网络设置");
                        if(status==1){
                            JSONObject data_json=info_json.optJSONObject("data");
                            // An empty or missing payInfo ends the flow with no toast and the
                            // progress bar already hidden.
                            final String payInfo = data_json.optString("payInfo");
                            if (!TextUtils.isEmpty(payInfo)) {
                                alipay(payInfo);
                            }
                        }else if(status==-91){
                            showToast(msg);
                            PublicUtils.reLogin(ChoicePayActivity.this);
                        }else{
                            showToast(msg);
                        }
                    } catch (JSONException e) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string is passed back through mHandler, because the toast and the activity change must
     * happen on the main thread.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChoicePayActivity.this);
                String result = alipay.pay(payInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string. Only resultStatus decides the outcome
                    // here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // This success path matches the balance one, except that it does not post
                        // ChangeUserInfoEvent.
                        EventBus.getDefault().post(new OrderPayEvent(true));
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        showToast("支付成功");
                        closeActivity();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Shows a toast and keeps the activity open, with no events posted.
                            showToast( "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败");
                            // After a failure or cancel the activity stays open, so the user can
                            // choose a method and confirm again.
                            pay_status_recovery();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    public void getWXPayInfo() {
        showProgressBar(true);
        Map<String,String> map=new HashMap<String, String>();
        map.put("ordersId",order_id);
        // Posts the order id. The reply's "data" object holds the fields that sendWXPayReq copies
        // into a PayReq.
        HttpUtil.doPostRequest(UrlsConstant.WEIXIN_PAY_URL,map,new RequestCallBack<String>() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("微信支付初始化返回信息",responseInfo.result);
                        try {
                            try {
                                JSONObject info_json=new JSONObject(responseInfo.result);
                                int status=info_json.optInt("status");
                                String msg=info_json.optString("msg", "无法连接，请检查网络设置");
                                if(status==1){
                                    // The whole reply object is passed on; sendWXPayReq reads its
                                    // "data" child itself.
                                    sendWXPayReq(info_json);
                                }else if(status==-91){
                                    showToast(msg);
                                    PublicUtils.reLogin(ChoicePayActivity.this);
                                }else{
                                    showToast(msg);
                                }
                            } catch (JSONException e) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code="+e.getExceptionCode());
                    }
                });

    }

    private void sendWXPayReq(JSONObject json) {

        // Registers nothing. It only builds the API handle used by sendReq below.
        api= WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        try {
            if (json != null) {
                PayReq req = new  PayReq();
                JSONObject data_json = json.optJSONObject("data");
                // Maps the server keys to PayReq fields: mchId becomes partnerId, package becomes
                // packageValue and timestamp becomes timeStamp. The other names match directly.
                req.appId = data_json.optString("appId");
                req.prepayId = data_json.optString("prepayId");
                req.nonceStr = data_json.optString("nonceStr");//包随机串
                req.partnerId = data_json.optString("mchId");
                req.packageValue = data_json.optString("package");
                req.timeStamp = data_json.optString("timestamp");
                req.sign = data_json.optString("sign");
                req.extData = "app data";
                // WXPayEntryActivity is started and this activity is finished before sendReq runs.
                // All three happen in the same call, so the request is still sent.
                Intent intent = new Intent();
                intent.setClass(this, WXPayEntryActivity.class);
                startActivity(intent);
                finish();
                api.sendReq(req);
            } else {
                LogUtil.d("PAY_GET", "返回错误"+json.getString("retmsg"));
            }
        } catch (Exception e) {
            // Any exception, including a reply with no "data" object, is only logged, and the user
            // sees no message.
            Log.e("PAY_GET", "异常："+e.getMessage());
        }
    }

    /**
     * Handles the WeChat outcome on the main thread. Code 0 follows the usual success path, -1 and
     * -2 only show a toast, and any other code is ignored.
     */
    public void onEventMainThread(WXpayEvent wxpayevent) {
        if (wxpayevent.getCode()==0) {
            EventBus.getDefault().post(new OrderPayEvent(true));
            EventBus.getDefault().post(new OrdersStatusEvent(true));
            showToast("支付成功");
            closeActivity();
        } else if (wxpayevent.getCode()==-1){//支付失败
            showToast("支付失败");
        } else if(wxpayevent.getCode()==-2){
            showToast("支付取消");
        }
    }
    /**
     * 支付恢复状态
     */
    private void pay_status_recovery(){

    }

    /**
     * Shared by every success path. It opens PayFinishActivity and then finishes this screen, so
     * Back does not return to the payment choice.
     */
    public void closeActivity(){
        startActivity(new Intent(this,PayFinishActivity.class));
        finish();
    }

    /**
     * 当前页面需要退出事件
     * @param killEvent
     */
    public void onEventMainThread(KillEvent killEvent) {
        // Ends this screen when any part of the app posts a KillEvent.
        finish();
    }
    /**
     * Plain holder for WeChat payment parameters. Its toString prints every field in name='value'
     * form.
     */
    class PayInfo {
        public String partnerId;//商家向财付通申请的商家id 微信参数
        public String prepay_id;//预支付订单 微信参数
        public String nonce_str;//随机串，防重发 微信参数
        public String timeStamp;//时间戳，防重发 微信参数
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
}
