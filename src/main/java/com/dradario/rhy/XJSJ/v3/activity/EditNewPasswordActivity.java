/*
 * Collects a new payment password twice and posts it to the server, either setting a first
 * password or changing an existing one. The mode comes from the "oldpswd" intent extra: if it is
 * absent or empty the screen sets a password, otherwise that extra is sent as the old password.
 * Only the confirmation field has a completion listener, and it compares its digits with the first
 * field before choosing setNewPSWD or changeNewPSWD. Both requests hand their reply to
 * onPayPswdReply, which on success posts a ChangePaypswdEvent and closes the screen shortly after.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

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
 * 命    称：设置/修改支付密码
 */
public class EditNewPasswordActivity extends BaseFragmentActivity {

    @ViewInject(R.id.new_paypswd_pet)
    private PayPswdEditText new_paypswd_pet;

    @ViewInject(R.id.new2_paypswd_pet)
    private PayPswdEditText new2_paypswd_pet;
    /**
     * getStringExtra gives null when the extra is missing, and TextUtils.isEmpty treats null and
     * "" alike, so both mean set mode.
     */
    private String oldPswd;     //修改密码时先输入旧密码 再输入新密码
    /**
     * Created along with the activity, so the delayed finish posted through it runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnewpassword);
        oldPswd = getIntent().getStringExtra("oldpswd") ;
        LogUtil.e("判断是否是修改密码=" + !TextUtils.isEmpty(oldPswd));
        initView();
        initData();
    }


    private void initView() {
        // Must run before initData, which calls methods on the injected fields.
        ViewUtils.inject(this);
        initTopBarForLeft("设置支付密码");
    }

    private void initData() {
        // Completing the confirmation field triggers the check, and the first field's current
        // digits are read at that moment.
        new2_paypswd_pet.setOnEditTextListener(new PayPswdEditText.OnEditTextListener() {
            @Override
            public void inputComplete(int num, String number) {
                //确保两次输入的密码是相同的
                String s = new_paypswd_pet.getEditNumber();
                if (s.equals(number)) {
                    if(TextUtils.isEmpty(oldPswd)) {
                        setNewPSWD(number);
                    } else {
                        changeNewPSWD(oldPswd, number);
                    }

                } else {
                    // A mismatch clears both fields, so the user has to enter both again.
                    new_paypswd_pet.clearEdit();
                    new2_paypswd_pet.clearEdit();
                    showToast("两次密码不相同，请重新输入");
                }

            }
        });
    }

    /**
     * 设置新密码
     * Post
     */
    public void setNewPSWD(String passwordPay) {
        // Both callbacks hide this progress bar again before doing anything else.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("passwordPay", passwordPay);
        HttpUtil.doPostRequest(UrlsConstant.SET_PAY_PSWD_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "设置支付密码返回信息" + responseInfo.result);
                onPayPswdReply(responseInfo.result, "设置成功");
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
     * 更改密码
     * Post
     */

    public void changeNewPSWD(final String passwordOld, String passwordNew) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // The old and new passwords go to the server in one request, and the old one is not
        // checked on the device.
        map.put("passwordNew", passwordNew);
        map.put("passwordOld", passwordOld);
        HttpUtil.doPostRequest(UrlsConstant.CHANGE_PAY_PSWD_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "更改支付密码返回信息" + responseInfo.result);
                onPayPswdReply(responseInfo.result, "更改成功");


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
     * Reads the reply of the set and the change request alike; doneText is the success toast.
     */
    private void onPayPswdReply(String result, String doneText) {
        // A reply that is not valid JSON only prints a stack trace and shows no toast. The
        // progress bar is already hidden by then.
        try {
            JSONObject info_json = new JSONObject(result);
            // optInt returns 0 when "status" is missing, and 0 falls through to the last branch,
            // which shows msg.
            int status = info_json.optInt("status");
            // When "msg" is absent, the network-error text is shown in its place.
            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
            if (status == 1) {
                showToast(doneText);
                // Posts ChangePaypswdEvent(true) on the default EventBus before the screen closes.
                EventBus.getDefault().post(new ChangePaypswdEvent(true)) ;
                // finish is deferred by 500 ms through mHandler instead of being called at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500) ;
            } else if (status == -91) {
                showToast(msg);
                PublicUtils.reLogin(EditNewPasswordActivity.this);
            } else {
                showToast(msg);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Closes this screen when EventBus delivers a KillEvent on the main thread, found through the
     * onEventMainThread naming convention.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
