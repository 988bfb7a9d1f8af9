/*
 * Shows the screen for a forgotten payment password. Its only action is a call button that opens a
 * dialog offering to phone customer service, using the site phone number from the application's
 * user info. When a KillEvent is delivered to onEventMainThread, the screen closes itself.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseFragmentActivity {

    @ViewInject(R.id.call_ib)
    private ImageButton call_ib;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // initView must run first: ViewUtils.inject fills call_ib, and initData would set a
        // listener on a null field without it.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("忘记支付密码");


    }

    private void initData() {
        call_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showCallDialog(ForgetPasswordActivity.this, "是否联系客服？", MyApplication.getInstance().getUserInfo().getSitePhone());
            }
        });
    }

    public void onEventMainThread(KillEvent event){finish();}
}
