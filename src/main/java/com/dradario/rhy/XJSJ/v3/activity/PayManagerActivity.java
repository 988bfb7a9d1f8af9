/*
 * Shows a payment-settings screen with rows to set, change or recover the pay password, and asks
 * the server which of the set or change rows fits this account. After the layout is set, views are
 * injected, click listeners are attached and a POST query runs. Its reply toggles only the set and
 * change rows; the forget row stays as laid out. A ChangePaypswdEvent whose isChange is true
 * repeats the query, and a KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangePaypswdEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManagerActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.set_paypswd_tv)
    private TextView set_paypswd_tv;

    @ViewInject(R.id.change_paypswd_tv)
    private TextView change_paypswd_tv;

    @ViewInject(R.id.forget_paypswd_tv)
    private TextView forget_paypswd_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymanager);


        // Must run before initData, because ViewUtils.inject fills the TextView fields that
        // initData dereferences; reversing the calls would throw a NullPointerException on the
        // first setOnClickListener.
        initView();

        initData();
    }


    private void initView() {
        //初始化注入
        ViewUtils.inject(this);
        initTopBarForLeft("支付管理");
    }


    private void initData() {
        change_paypswd_tv.setOnClickListener(this);
        forget_paypswd_tv.setOnClickListener(this);
        set_paypswd_tv.setOnClickListener(this);
        // The query is asynchronous, so until it answers both the set and change rows show
        // whatever visibility the layout gives them.
        isHavePayPSWD();
    }

    @Override
    public void onClick(View v) {
        // Each row only starts its screen; any change made there reaches this screen through
        // ChangePaypswdEvent, not through an activity result.
        switch (v.getId()) {
            case R.id.set_paypswd_tv:
                startActivity(new Intent(PayManagerActivity.this, SetPayPwdActivity1.class));
                break;
            case R.id.change_paypswd_tv:
                startActivity(new Intent(PayManagerActivity.this, EditOldPasswordActivity.class));
                break;
            case R.id.forget_paypswd_tv:
                startActivity(new Intent(PayManagerActivity.this, ForgetPasswordActivity.class));
                break;

        }
    }

    /*
    判断是否成功设置支付密码的广播
    */
    public void onEventMainThread(ChangePaypswdEvent event) {
        // Only a real change triggers a new server check; an event with isChange false is ignored.
        if (event.isChange()) {
            isHavePayPSWD();
        }
    }


    private void isHavePayPSWD() {
        // Sends no parameters. A JSONException from a malformed body is only printed, and the rows
        // keep their current visibility.
        HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_PAY_PSWD_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "是否设置过支付密码" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // If the reply has no msg key, the toast falls back to the network-error text.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        if (data_json != null) {
                            // A missing isSet defaults to -1, and any value other than 0 or 1
                            // leaves both rows untouched. For example, isSet 0 shows the set row
                            // and hides the change row.
                            int isSet = data_json.optInt("isSet", -1);
                            if (isSet == 0) {
                                set_paypswd_tv.setVisibility(View.VISIBLE);
                                change_paypswd_tv.setVisibility(View.GONE);
                            } else if (isSet == 1) {
                                change_paypswd_tv.setVisibility(View.VISIBLE);
                                set_paypswd_tv.setVisibility(View.GONE);
                            }
                        }

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(PayManagerActivity.this);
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


    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
