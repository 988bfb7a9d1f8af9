/*
 * Offers a choice between shop and personal verification. The shop id arrives as the "shopid"
 * extra and is forwarded as "shopId" to AuthShopActivity1 or AuthPersonActivity1. This screen
 * closes once either one is started.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v4.activity.AuthPersonActivity1;
import com.dradario.rhy.XJSJ.v4.activity.AuthShopActivity1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChooseAuthTypeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.choose_shop_bt)
	private RelativeLayout choose_shop_bt;
	@ViewInject(R.id.choose_person_bt)
	private RelativeLayout choose_person_bt;
	/**
	 * This is null if the extra was absent, and it is forwarded without a check.
	 */
	String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseauthtype);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("选择认证类型");
		// Both rows share this activity's onClick, which branches on the view id.
		choose_shop_bt.setOnClickListener(this);
		choose_person_bt.setOnClickListener(this);
	}

	private void initData() {
		shopId = getIntent().getStringExtra("shopid");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.choose_shop_bt) {
			startActivity(new Intent(this, AuthShopActivity1.class).putExtra(
					"shopId", shopId));
			// Finishing right after starting the next screen means pressing back there does not
			// return to this chooser.
			finish();
		} else if (v.getId() == R.id.choose_person_bt) {
			startActivity(new Intent(this, AuthPersonActivity1.class).putExtra(
					"shopId", shopId));
			finish();
		}
	}

	/**
	 * A KillEvent delivered on the main thread closes this screen.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
