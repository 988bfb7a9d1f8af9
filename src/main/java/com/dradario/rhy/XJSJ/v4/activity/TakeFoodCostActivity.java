/*
 * A settings screen for a shop's two delivery fees: the minimum order price ("priceBeginSend") and
 * the delivery fee ("priceSend"). It pre-fills both fields from intent extras of those names. It
 * checks that neither field is empty and posts both values under the same keys to SET_SHOP_FEE.
 * The activity calls finish() right after the request is sent, so the response callbacks run
 * without the screen waiting for them. Status 1 shows success, -91 shows the server message and
 * calls PublicUtils.reLogin, and any other status shows the message.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置外送费的界面
 */
public class TakeFoodCostActivity extends BaseFragmentActivity{
    private final String TAG = "TakeFoodCostActivity";
    /**
     * Filled by ViewUtils.inject in initView from the annotated ids; these are null before that
     * call.
     */
    @ViewInject(R.id.et_cost_start)
    private EditText et_cost_start;
    @ViewInject(R.id.et_cost_pei)
    private EditText et_cost_pei;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    /**
     * These first hold the intent extras, then are overwritten with the fields' current text on
     * each click.
     */
    private String start;
    private String cost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takefoodcost);
        // initView must run before initData, because initData writes into the injected EditTexts.
        initView();
        initData();
    }



    private void initData() {
        initTopBarForLeft("外送费设置");
        start = getIntent().getStringExtra("priceBeginSend");
        LogUtil.e(TAG,"外送费="+start);
        cost = getIntent().getStringExtra("priceSend");
        et_cost_start.setText(start);
        et_cost_pei.setText(cost);

        // Places the cursor after the pre-filled text so typing appends to it. The Spannable check
        // guards the cast that Selection needs.
        CharSequence startText = et_cost_start.getText();
        if (startText instanceof Spannable) {
            Spannable spanText = (Spannable) startText;
            Selection.setSelection(spanText, startText.length());
        }
        CharSequence costText = et_cost_pei.getText();
        if (costText instanceof Spannable) {
            Spannable spanText = (Spannable) costText;
            Selection.setSelection(spanText, costText.length());
        }
    }
    private void initView() {
        ViewUtils.inject(this);
    }
    @OnClick({R.id.commit_bt})
    public void onClick(View v) {
        // Read on every click so the values reflect what the user has typed, not the intent
        // extras.
        start = et_cost_start.getText().toString();
        cost = et_cost_pei.getText().toString();
        switch (v.getId()){
            case R.id.commit_bt:
                // Only emptiness is checked, in this order, so the start price message wins when
                // both are empty.
                if(TextUtils.isEmpty(start)){
                    showToast("请设置起送价");
                    return;
                }else if(TextUtils.isEmpty(cost)){
                    showToast("请设置配送费");
                    return;
                }
                setFoodCoast(start,cost);
                // Runs as soon as the request is queued; the callbacks below still fire
                // afterwards.
                finish();
                break;
        }
    }

    /**
     * 设置外送费
     * @param start
     * @param cost
     */
    private void setFoodCoast(String start, String cost) {

        // Both callbacks hide the progress bar, whichever way the request ends.
        showProgressBar(true);
        Map<String,String> map = new HashMap<String,String>();
        map.put("priceBeginSend",start);
        map.put("priceSend",cost);
        HttpUtil.doPostRequest(UrlsConstant.SET_SHOP_FEE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "外送费设置：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt returns 0 when "status" is missing, which falls to the last branch
                    // and shows msg.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1){
                        showToast("修改成功");
                    }else if (status == -91){
                        showToast(msg);
                        //重新登录
                        PublicUtils.reLogin(TakeFoodCostActivity.this);
                    }else{
                        showToast(msg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // Network failures always show the fixed message; the log records the exception
                // code.
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "外送费设置网络请求失败code=" + e.getExceptionCode());
            }
        });
    }
}
