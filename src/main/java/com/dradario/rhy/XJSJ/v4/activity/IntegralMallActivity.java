/*
 * Shows the points mall layout under a "积分商城" top bar. The only action is finish_btn, which closes
 * the screen. IntegralMallActivity_ViewBinding wires that button to onClick during
 * ButterKnife.bind.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;

public class IntegralMallActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralmall);
        ButterKnife.bind(this);

        initTopBarForLeft("积分商城");

        initView();
    }

    private void initView() {
        ViewUtils.inject(this);
    }


    /**
     * Reached through the debounced listener set up by the binding class.
     */
    @OnClick(R.id.finish_btn)
    public void onClick() {
        finish();
    }
}
