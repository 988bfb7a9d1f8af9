/*
 * Binds a phone number to a third-party login identity passed in the intent. The user first
 * requests an SMS code, which needs the agreement box checked and a valid phone number, and a
 * successful request starts a 60-second countdown that disables the request button. commit then
 * posts phone, code and either unionId (type 1) or openId (type 2). On status 1 the login state is
 * saved, a UserInfo built from the reply is posted as a LoginEvent, and the app logs into the
 * Hyphenate chat client before opening MainActivity. On status -2 the phone, code and profile
 * extras go to RHYSetPwdActivity.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MainActivity;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.CookieUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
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

public class RHYBindPhoneActivity extends BaseFragmentActivity implements
	View.OnClickListener {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.sms_no_et)
	private EditText sms_no_et;
	@ViewInject(R.id.apply_sms_tv)
	private TextView apply_sms_tv;
	@ViewInject(R.id.register_agreement_tv)
	private TextView register_agreement_tv;

	@ViewInject(R.id.commit_bt)
	private Button commit_bt;

	@ViewInject(R.id.phone_et)
	private EditText phone_et;
	@ViewInject(R.id.is_agree_cb)
	private CheckBox is_agree_cb;

	/**
	 * Used only to label log output.
	 */
	private final String TAG = "RegisterActivity";
	public TimeCount time;
	/**
	 * Read from the "type" extra: 1 sends unionId, 2 sends openId, and any other value sends
	 * neither.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Fills the @ViewInject fields, so it must run before initData attaches listeners to them.
		ViewUtils.inject(this);
	}

	private void initData() {
		// 计时器
		time = new TimeCount(60000, 1000);
		apply_sms_tv.setOnClickListener(this);

		commit_bt.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		register_agreement_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RHYBindPhoneActivity.this, WebViewActivity.class).putExtra("url", UrlsConstant.REGISTER_WORDWEB_URL)
					.putExtra("title", "注册用户协议"));
			}
		});
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void onClick(View v) {
		if (v == back_ll) {
			this.finish();
		} else if (v == apply_sms_tv) {
			// 点击获取验证码button
			String phone = phone_et.getText().toString().trim();
			// The agreement check runs first, so the empty and malformed phone messages appear
			// only after the terms are accepted.
			if (!is_agree_cb.isChecked()) {
				showToast("请先同意注册用户条款");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号不能为空");
			} else {
				if (PublicUtils.checkPhone(phone)) {
					getCode(phone);
				} else {
					showToast("手机号码格式不正确");
				}
			}
		} else if (v == commit_bt) {
			// 点击确认按钮
			commit();
		}
	}

	/**
	 * Posts the phone to CHECK_PHONE. The countdown starts only on status 1, so a failed send
	 * leaves the button clickable for a retry.
	 */
	private void getCode(String phone) {
		showProgressBar(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		HttpUtil.doPostRequest(UrlsConstant.CHECK_PHONE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				showProgressBar(false);
				try {
					LogUtil.e(TAG, "注册验证码返回信息" + info.result);
					JSONObject info_json = new JSONObject(info.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						time.start();
						showToast("发送验证码成功");
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(RHYBindPhoneActivity.this);
					} else {
						showToast(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	private void commit() {
		// 验证手机号
		String phone = phone_et.getText().toString().trim();
		// The checks are repeated here because the phone field can still be edited after a code
		// was sent.
		if (!is_agree_cb.isChecked()) {
			showToast("请先同意注册用户条款");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
			return;
		} else {
			if (!PublicUtils.checkPhone(phone)) {
				showToast("手机号码格式不正确");
				return;
			}
		}
		// 验证验证码
		String code = sms_no_et.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			return;
		}
		String openId = getIntent().getStringExtra("openId");
		String unionId = getIntent().getStringExtra("unionId");
		showProgressBar(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		// Only one third-party identity is sent, chosen by type; both are read from the intent and
		// may be null.
		if (type == 1) {
			params.put("unionic", unionId);
		} else if (type == 2) {
			params.put("openid", openId);
		}
		LogUtil.e("parms", params.keySet().toString());
		HttpUtil.doPostRequest(UrlsConstant.CHECK_THRED_PHONE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				showProgressBar(false);
				LogUtil.e(TAG, "绑定手机" + info.result);
				try {
					JSONObject info_json = new JSONObject(info.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						showToast("登录成功");
						// Marks the user as logged in, saves cookies, blanks any stored account
						// and password, and records the login time in epoch milliseconds.
						MyApplication.sp.edit().putBoolean("isLogining", true).commit();
						CookieUtil.saveCookieToSP();
						MyApplication.sp.edit().putString("loginAccount", "").putString("loginPassword", "").putLong("loginTime",
							System.currentTimeMillis()).commit();
						// The "data" member is parsed as its own JSON text; absent fields become
						// empty strings through optString.
						JSONObject data_json = new JSONObject(info_json.optString("data"));
						UserInfo userInfo = new UserInfo();
						userInfo.setUsername(data_json.optString("username"));
						userInfo.setPhone(data_json.optString("phone"));
						userInfo.setHeadPic(data_json.optString("headPic"));
						userInfo.setScore(data_json.optString("score"));
						userInfo.setBalance(data_json.optString("balance"));
						userInfo.setShopId(data_json.optString("shopId"));
						String usersId = data_json.optString("usersId");
						String recommendCode = data_json.optString("recommendCode");
						// The lowercased usersId goes into UserInfo, while login receives the
						// unchanged usersId and uses recommendCode as the chat password.
						userInfo.setUsersId(usersId.toLowerCase());
						userInfo.setRecommendCode(recommendCode);
						MyApplication.getInstance().setUserInfo(userInfo);
						EventBus.getDefault().post(new LoginEvent(true, "1"));
						login(usersId, recommendCode);
					} else if (status == -2) {
						Intent intent = new Intent(RHYBindPhoneActivity.this, RHYSetPwdActivity.class);
						intent.putExtra("code", code);
						intent.putExtra("phone", phone);
						intent.putExtra("userName", getIntent().getStringExtra("nickName"));
						intent.putExtra("headPic", getIntent().getStringExtra("headPic"));
						if (type == 1) {
							intent.putExtra("unionId", unionId);
						} else if (type == 2) {
							intent.putExtra("openId", openId);
						}
						startActivity(intent);
						finish();
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only hides the progress bar; no message tells the user the request failed.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showProgressBar(false);
			}
		});

	}

	/**
	 * Logs into the Hyphenate chat client with the given account name and password; MainActivity
	 * opens only after this login succeeds.
	 */
	public void login(String login, String password) {
		
		EMClient.getInstance().login(login,password, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.e("EMClient", "login");
				// 加载所有群组和会话到内存
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						startActivity(new Intent(RHYBindPhoneActivity.this, MainActivity.class));
						finish();
					}
				}, 500);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String error) {
				// The error is only logged, and the user stays on this screen even though the
				// server login already succeeded.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.e("onError", error);
					}
				});
			}
		});
	}

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * chat callback run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 
	 * 计时器，等待验证码获取并进行提示
	 * 
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and makes the button clickable again when the 60 seconds end.
			apply_sms_tv.setText("获取验证码");
			apply_sms_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button disabled on every tick so that repeated taps cannot send another
			// code during the countdown.
			apply_sms_tv.setClickable(false);
			apply_sms_tv.setText(millisUntilFinished / 1000 + "秒");
		}

	}

}
