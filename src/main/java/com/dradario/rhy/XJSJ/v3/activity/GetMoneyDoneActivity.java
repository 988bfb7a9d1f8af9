/*
 * Shows the withdrawal-complete screen; both the back icon and the done button open the wallet
 * screen and finish this one, so going back does not return here.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @desc 提现完成页
 */
public class GetMoneyDoneActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_back_getmoney)
	private ImageView iv_back_getmoney;
	@ViewInject(R.id.getmoney_done)
	private  Button getmoney_done;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoneydone);
		ViewUtils.inject(this);
	}
	
	/**
	 * ViewUtils.inject in onCreate binds both listed ids to this method.
	 */
	@OnClick({R.id.iv_back_getmoney,R.id.getmoney_done})
	public void onClick(View view) {
		switch (view.getId()) {
		// Falls through, so both ids share the same navigation.
		case R.id.getmoney_done:
		case R.id.iv_back_getmoney:
			Intent intent = new Intent(this,MyWalletActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
