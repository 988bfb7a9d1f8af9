/*
 * Second step of changing the bound phone number: the user enters a new number, requests an SMS
 * code for it, then submits the number and code together. onClick routes the two buttons.
 * send_verify_tv checks the number and calls getCode, whose success starts the shared TimeCount so
 * the send button stays locked for 60 seconds. commit_bt calls changeBindPhone; on success it
 * writes the new number into the cached UserInfo held by MyApplication, posts a
 * ChangeUserInfoEvent and closes the screen. Both requests show the progress bar while pending and
 * hide it in every callback before reading the reply.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换绑定手机 2
 */
public class ChangeBindPhone2Activity extends BaseFragmentActivity implements View.OnClickListener {

    private final String TAG = "ChangeBindPhone2Activity";

    /**
     * Created along with the activity on the main thread, so Runnables posted to it run there; it
     * delays finish after a successful change.
     */
    private Handler mHandler = new Handler();

    @ViewInject(R.id.new_bindphone_et)
    private EditText new_bindphone_et;

    @ViewInject(R.id.send_verify_tv)
    private TextView send_verify_tv;

    @ViewInject(R.id.veriryno_et)
    private EditText veriryno_et;

    @ViewInject(R.id.commit_bt)
    private TextView commit_bt;

    /**
     * Created once in initData and started by getCode only after the server accepts the code
     * request; its callbacks switch send_verify_tv between counting and clickable.
     */
    public TimeCount time;//倒计时60秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changebindphone2);

        initView();
        initData();
    }


    private void initView() {
        // Must run before any listener is attached, because it fills the @ViewInject fields that
        // initData uses.
        ViewUtils.inject(this);
        initTopBarForLeft("更换手机");
    }

    private void initData() {
        // 60000 ms in total with 1000 ms ticks gives the 60-second countdown shown on
        // send_verify_tv.
        time = new TimeCount(60000, 1000);
        commit_bt.setOnClickListener(this);
        send_verify_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Both fields are read and trimmed on every click, whichever button was pressed, so "
        // 13800000000 " is sent without the spaces.
        String newPhone = new_bindphone_et.getText().toString().trim();
        String code = veriryno_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.commit_bt:
                // An empty code stops the submission with a toast before any request is made.
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    return;
                }

                changeBindPhone(newPhone, code);
                break;

            case R.id.send_verify_tv:
                if (TextUtils.isEmpty(newPhone)) {
                    showToast("手机号不能为空");
                    return;
                }

                // The format check is left to PublicUtils.checkPhone; only a number it accepts
                // triggers a request.
                if (PublicUtils.checkPhone(newPhone)) {
                    getCode(newPhone);
                } else {
                    showToast("手机号码格式不正确");
                }
                break;
        }
    }

    /**
     * 修改手机号码
     *
     * @param newPhone
     * @param code
     */
    private void changeBindPhone(final String newPhone, String code) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", newPhone);
        map.put("code", code);
        LogUtil.e(TAG, "修改手机号码==" + newPhone);
        HttpUtil.doPostRequest(UrlsConstant.CHANGE_PHONE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "修改手机号码==" + responseInfo.result);
                try {
                    // optInt yields 0 when "status" is missing or not a number, so such replies
                    // fall to the last branch; optString supplies the network-error text when
                    // "msg" is absent.
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {//成功
                        showToast("更改绑定手机成功");
                        // The phone is changed on the cached UserInfo and set back into
                        // MyApplication so later screens read the new number; the event then tells
                        // listeners the user info changed.
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        userInfo.setPhone(newPhone);
                        MyApplication.getInstance().setUserInfo(userInfo);
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                        // Closing waits 500 ms on mHandler, after the cache update and event post
                        // have already happened.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else if (status == -91) {//重新登录
                        // Status -91 shows the server message and hands off to PublicUtils.reLogin
                        // instead of closing the screen.
                        showToast(msg);
                        PublicUtils.reLogin(ChangeBindPhone2Activity.this);

                    } else {//其他错误
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed: the progress bar is already
                    // hidden and no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show a fixed network message, and e.getExceptionCode() is
                // logged.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "更改手机号网络请求失败code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        HttpUtil.doPostRequest(UrlsConstant.GET_CHANGE_PHONECODE_CODE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                try {
                    LogUtil.e(TAG, "更换新手机请求验证码返回信息" + responseInfo.result);
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {//成功
                        // The countdown starts only on status 1, so after a refused request the
                        // send button stays clickable for an immediate retry.
                        time.start();
                        showToast("发送验证码成功");
                    } else if (status == -91) {//重新登录
                        showToast(msg);
                        PublicUtils.reLogin(ChangeBindPhone2Activity.this);

                    } else {//其他错误
                        showToast(msg);
                    }

                } catch (Exception e) {
                    // Unlike changeBindPhone, this catches any Exception, not only JSONException.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "更换新手机2请求验证吗失败code=" + e.getExceptionCode());
            }
        });
    }


    //60秒倒计时显示
    class TimeCount extends CountDownTimer {
        /**
         * Declared as an inner class so its callbacks can reach send_verify_tv; both arguments go
         * straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the time runs out, the label becomes a retry prompt and the button is clickable
            // again.
            send_verify_tv.setText("重新验证");
            send_verify_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick, so the button stays disabled while counting;
            // 59400 ms left shows as 59 because the integer division truncates.
            send_verify_tv.setClickable(false);
            send_verify_tv.setText("  " + millisUntilFinished / 1000 + "秒  ");

        }
    }


    /**
     * With greenrobot EventBus, a method of this name receives posted KillEvents on the main
     * thread; it closes this screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
