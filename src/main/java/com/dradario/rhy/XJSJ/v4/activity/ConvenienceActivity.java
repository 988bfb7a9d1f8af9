/*
 * Shows the convenience services screen. It sets the layout, injects the views and sets the top
 * bar title, with no data loading.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;

public class ConvenienceActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience);
        initViews();
        initData();
    }

    private void initViews() {
        ViewUtils.inject(this);
    }

    private void initData() {
        initTopBarForLeft("便民服务");
    }


}
