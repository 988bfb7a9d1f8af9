/*
 * Second step of changing the login password: the user types a new password, can toggle whether it
 * is shown, and submits it. The commit listener checks the trimmed text locally and only then
 * calls changePwd. changePwd posts the text as "passwordNew" and, on status 1, closes the screen
 * after 300 ms. No phone or code from the first step is sent with it.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码2，输入新密码
 */
public class ChangeLoginPasswordActivity2 extends BaseFragmentActivity {

    private final String TAG = "ChangeLoginPasswordActivity2";

    /**
     * Created on the main thread, so the delayed finish in changePwd runs there.
     */
    private Handler mHandler = new Handler();

    @ViewInject(R.id.new_password_et)
    private EditText new_password_et;

    @ViewInject(R.id.showps_tb)
    private ToggleButton showps_tb;

    @ViewInject(R.id.commit_bt)
    private Button commit_bt;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeloginpassword);

        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("修改登录密码");
    }

    private void initData() {
        // Checked means visible: the password variation is dropped and the text shows plainly,
        // while unchecked masks it again.
        showps_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    new_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    new_password_et.setInputType(InputType.TYPE_CLASS_TEXT);

                }
            }
        });

        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens before the length test, so "  abc12  " counts as 5 characters
                // and is refused.
                String new_ps = new_password_et.getText().toString().trim();

                if (TextUtils.isEmpty(new_ps)) {
                    showToast("密码不能为空");
                } else if (new_ps.length() < 6) {
                    showToast("密码长度不能少于6位");
                } else {
                    changePwd(new_ps);
                }


            }
        });

    }

    /**
     * 修改登录密码
     * @param newPwd
     */
    private void changePwd(final String newPwd) {
        showProgressBar(true);
        Map<String,String> map = new HashMap<String,String>();
        map.put("passwordNew", newPwd);
        HttpUtil.doPostRequest(UrlsConstant.CHANGE_LOGING_PWD, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "修改登录密码返回结果="+responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // optString falls back to the network-error text when "msg" is absent, and
                    // optInt gives 0 for a missing "status", which ends in the failure branch.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {//修改成功
                        showToast("修改密码成功， 请牢记新密码");
                        // The screen closes 300 ms after the success toast, posted through
                        // mHandler.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                               finish();
                            }
                        }, 300);

                    } else if (status == -91) {//重新登录
                        showToast(msg);
                        // Status -91 shows the server message and hands control to
                        // PublicUtils.reLogin.
                        PublicUtils.reLogin(ChangeLoginPasswordActivity2.this);

                    } else {//其他错误
                        showToast("修改密码不成功:" + msg);
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON is only printed: no toast appears, and the progress
                    // bar is already hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code="+e.getExceptionCode());
            }
        });
    }


    /**
     * EventBus main-thread handler for KillEvent; it closes this screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
