/*
 * Fixes the start-up order for subclasses: layout first, then @ViewInject injection, then init, so
 * injected fields are already set inside init.
 */
package com.dradario.rhy.XJSJ.v3;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

/**
 * RHY 页面基类：先 setContentView()，注入 @ViewInject 控件，再 init()
 */
public abstract class RHYBaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ViewUtils.inject(this);
        init();
    }

    /**
     * 设置布局
     */
    public abstract void setContentView();

    /**
     * 初始化控件和数据
     */
    public abstract void init();

    /**
     * 返回按钮
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * 标题栏右侧按钮
     */
    public void onRight(View view) {

    }
}
