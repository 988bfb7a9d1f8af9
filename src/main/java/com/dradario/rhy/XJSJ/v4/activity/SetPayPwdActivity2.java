/*
 * Second step of setting the pay password, where the user types the new password into a
 * PayPswdEditText. The input listener keeps the completed entry in mima. The commit button sends
 * it through setNewPSWD only if it is exactly six characters long. On status 1, setNewPSWD posts
 * ChangePaypswdEvent(true) on the default EventBus and closes the activity 500 ms later through
 * mHandler. changeNewPSWD runs the same flow with old and new passwords against
 * CHANGE_PAY_PSWD_URL. A KillEvent delivered to onEventMainThread closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangePaypswdEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.PayPswdEditText;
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

/**
 * 更改支付密码，设置新密码界面，第二步
 * 
 * */
public class SetPayPwdActivity2 extends BaseFragmentActivity {
	@ViewInject(R.id.paypswd_pet)
	private PayPswdEditText paypswd_pet;
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;
	private final String TAG = "SetPayPwdActivity2";
	/**
	 * Stays null until inputComplete accepts a value, and keeps the last accepted entry after
	 * that; the commit button sends nothing while it is null.
	 */
	String mima;
	/**
	 * The handler is created when the activity is constructed on the main thread, so its delayed
	 * finish() runs on the UI thread.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypwd2);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("设置支付密码");
	}

	private void initData() {
		paypswd_pet.setOnEditTextListener(new PayPswdEditText.OnEditTextListener() {

			@Override
			public void inputComplete(int length, String pwd) {
				// mima is updated only when the widget's current number matches the pwd it
				// reports; otherwise the earlier value is kept.
				String pwd_f = paypswd_pet.getEditNumber();
				if (pwd_f.equals(pwd))
					mima = pwd_f;
			}
		});
		commit_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two bounds together mean a length of exactly 6. For example, "12345" or a
				// null mima shows the error toast instead of sending.
				if (mima != null && mima.length() >= 6 && mima.length() <= 6) {
					setNewPSWD(mima);
				} else
					showToast("设置支付密码有误，请重新设置");
			}

		});
	}

	public void setNewPSWD(String pswd) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		// The password is sent under the "passwordPay" key as the only form field.
		map.put("passwordPay", pswd);
		HttpUtil.doPostRequest(UrlsConstant.SET_PAY_PSWD_URL, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(TAG, "设置支付密码返回信息"
								+ (String) responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									(String) responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							if (status == 1) {
								showToast("设置成功");
								// The event is posted before the delayed finish, so subscribers
								// learn of the change while this screen is still open.
								EventBus.getDefault().post(
										new ChangePaypswdEvent(true));
								// Finishing 500 ms after the success toast keeps the screen
								// visible briefly.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 500);
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SetPayPwdActivity2.this);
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
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + error.getExceptionCode());
					}
				});
	}

	/**
	 * changeNewPSWD uses the same reply handling as setNewPSWD, but sends "passwordOld" and
	 * "passwordNew" to CHANGE_PAY_PSWD_URL and toasts "更改成功".
	 */
	public void changeNewPSWD(String oldpaypswd, String newpaypswd) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("passwordNew", newpaypswd);
		map.put("passwordOld", oldpaypswd);
		HttpUtil.doPostRequest(UrlsConstant.CHANGE_PAY_PSWD_URL, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(TAG, "更改支付密码返回信息"
								+ (String) responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									(String) responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							if (status == 1) {
								showToast("更改成功");
								EventBus.getDefault().post(
										new ChangePaypswdEvent(true));
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 500);
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SetPayPwdActivity2.this);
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
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "code=" + error.getExceptionCode());
					}
				});
	}

	/**
	 * Under greenrobot EventBus naming, this handler receives KillEvent on the main thread
	 * whenever the activity is registered with the bus, and it closes the screen.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}

}
