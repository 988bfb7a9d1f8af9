/*
 * Receives the payment result that the WeChat SDK delivers to this activity and hands it on to the
 * rest of the app. onCreate and onNewIntent both pass the incoming intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp on this same object. onResp logs every response, but only a
 * pay-type response is posted as a WXpayEvent on the default EventBus and closes the page; any
 * other response type leaves it open.
 */
package com.dradario.rhy.XJSJ.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.Event.WXpayEvent;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调页：微信支付完成后打开本页，结果码（0 成功，-1 失败，-2 取消）
 * 以 WXpayEvent 发给等待结果的支付页，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest result rather
        // than the one the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored; this page only handles responses.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i(TAG, "微信支付结果 errCode=" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Subscribers get errCode unchanged and have to interpret it themselves.
            EventBus.getDefault().post(new WXpayEvent(resp.errCode));
            finish();
        }
    }
}
