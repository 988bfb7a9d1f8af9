/*
 * Settings menu with four rows, each opening another screen; about-us opens WebViewActivity with
 * the page address and a fixed title. A KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 系统设置：消息设置、支付管理、意见反馈、关于我们
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.info_setting_rl)
    private RelativeLayout info_setting_rl; // 消息设置
    @ViewInject(R.id.pay_manager_rl)
    private RelativeLayout pay_manager_rl; // 支付管理
    @ViewInject(R.id.feedback_rl)
    private RelativeLayout feedback_rl; // 意见反馈
    @ViewInject(R.id.about_us_rl)
    private RelativeLayout about_us_rl; // 关于我们

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("系统设置");
        info_setting_rl.setOnClickListener(this);
        pay_manager_rl.setOnClickListener(this);
        feedback_rl.setOnClickListener(this);
        about_us_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_setting_rl:
                startActivity(new Intent(this, InfoSettingActivity.class));
                break;
            case R.id.pay_manager_rl:
                startActivity(new Intent(this, PayManagerActivity.class));
                break;
            case R.id.feedback_rl:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.about_us_rl:
                // The title extra gives WebViewActivity a header before the page's own title
                // arrives.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", UrlsConstant.ABOUT_US_URL).putExtra("title", "关于我们"));
                break;
            default:
                break;
        }
    }

    /**
     * Lets a posted KillEvent close this screen together with the other screens that handle it.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
