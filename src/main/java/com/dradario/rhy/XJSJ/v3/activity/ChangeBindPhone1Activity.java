/*
 * Verifies the currently bound phone number before it is changed. The number from the stored user
 * info is shown, a code is requested for it, and the server then checks the code the user enters.
 * A code request counts as sent only on status 1, which also starts the 60-second TimeCount that
 * keeps the send button unclickable. A successful check opens ChangeBindPhone2Activity and closes
 * this screen, and status -91 on either request leads to PublicUtils.reLogin.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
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

public class ChangeBindPhone1Activity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.old_phone_et)
    private EditText old_phone_et;
    @ViewInject(R.id.verify_et)
    private EditText verify_et;
    @ViewInject(R.id.send_verify_tv)
    private TextView send_verify_tv;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;

    /**
     * Created once in initData and started only after a code has been sent successfully.
     */
    public TimeCount time;
    private final String TAG = "ChangeBindPhone1Activity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changebindphone1);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("更换手机");
    }

    private void initData() {
        // Prefilled from the stored user info; both requests send whatever text the field holds
        // when clicked.
        old_phone_et.setText(MyApplication.getInstance().getUserInfo().getPhone());
        // 60000 ms in total with a tick every 1000 ms, so the countdown lasts about one minute and
        // is shown in whole seconds.
        time = new TimeCount(60000, 1000);
        send_verify_tv.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read for either button; the commit path checks only that the code is not
        // empty and sends the phone without checking its format again.
        String phone = old_phone_et.getText().toString().trim();
        String code = verify_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.send_verify_tv: {
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                } else if (!PublicUtils.checkPhone(phone)) {
                    showToast("手机号码格式不正确");
                } else {
                    getChangePhoneCode(phone);
                }
                break;
            }
            case R.id.commit_bt: {
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                } else {
                    validatePhone(phone, code);
                }
                break;
            }
        }

    }

    /**
     * 获取手机验证码，就是原手机
     */
    private void getChangePhoneCode(String phone) {
        // The countdown starts only on status 1, so a rejected or failed request leaves the send
        // button usable at once.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        LogUtil.e(TAG, "手机号" + phone);
        HttpUtil.doPostRequest(UrlsConstant.GET_MATCH_PHONE_CODE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                try {
                    LogUtil.e(TAG, "原手机请求验证码返回信息" + responseInfo.result);
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        time.start();
                        showToast("发送验证码成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ChangeBindPhone1Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "原手机请求验证吗失败code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 原手机验证
     */
    private void validatePhone(String phone, String code) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        HttpUtil.doPostRequest(UrlsConstant.VALIDATE_PHONE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "验证手机号码：" + responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Finishing after starting the next screen means going back from
                        // ChangeBindPhone2Activity does not return here.
                        startActivity(new Intent(ChangeBindPhone1Activity.this, ChangeBindPhone2Activity.class));
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ChangeBindPhone1Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }

    /**
     * Locks the send button while the countdown runs and unlocks it, with a new label, when time
     * runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            send_verify_tv.setText("重新验证");
            send_verify_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            send_verify_tv.setClickable(false);
            // Integer division gives whole seconds left, e.g. 42300 ms left is shown as 42秒 with
            // padding spaces.
            send_verify_tv.setText("  " + millisUntilFinished / 1000 + "秒  ");
        }
    }

    /**
     * Finishes this screen whenever a KillEvent is delivered to it.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
