/*
 * Shows a payment-success screen whose only logic is in the click handler.
 */
package com.dradario.rhy.XJSJ.v4.activity.staus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.BuyerOrdersActivity;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.center_title)
    TextView centerTitle;
    @BindView(R.id.see_order)
    Button seeOrder;
    private  Intent intent;

    @Override
    public int getLayoutId() {
        return R.layout.ac_pay_success;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * Every click that reaches this method closes the screen. The see-order button first starts
     * BuyerOrdersActivity, so the user lands on the order list instead of returning here. Unlike
     * the other screens, this one does not call the base handler.
     */
    @Override
    public void responseOnclick(View v) {
        switch(v.getId()){
            case R.id.see_order:
                intent=new Intent(this, BuyerOrdersActivity.class);
                startActivity(intent);
                break;
        }
        finish();
    }
}
