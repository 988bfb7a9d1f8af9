/*
 * Takes the current payment password and passes it, unchecked, as the "oldpswd" extra to
 * EditNewPasswordActivity, which then runs in change mode. This screen finishes itself right after
 * starting the next one, so Back from there does not return here.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.view.PayPswdEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 命    称：修改支付密码
 */
public class EditOldPasswordActivity extends BaseFragmentActivity {

	@ViewInject(R.id.old_paypswd_pet)
	private PayPswdEditText old_paypswd_pet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editoldpassword);
		
		initView();
		initData();
	}
	
	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("修改支付密码");
	}
	
	private void initData() {
		old_paypswd_pet.setOnEditTextListener(new PayPswdEditText.OnEditTextListener() {
			
			@Override
			public void inputComplete(int num, String number) {
				// 旧密码输入完毕，带到设置新密码页面
				startActivity(new Intent(EditOldPasswordActivity.this, EditNewPasswordActivity.class).putExtra("oldpswd", number));
				finish();
			}
		});
	}

	/**
	 * Closes on a KillEvent delivered by EventBus on the main thread.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
