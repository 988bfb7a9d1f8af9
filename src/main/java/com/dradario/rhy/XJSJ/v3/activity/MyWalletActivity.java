/*
 * Shows the wallet balance and opens the screens for money details, bank cards, adding money and
 * withdrawing. getWalletInfo loads the balance from the server into both the label and totalMoney.
 * EventBus events then adjust that local total: ChargeMoney stores a pending amount in curCharge,
 * a WalletEvent whose isChange is true adds it, and Deposit subtracts. RefrshWalletEvent discards
 * the local arithmetic and reloads from the server.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.ChargeMoney;
import com.dradario.rhy.XJSJ.v3.util.Event.Deposit;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.RefrshWalletEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.WalletEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包 首页
 */
public class MyWalletActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final String TAG = "MyWalletActivity";
    //总额
    @ViewInject(R.id.allmoney_tv)
    private TextView allmoney_tv;
    //到账明细
    @ViewInject(R.id.money_detail_ll)
    private LinearLayout money_detail_ll;
    //绑定银行卡
    @ViewInject(R.id.bind_bandcard_ll)
    private LinearLayout bind_bandcard_ll;
    //加款
    @ViewInject(R.id.addmoney_bt)
    private Button addmoney_bt;
    //提现
    @ViewInject(R.id.getmoney_bt)
    private Button getmoney_bt;

    //总金额
    double totalMoney;

    //当前充值金额
    double curCharge;

    /**
     * Formats amounts with exactly two decimals, so 12.5 shows as "12.50". The server balance set
     * in getWalletInfo is shown as the raw string instead.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initView();
        initData();
    }

    private void initView(){
        ViewUtils.inject(this);
        initTopBarForLeft("余额");
    }

    private void initData(){
        // Placeholder shown until the wallet response arrives. It stays if the request fails.
        allmoney_tv.setText("0");
        money_detail_ll.setOnClickListener(this);
        bind_bandcard_ll.setOnClickListener(this);
        addmoney_bt.setOnClickListener(this);
        getmoney_bt.setOnClickListener(this);
        getWalletInfo();
    }

    public void back(View view) {
        finish();
    }

    public void onEventMainThread(WalletEvent event) {
        if (event.isChange()) {
            // The label shows the sum before the fields change. For example, totalMoney 10 with
            // curCharge 5 shows "15.00" and leaves totalMoney at 15. Resetting curCharge to 0
            // means a second WalletEvent with no new ChargeMoney adds nothing.
            allmoney_tv.setText("" + df.format(totalMoney + curCharge));
            totalMoney += curCharge;
            curCharge = 0;
        }
    }

    public void onEventMainThread(ChargeMoney event) {
        // Overwrites rather than adds, so only the latest ChargeMoney before a WalletEvent counts.
        curCharge = event.getMoney();
    }

    public void onEventMainThread(Deposit event) {
        // Subtracts immediately and shows the result. For example, 15 minus 3 shows "12.00".
        totalMoney -= event.getDeposit();
        allmoney_tv.setText("" + df.format(totalMoney));
    }

    public void onEventMainThread(RefrshWalletEvent event) {
        getWalletInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_bandcard_ll:
                startActivity(new Intent(MyWalletActivity.this, BankcardListActivity.class));
                break;

            case R.id.money_detail_ll:
                startActivity(new Intent(MyWalletActivity.this, MoneyDetailActivity.class));
                break;
            // The add-money and withdraw screens finish this activity after starting, while the
            // detail and bank-card screens leave it on the back stack.
            case R.id.addmoney_bt:
                startActivity(new Intent(MyWalletActivity.this, AddMoneyActivity.class));
                finish();
                break;
            case R.id.getmoney_bt:
                startActivity(new Intent(MyWalletActivity.this, GetMoneyActivity.class));

                finish();
                break;
        }
    }

    private void getWalletInfo(){
        showProgressBar(true);

        HttpUtil.doPostRequest(UrlsConstant.MY_WALLET_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);

                LogUtil.e("ME","钱包首页信息返回="+responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg","无法连接，请检查网络设置");
                    if (status == 1){
                        JSONObject data_json = info_json.optJSONObject("data");

                        // The label gets the server's balance text as-is. totalMoney parses the
                        // same field as a double, defaulting to 0.0, so later event arithmetic
                        // starts from the server value.
                        allmoney_tv.setText(data_json.optString("balance", "0"));

                        totalMoney = data_json.optDouble("balance", 0.0);

                    }else if (status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(MyWalletActivity.this);
                    }else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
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
     * Closes the wallet screen when a KillEvent arrives through EventBus on the main thread.
     */
    public void onEventMainThread(KillEvent event){
        finish();
    }

}
