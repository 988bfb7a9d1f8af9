/*
 * Shows the payment-finished screen. Back simply closes it, while the order button opens the
 * buyer's order list and then closes this screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.BuyerOrdersActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Description:支付完成页面
 */


public class PayFinishActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.payfinish_myorder_bt)
    private ImageView payfinish_myorder_bt; //查看我的订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfinish);
        // Must follow setContentView, because the annotated fields are filled from the views of
        // the layout it just inflated.
        ViewUtils.inject(this);
    }

    @OnClick({R.id.iv_back, R.id.payfinish_myorder_bt
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.payfinish_myorder_bt:
                Intent intent = new Intent(this, BuyerOrdersActivity.class);
                startActivity(intent);
                // Finishing after the order list starts means pressing back from the orders does
                // not return to this screen.
                finish();
                break;
        }
    }

}
