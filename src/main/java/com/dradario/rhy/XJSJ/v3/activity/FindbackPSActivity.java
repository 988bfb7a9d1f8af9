/*
 * Handles the first step of password recovery by SMS: the user asks for a code for a phone number,
 * then submits the phone and code for checking. A successful code request starts a 60-second
 * TimeCount that disables the request link. A successful check opens RHYResetPwdActivity with the
 * phone and the server's forgetStepOne value, then closes this screen. One onClick serves the
 * request link, the submit button and the back area. A toggle switches the new-password field
 * between masked and plain text.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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

import org.json.JSONObject;

/**
 * 命    称：找回密码
 */
public class FindbackPSActivity extends BaseFragmentActivity implements android.view.View.OnClickListener {

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.phone_et)
    private EditText phone_et;

    @ViewInject(R.id.sms_no_et)
    private EditText sms_no_et;

    @ViewInject(R.id.apply_sms_tv)
    private TextView apply_sms_tv;

    @ViewInject(R.id.new_ps_et)
    private EditText new_ps_et;

    @ViewInject(R.id.findback_bt)
    private Button findback_bt;

    @ViewInject(R.id.show_ps_tb)
    private ToggleButton show_ps_tb;

    /* 获取验证码的倒计时 */
    public TimeCount time;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findbackps);

        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        // 60000 ms in total with a tick every 1000 ms, so the label counts down about once a
        // second for a minute.
        time = new TimeCount(60000, 1000);
        apply_sms_tv.setOnClickListener(this);
        findback_bt.setOnClickListener(this);
        back_ll.setOnClickListener(this);

        show_ps_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the characters through the password variation, and checked
                // switches to plain text so they are visible.
                if (isChecked == false) {
                    new_ps_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                } else {
                    new_ps_et.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden and all three fields are read on every click, including back,
        // before the switch picks the action.
        PublicUtils.hideSoftInput(this);
        String phone = phone_et.getText().toString().trim();
        String sms_no = sms_no_et.getText().toString().trim();
        String new_ps = new_ps_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.apply_sms_tv:
                // The empty check comes before the format check, so empty input gets its own
                // message.
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号不能为空");
                } else if (!PublicUtils.checkPhone(phone)) {
                    showToast("手机号码格式不正确");
                } else {
                    getCode(phone);
                }
                break;
            case R.id.back_ll:
                finish();
                break;
            case R.id.findback_bt:
                // Checks run in order: empty phone, phone format, then empty code. Only the first
                // failing check's message is shown.
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                } else if (!PublicUtils.checkPhone(phone)) {
                    showToast("手机号码格式不正确");
                } else if (sms_no == null || sms_no.equals("")) {
                    showToast("验证码不能为空");
                } else {
                    verifyCode(phone, sms_no);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        // Only the phone number is posted to request a code.
        HttpUtil.doPostRequest(UrlsConstant.GET_CODE_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                try {
                    LogUtil.e("ME", "找回密码验证码返回信息" + responseInfo.result);
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A missing "status" reads as 0 and ends in the last branch, which shows msg.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // The countdown starts only on status 1, so a failed request leaves the
                        // link clickable.
                        time.start();
                        showToast("发送验证码成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(FindbackPSActivity.this);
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
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 验证码验证
     */

    private void verifyCode(final String phone, String code) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        // Posts the phone and the code the user typed for verification.
        HttpUtil.doPostRequest(UrlsConstant.forget_password_STEP_ONE_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                try {
                    LogUtil.e("ME", "找回密码验证码返回信息" + responseInfo.result);
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // The "code" extra passed on is the server's forgetStepOne value from the
                        // data object, not the code the user typed.
                        JSONObject data = info_json.optJSONObject("data");
                        String forgetStepOne = data.optString("forgetStepOne");
                        startActivity(new Intent(FindbackPSActivity.this, RHYResetPwdActivity.class).putExtra("phone", phone).putExtra("code", forgetStepOne));
                        // Finishing here means Back from the reset screen does not return to this
                        // one.
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(FindbackPSActivity.this);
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
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and makes the link clickable again once the minute has run out.
            apply_sms_tv.setText("获取验证码");
            apply_sms_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Turned off again on every tick, so the link stays disabled for the whole countdown.
            apply_sms_tv.setClickable(false);
            // Integer division drops the remainder, so 45300 ms left shows as "45秒".
            apply_sms_tv.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Closes on a KillEvent delivered by EventBus on the main thread.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
