/*
 * First step of changing the login password: the user confirms a phone number, requests an SMS
 * code, and submits the code for checking before moving on. The number is prefilled from the "num"
 * extra of the launching Intent and stays editable. onClick sends send_verify_tv presses to
 * getChangePhoneCode, which starts the 60-second TimeCount on success. It sends commit_bt presses
 * to validatePhone, which on status 1 opens ChangeLoginPasswordActivity2 and finishes this
 * activity. Neither the phone nor the code is put into the Intent for the next step.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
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
 * 修改登录密码 1
 */
public class ChangeLoginPasswordActivity1 extends BaseFragmentActivity implements View.OnClickListener {
    private final String TAG = "ChangeLoginPasswordActivity1";

    private Handler mHandler = new Handler();

    @ViewInject(R.id.phone_et)
    private EditText phone_et;

    @ViewInject(R.id.send_verify_tv)
    private TextView send_verify_tv;

    @ViewInject(R.id.verify_et)
    private EditText verify_et;

    @ViewInject(R.id.commit_bt)
    private Button commit_bt;

    public TimeCount time;//倒计时60秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeloginpassword1);

        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("修改登录密码");
        // ViewUtils.inject must run first so that phone_et is set before the extra is written into
        // it.
        phone_et.setText(getIntent().getStringExtra("num"));
    }

    private void initData() {
        // Same 60000/1000 ms countdown as the bind-phone flow: one tick per second for 60 seconds.
        time = new TimeCount(60000, 1000);
        send_verify_tv.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The phone is read, trimmed and logged on every click, including presses of the send
        // button.
        final String phone = phone_et.getText().toString().trim();
        LogUtil.e(TAG, "取到的电话号码==" + phone);
        final String code = verify_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.commit_bt://下一步提交

                // An empty code stops the submission with a toast, and no request is made.
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }

                validatePhone(phone, code);

                break;

            case R.id.send_verify_tv:
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }

                // Only a number accepted by PublicUtils.checkPhone leads to a code request; an
                // empty one is caught one step earlier with its own message.
                if (PublicUtils.checkPhone(phone)) {
                    getChangePhoneCode(phone);
                } else {
                    showToast("手机号码格式不正确");
                }

                break;

        }
    }

    /**
     * 发送验证码
     */
    private void getChangePhoneCode(String phone) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        HttpUtil.doPostRequest(UrlsConstant.PUBLIC_GET_CHANGE_PHONE_CODE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                try {
                    LogUtil.e(TAG, "找回密码验证码返回信息" + responseInfo.result);
                    // A missing "status" reads as 0 and lands in the last branch; a missing "msg"
                    // falls back to the network-error text.
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {//成功
                        // Starting the timer only on status 1 keeps the send button usable after a
                        // refused request.
                        time.start();
                        showToast("发送验证码成功");
                    } else if (status == -91) {//重新登录
                        showToast(msg);
                        PublicUtils.reLogin(ChangeLoginPasswordActivity1.this);

                    } else {//其他错误
                        showToast(msg);
                    }

                } catch (Exception e) {
                    // Any exception while parsing is only printed; the progress bar has already
                    // been hidden.
                    e.printStackTrace();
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
     * 验证手机号是否正确
     */
    private void validatePhone(String phone, String code) {
        // Sends both the phone and the code; the server's status decides whether the user may go
        // on to set a new password.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        HttpUtil.doPostRequest(UrlsConstant.PUBLIC_GET_LOGIN_CHANGE_PHONE_CODE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "验证手机号码：" + responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {//成功
                        // Finishing right after startActivity drops this step from the back stack,
                        // so going back from step 2 does not return here.
                        startActivity(new Intent(ChangeLoginPasswordActivity1.this, ChangeLoginPasswordActivity2.class));
                        finish();
                    } else if (status == -91) {//重新登录
                        showToast(msg);
                        // Status -91 shows the server message and hands off to
                        // PublicUtils.reLogin.
                        PublicUtils.reLogin(ChangeLoginPasswordActivity1.this);

                    } else {//其他错误
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    // Only JSONException is caught here, while getChangePhoneCode catches any
                    // Exception.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Each callback hides the progress bar first, so it never stays up after a reply
                // or a failure.
                showProgressBar(false);
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }


    //60秒倒计时显示
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label becomes a retry prompt and clicks are accepted
            // again.
            send_verify_tv.setText("重新验证");
            send_verify_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on each tick, and the label shows whole seconds: 30999 ms
            // left shows as 30.
            send_verify_tv.setClickable(false);
            send_verify_tv.setText("  " + millisUntilFinished / 1000 + "秒  ");

        }
    }


    /**
     * greenrobot EventBus delivers posted KillEvents to this method on the main thread; it closes
     * the screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
