/*
 * Screen for adding a shop manager by phone. The user enters a number, requests an SMS code, types
 * the code and submits. onClick checks the input and calls getCode or addShopManger. Each posts a
 * form map through HttpUtil and reads a JSON reply in which status 1 means success and -91
 * triggers a re-login. A sent code starts the 60-second TimeCount that locks the code button. A
 * successful add posts a PermissionEvent and closes the screen after 500 ms. The region picker's
 * result fills the location fields, and a KillEvent finishes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.PermissionEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShopMangerActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.phone_et)
	private ClearEditText phone_et;
	@ViewInject(R.id.code_et)
	private ClearEditText code_et;
	@ViewInject(R.id.apply_sms_tv)
	private TextView apply_sms_tv;
	/**
	 * Shared between getCode's success branch and the TimeCount callbacks; initData creates it
	 * with 60000 ms total and 1000 ms ticks, so it exists before any code request can succeed.
	 */
	public TimeCount time;

	@ViewInject(R.id.commit_bt)
	private Button commit_bt;
	// 日志标签
	private final String TAG = "AddShopMangerActivity";
	// 后台返回数据后的主线程
	private final Handler mHandler = new Handler();
	@ViewInject(R.id.location_tv)
	private TextView location_tv;
	/**
	 * Start as null and are passed unchanged to GetCityActivity; only onActivityResult overwrites
	 * them.
	 */
	private String provindeName, cityName, countyName;
	private String provinceCode, cityCode, countyCode;

	@ViewInject(R.id.setpasswd_et)
	private ClearEditText setpasswd_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addshopmanger);
		this.initView();
		this.initData();
	}

	private void initView() {
		// Must run before initData, which sets listeners on the injected views and would otherwise
		// dereference null fields.
		ViewUtils.inject(this);
		this.initTopBarForLeft("添加管理员");
	}

	private void initData() {
		time = new TimeCount(60000, 1000);
		apply_sms_tv.setOnClickListener(this);
		commit_bt.setOnClickListener(this);
		location_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Phone and code are read on every click, including the region click that does not use
		// them.
		PublicUtils.hideSoftInput(this);
		// 手机号
		String phone = phone_et.getText().toString().trim();
		String code = code_et.getText().toString().trim();
		switch (v.getId()) {
		// 获取验证码
		case R.id.apply_sms_tv:
			if (TextUtils.isEmpty(phone)) {
				this.showToast("手机号不能为空");
				return;
			}
			if (!PublicUtils.checkPhone(phone)) {
				this.showToast("手机号码格式不正确");
				return;
			}
			getCode(phone);
			break;
		// 地区
		case R.id.location_tv:
			GetCityActivity.startGetCityActivty(AddShopMangerActivity.this, "1",
					provindeName, provinceCode, cityName, cityCode, countyName,
					countyCode);
			break;
		// 提交
		case R.id.commit_bt:
			if (TextUtils.isEmpty(phone)) {
				this.showToast("手机号码不能为空");
				return;
			}
			if (!PublicUtils.checkPhone(phone)) {
				this.showToast("手机号码格式不正确");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				this.showToast("验证码不能为空");
				return;
			}

			// 添加管理员
			addShopManger(phone, code);

			break;

		default:
			break;
		}
	}

	/**
	 * 添加管理员
	 * 
	 */
	private void addShopManger(String phone, String code) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("code", code);

		HttpUtil.doPostRequest(UrlsConstant.ADD_SHOPMANAGER_URL, map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(
								TAG,
								"添加管理员返回信息" + responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							// A missing status reads as 0 through optInt and falls to the default
							// branch, which shows msg, or the network-error text when msg is
							// absent. For example, {"status":-91,"msg":"x"} shows "x" and then
							// sends the user to log in again.
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							switch (status) {
							// 添加成功
							case 1:
								
								showToast("添加成功");
								EventBus.getDefault().post(new PermissionEvent(true));
								// 延迟0.5秒后关闭页面
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 500);
								break;
							case -91:
								showToast(msg);
								PublicUtils.reLogin(AddShopMangerActivity.this);
								break;
							default:
								showToast(msg);
								break;
							}
						} catch (JSONException e) {
							// A reply that is not JSON is only logged; the progress bar is already
							// hidden, so the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
					    // Hiding the progress bar here and in onSuccess means every reply, good or
					    // failed, clears it.
					    showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + e.getExceptionCode());
					}

				});
	}

	/**
	 * 发送验证码
	 * 
	 */
	private void getCode(String phone) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		HttpUtil.doPostRequest(UrlsConstant.GET_PHONECODE_GIVESHOPMANAGER_URL,
				map, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
					    showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + e.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					    showProgressBar(false);
						try {
							LogUtil.e(
									TAG,
									"添加管理员返回信息" + responseInfo.result);
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							switch (status) {
							// 发送成功
							case 1:
								// Started only after the server confirms the send, so a failed
								// request leaves the button usable.
								time.start();
								showToast("发送验证码成功");
								break;
							case -91:
								showToast(msg);
								PublicUtils.reLogin(AddShopMangerActivity.this);
								break;
							default:
								showToast(msg);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * Inner class, so its callbacks reach apply_sms_tv of the enclosing screen.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			apply_sms_tv.setText("获取验证码");
			apply_sms_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, and only onFinish restores it, so the button
			// stays locked for the whole countdown.
			apply_sms_tv.setClickable(false);
			// Integer division truncates: with 45300 ms left, 45300 / 1000 = 45, so the text reads
			// "45秒".
			apply_sms_tv.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 回传地址
		if (Activity.RESULT_OK == resultCode && requestCode == 100) {
			provindeName = data.getStringExtra("provinceName");
			provinceCode = data.getStringExtra("provinceCode");
			cityName = data.getStringExtra("cityName");
			cityCode = data.getStringExtra("cityCode");
			countyName = data.getStringExtra("districtName");
			countyCode = data.getStringExtra("districtCode");
			location_tv.setText(provindeName + " " + cityName + " " + countyName);
		}
	}
	
	/**
	 * 收到关闭事件时结束页面
	 * {@link com.dradario.rhy.XJSJ.v3.util.Event.KillEvent}
	 * 
	 * @param mEvent
	 */
	public void onEventMainThread(KillEvent mEvent) {
		// Lets another screen close this one by posting a KillEvent on the main thread.
		this.finish();
	}

}
