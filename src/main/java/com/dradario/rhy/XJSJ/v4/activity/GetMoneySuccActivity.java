/*
 * Shows the withdrawal-success screen with a top-bar title; its complete button only closes the
 * activity.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.view.View;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GetMoneySuccActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoneysucc);
        initView();
        initData();
    }

    private void initView() {
        initTopBarForLeft("提现成功");
    }

    private void initData() {
    }
    @OnClick(R.id.tv_withdraw_complete)
    public void onClick(View view){
        finish();
    }
}
