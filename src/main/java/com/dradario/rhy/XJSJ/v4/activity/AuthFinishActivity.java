/*
 * Shows a confirmation whose text depends on the Type extra, and on either button opens
 * ShopManagerNewActivity with type 1 and closes itself.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 认证完成界面
 */
public class AuthFinishActivity extends BaseFragmentActivity {

	/**
	 * Held as fields and reused by onClick, so each click puts type 1 into the same bundle and
	 * intent.
	 */
	private Bundle bd = new Bundle();
	private Intent intent = new Intent();
	@ViewInject(R.id.tv_auth_or)
	private TextView tv_auth_or;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authfinish);
		ViewUtils.inject(this);
		// Expects a non-null Type extra: "1" shows personal completion, "2" shows business
		// completion, and any other value leaves the layout's own text.
		String type = getIntent().getStringExtra("Type");
		if(type.equals("1")){
			tv_auth_or.setText("个人认证完成");
		}else if(type.equals("2")){
			tv_auth_or.setText("企业认证完成");
		}
	}

	@OnClick({R.id.btn_start,R.id.common_title_layout_left})
	public void onClick(View v) {
		// No case labels exist, so both the start button and the title bar's left button take this
		// default path.
		switch (v.getId()) {
		default:
			bd.putInt("type", 1);
			intent.setClass(this, ShopManagerNewActivity.class);
			intent.putExtras(bd);
			startActivity(intent);
			finish();
		}

	}
}
