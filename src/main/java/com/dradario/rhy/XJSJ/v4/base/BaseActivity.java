/*
 * Base for screens that fixes the start-up order of the subclass hooks and releases the view
 * bindings on destroy. Subclasses also get mActivity, a page starter that can pass a Bundle, and a
 * short toast.
 */
package com.dradario.rhy.XJSJ.v4.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * v4 页面基类：initWindows() -> setContentView(getLayoutId()) -> ButterKnife 绑定
 * -> init() -> initViews() -> initEvent()。
 * 布局中的点击用 android:onClick="responseOnclick"
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity mActivity;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so subclasses can use it from initWindows onward.
        mActivity = this;
        // Runs before setContentView, so window features can still be requested there.
        initWindows();
        setContentView(getLayoutId());
        // Binding happens after the layout is set so the views exist, and the Unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        // Views are bound by now, so init can use them; only init receives the saved state.
        init(savedInstanceState);
        initViews();
        initEvent();
    }

    /**
     * 布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void init(Bundle savedInstanceState);

    /**
     * 窗口设置（setContentView 之前）
     */
    public abstract void initWindows();

    /**
     * 设置监听
     */
    public abstract void initEvent();

    /**
     * 点击响应
     */
    public void responseOnclick(View v) {

    }

    /**
     * 跳转页面
     */
    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    /**
     * 带参数跳转页面
     */
    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the page with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the framework finishes destruction; if the subclass
        // never bound any views, the null check skips this step.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
