/*
 * Shows one bound bank card, chosen by its position in the user's card list, and lets the user
 * unbind it. initData parses the "item" index from the intent and fetches the whole list. The
 * entry at that index is sent through the Handler, which fills the views and stores usersBankId.
 * The unbind button asks for confirmation. On OK, deleteBankCard posts that stored id, and on
 * success the card list is reopened and this screen closes. userBankId is the only state shared by
 * the two paths, and it is set only after the fetch has reached the Handler.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.BankcardListActivity;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankcardDetailsActivity extends BaseFragmentActivity {
	@ViewInject(R.id.bank_name_tv)
	private TextView bank_name_tv;// 银行名字
	@ViewInject(R.id.card_logo_iv)
	private ImageView card_logo_iv;// 银行logo
	@ViewInject(R.id.card_banksub_tv)
	private TextView card_banksub_tv;// 支行
	@ViewInject(R.id.card_username_tv)
	private TextView card_username_tv;// 所属人
	@ViewInject(R.id.card_type_tv)
	private TextView bank_type_tv;// 银行卡类型
	@ViewInject(R.id.card_number_tv)
	private TextView bank_no_et;// 银行卡卡号
	@ViewInject(R.id.unbind_bt)
	private Button unbind_bt;// 解绑按钮
	private final String TAG = "BankcardDetailsActivity";
	/**
	 * Stays null until handleMessage runs, so confirming an unbind before the fetch completes
	 * posts a null id.
	 */
	String userBankId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcarddetails);
		initTopBarForLeft("银行卡详情");
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	int item;

	private void initData() {
		// The index arrives as a string extra and is parsed to an int. For example, "2" later
		// selects the third element of the returned data array.
		item = Integer.valueOf(getIntent().getStringExtra("item"));
		getBankCardsInfo(item);

		// 解绑银行卡事件
		unbind_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showPublicDialog(BankcardDetailsActivity.this,
						"是否解除绑定此银行卡？", true, new DialogUtil.DialogBack() {

							@Override
							public void clickOK() {
								// 解除绑定
								deleteBankCard(userBankId);

							}

							@Override
							public void clickNO() {

							}
						});
			}
		});

	}

	/**
	 * 获取银行卡信息
	 * 
	 */
	private void getBankCardsInfo(final int item) {
		showProgressBar(true);
		// Passes no parameter map and fetches the full card list; the one card to show is picked
		// on the client by item.
		HttpUtil.doPostRequest(UrlsConstant.BANKCAEDLIST_URL, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(TAG, "银行卡列表返回信息"
								+ responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(responseInfo.result);
							// A missing status reads as 0 and falls into the final branch, which
							// toasts msg.
							int status = info_json.optInt("status");
							// The fallback text is used only when the response has no "msg" field.
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							if (status == 1) {
								JSONArray data_json = info_json.optJSONArray("data");
								// An empty array is only logged. The get that follows then throws
								// JSONException for any index, and the catch below prints it, so
								// the views keep their layout defaults.
								if (data_json.length() == 0) {
									LogUtil.e(TAG, "请求的数据为空");
								} 
								JSONObject bank_json = (JSONObject) data_json
										.get(item);

								// The card object is passed on as Message.obj and bound in
								// handleMessage.
								Message ms = handler.obtainMessage();
								ms.obj = bank_json;
								handler.sendMessage(ms);
							} else if (status == -91) {
								showToast(msg);
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + e.getExceptionCode());
					}
				});

	}

	/**
	 * Created without an explicit Looper during activity construction, so it binds to that
	 * thread's looper, and handleMessage runs there rather than in the request callback.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JSONObject bank_json = (JSONObject) msg.obj;
			// 银行图标
			MyApplication.getInstance()
					.getImageLoader()
					.displayImage(bank_json.optString("bankPic"), card_logo_iv,
							MyApplication.option1_1);
			// 银行卡类型
			bank_type_tv.setText(bank_json.optString("bankCardType"));
			// 银行名
			bank_name_tv.setText(bank_json.optString("bankName"));
			// 持卡人
			card_username_tv.setText(bank_json.optString("username"));
			// 支行
			card_banksub_tv.setText(bank_json.optString("bankSubname"));
			// bankCardNo
			bank_no_et.setText(bank_json.optString("bankCardNo"));
			// Kept for deleteBankCard; the response field is named "usersBankId".
			userBankId = bank_json.optString("usersBankId");

		};

	};

	/**
	 * 解除绑定银行卡
	 */
	private void deleteBankCard(String usersBankId) {
		showProgressBar(true);
		HashMap<String, String> map = new HashMap<String, String>();
		// The server receives the id under the same key name that the list response used.
		map.put("usersBankId", usersBankId);
		HttpUtil.doPostRequest(UrlsConstant.DELETE_BANKCARD_URL, map,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + e.getExceptionCode());

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(TAG, "银行卡解绑返回信息="
								+ responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							if (status == 1) {
								// After a successful unbind the list screen is opened and this one
								// finished, so the removed card's details are not left on the back
								// stack.
								startActivity(new Intent(
										BankcardDetailsActivity.this,
										BankcardListActivity.class));
								finish();
							} else if (status == -91) {
								showToast(msg);
								// Status -91 shows the server message and then hands off to
								// PublicUtils.reLogin. The detail fetch, by contrast, only toasts
								// for -91.
								PublicUtils.reLogin(BankcardDetailsActivity.this);
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {

						}
					}
				});
	}
}
