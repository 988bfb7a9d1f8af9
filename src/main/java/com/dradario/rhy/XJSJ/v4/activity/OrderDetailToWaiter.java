/*
 * Shows the activity_order_detail_to_waiter layout under a top bar titled 服务人员 set by
 * initTopBarForLeft; it loads no data and reads no intent extras.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;

/**
 * 订单详情里的“服务人员”页：订单未指派服务人员时显示提示
 */
public class OrderDetailToWaiter extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_to_waiter);
        initTopBarForLeft("服务人员");
    }
}
