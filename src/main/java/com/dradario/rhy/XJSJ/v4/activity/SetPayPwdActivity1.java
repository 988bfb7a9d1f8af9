/*
 * Collects a phone number and an SMS code, then opens SetPayPwdActivity2 and closes itself once
 * the server accepts the code. The phone field is pre-filled from the "num" extra. onClick checks
 * the input locally before sending either request. Each request shows the progress bar and posts a
 * form through HttpUtil. It reads a JSON reply in which status 1 means success and -91 means the
 * user must log in again. A successful code send starts the 60-second TimeCount, which keeps the
 * send link disabled and shows the seconds left until it finishes.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改支付密码，验证手机号码界面，第一步
 * 
 * */
public class SetPayPwdActivity1 extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * These views are filled by ViewUtils.inject in initView and are null before that, so initView
	 * must run before initData attaches the listeners.
	 */
	@ViewInject(R.id.phone_et)
	private EditText phone_et;
	@ViewInject(R.id.verify_et)
	private EditText verify_et;
	@ViewInject(R.id.send_verify_tv)
	private TextView send_verify_tv;
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;
	public TimeCount time;
	private final String TAG = "SetPayPwdActivity1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypwd1);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		// Only "2" (MyInfoActivity, a password exists) selects the change-password title; the pay
		// screens and PayManagerActivity open it without extras to set one.
		if (!"2".equals(getIntent().getStringExtra("is_setting")))
			initTopBarForLeft("设置支付密码");
		else
			initTopBarForLeft("修改支付密码");
		phone_et.setText(getIntent().getStringExtra("num"));
	}

	private void initData() {
		// 60000 ms in total with a tick every 1000 ms gives about one text update per second for a
		// minute.
		time = new TimeCount(60000, 1000);
		send_verify_tv.setOnClickListener(this);
		commit_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed on every click, so surrounding spaces don't count when
		// checking for empty input or phone format.
		String phone = phone_et.getText().toString().trim();
		String code = verify_et.getText().toString().trim();

		switch (v.getId()) {
		case R.id.send_verify_tv:
			// An empty phone is checked first so it gets its own message before
			// PublicUtils.checkPhone judges the format.
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号不能为空");
				return;
			}
			if (!PublicUtils.checkPhone(phone)) {
				showToast("手机号码格式不正确");
				return;
			}
			getChangePhoneCode(phone);
			break;
		// Only the code is checked locally here; the phone goes to validatePhone as typed, and the
		// server's status decides the result.
		case R.id.commit_bt:
			if (TextUtils.isEmpty(code)) {
				showToast("验证码不能为空");
				return;
			}
			validatePhone(phone, code);
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void getCode(String phone) {
		// getCode posts the phone to GET_PHONECODE_URL and handles the reply the same way
		// getChangePhoneCode does.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		HttpUtil.doPostRequest(UrlsConstant.GET_PHONECODE_URL, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						try {
							LogUtil.e(TAG,
									"注册验证码返回信息=="
											+ (String) responseInfo.result);
							JSONObject info_json = new JSONObject(
									(String) responseInfo.result);
							// optInt gives 0 when "status" is missing, so such a reply takes the
							// final else; optString falls back to the network message when "msg"
							// is absent.
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							if (status == 1) {
								// 设置按钮上的时间
								time.start();
								showToast("发送验证码成功");
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SetPayPwdActivity1.this);
							} else {
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + error.getExceptionCode());
					}
				});
	}

	/**
	 * 获取更改手机的验证码
	 * 
	 * @param phone
	 */
	private void getChangePhoneCode(String phone) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		HttpUtil.doPostRequest(UrlsConstant.PUBLIC_GET_CHANGE_PHONE_CODE, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress bar is hidden before parsing, so it is dismissed even if
						// the reply is not valid JSON and the catch only prints the trace.
						showProgressBar(false);
						try {
							LogUtil.e(TAG, "找回密码验证码返回信息"
									+ (String) responseInfo.result);
							JSONObject info_json = new JSONObject(
									(String) responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							if (status == 1) {
								// 设置按钮上的时间
								time.start();
								showToast("发送验证码成功");
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SetPayPwdActivity1.this);
							} else {
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + error.getExceptionCode());
					}
				});
	}

	/**
	 * 验证手机号（更换支付密码需要传入验证码）
	 */
	private void validatePhone(String phone, String code) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("code", code);
		// Posts the phone and the code together; the next step opens only when the server answers
		// with status 1.
		HttpUtil.doPostRequest(UrlsConstant.PUBLIC_GET_PAY_CHANGE_PHONE_CODE,
				map, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(TAG,
								"验证手机号码：" + (String) responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									(String) responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							if (status == 1) {
								// The intent carries no extras. finish() removes this step, so
								// Back from step two does not return here.
								Intent intent = new Intent(
										SetPayPwdActivity1.this,
										SetPayPwdActivity2.class);
								startActivity(intent);
								finish();
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SetPayPwdActivity1.this);
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showProgressBar(false);
						LogUtil.e(TAG, "code=" + error.getExceptionCode());
						showToast("无法连接，请检查网络设置");
					}
				});
	}

	/**
	 * This is an inner class rather than a static one, so it can reach send_verify_tv on the outer
	 * activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the link and changes its label so the user can ask for a new code.
			send_verify_tv.setText("重新验证");
			send_verify_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			send_verify_tv.setClickable(false);
			// Integer division turns milliseconds into whole seconds. For example, 59500 ms left
			// shows "  59秒  ".
			send_verify_tv.setText("  " + millisUntilFinished / 1000 + "秒  ");
		}

	}

}
