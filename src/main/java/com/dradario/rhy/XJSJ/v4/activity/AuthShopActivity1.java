/*
 * Collects the first part of a company verification: it needs a non-empty shopId extra, reads
 * company name, contact phone, legal person name and license location, and checks that none is
 * empty. When all are filled in, it forwards the four values and the shopId to AuthShopActivity
 * and closes itself.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.AuthShopActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AuthShopActivity1 extends BaseFragmentActivity {
	public static int GETADDRESS_CODE = 100;
	@ViewInject(R.id.company_name_et)
	private EditText company_name_et;// 企业名称
	@ViewInject(R.id.license_address_et)
	private EditText license_address_et;// 执照
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;// 提交信息
	@ViewInject(R.id.et_company_pho)
	private EditText et_company_pho;// 企业联系电话
	@ViewInject(R.id.person_company_et)
	private EditText person_company_et;
	private View layoutView;
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutView = getLayoutInflater().inflate(R.layout.activity_authshop1,
				null);
		setContentView(layoutView);
		// Without a shopId the activity finishes before views are injected, so the commit listener
		// is never attached.
		shopId = getIntent().getStringExtra("shopId");
		if (TextUtils.isEmpty(shopId)) {
			finish();
		} else {
			initView();
			initData();
		}

	}

	private void initView() {
		// Injection has to run before initData, because initData dereferences the injected
		// commit_bt.
		ViewUtils.inject(this);
		initTopBarForLeft("企业认证");
	}

	private void initData() {
		commit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String company_name = company_name_et.getText().toString()
						.trim();
				String liscense_address = license_address_et.getText()
						.toString().trim();
				String company_pho = et_company_pho.getText().toString().trim();
				// Unlike the other three fields, this value is not trimmed before the emptiness
				// check.
				String person_company = person_company_et.getText().toString();

				// Checks run in a fixed order (name, phone, legal person, license location), and
				// each one returns early, so only the first empty field is reported. For example,
				// if both the phone and the license location are blank, only the phone message is
				// shown.
				if (TextUtils.isEmpty(company_name)) {
					showToast("企业名称不能为空");
					return;
				}
				if (TextUtils.isEmpty(company_pho)) {
					showToast("企业联系电话不能为空");
					return;
				}
				if (TextUtils.isEmpty(person_company)) {
					showToast("法人名字不能为空");
					return;
				}
				if (TextUtils.isEmpty(liscense_address)) {
					showToast("执照所在地不能为空");
					return;
				}

				// The values go out under the extra keys "person_company", "company_pho",
				// "company_name", "liscense_address" and "shopId".
				startActivity(new Intent(AuthShopActivity1.this,
						AuthShopActivity.class)
						.putExtra("person_company", person_company)
						.putExtra("company_pho", company_pho)
						.putExtra("company_name", company_name)
						.putExtra("liscense_address", liscense_address)
						.putExtra("shopId", shopId));
				// Finishing here removes this step from the back stack, so pressing back on the
				// next screen skips it.
				finish();
			}

		});

	}
}
