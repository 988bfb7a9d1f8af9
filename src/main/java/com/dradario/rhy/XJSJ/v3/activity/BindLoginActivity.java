/*
 * Signs a user in with phone number and password, passing along the openid and unionic values read
 * from the launching Intent. onCreate reads both extras before the views are wired. The text
 * watchers keep the commit button enabled only while both fields hold text. onClick validates the
 * input and calls Login, which posts the form and, on status 1, stores a UserInfo in
 * MyApplication, posts a LoginEvent and closes the screen. The register link forwards the same two
 * extras to RegisterActivity.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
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
 * 绑定登陆
 *
 */

public class BindLoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.account_et)
    private EditText				account_et;
    @ViewInject(R.id.password_et)
    private EditText				password_et;
    @ViewInject(R.id.findback_tv)
    private TextView				findback_tv;
    @ViewInject(R.id.register_tv)
    private TextView                    register_tv;

    @ViewInject(R.id.commit_login_bt)
    private Button                      commit_login_bt;
    @ViewInject(R.id.showps_tb)
    private ToggleButton                showps_tb;
    /**
     * Main-thread handler used only to delay finish() after a successful login.
     */
    private Handler				mHandler	= new Handler();
    /**
     * Both hold the Intent extras read in onCreate and may be null when the launcher did not
     * supply them; Login and the register link treat null differently.
     */
    private String				unionic;
    private String				openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindlogin);
        unionic = getIntent().getStringExtra("unionic");
        openid = getIntent().getStringExtra("openid");
        initView();
        initData();
    }

    private void initView() {
        // Must run before initData, which dereferences the injected fields; every @ViewInject
        // field is null until ViewUtils fills it.
        ViewUtils.inject(this);
        initTopBarForLeft("登录");
    }

    private void initData() {
        register_tv.setOnClickListener(this);
        findback_tv.setOnClickListener(this);
        commit_login_bt.setOnClickListener(this);
        showps_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password (text class plus password variation); checked
                // switches to plain text so the characters are visible.
                if (isChecked == false) {
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        account_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account wipes the password. That setText fires the password
                // watcher, which disables the button, and the check below then sees an empty
                // password, so this branch always ends grey and disabled; typing a password
                // afterwards is what re-enables it.
                password_et.setText("");
                if (s.length() > 0 && password_et.getText().length() > 0) {
                    commit_login_bt.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    commit_login_bt.setTextColor(getResources().getColor(R.color.text_white));
                    commit_login_bt.setEnabled(true);
                } else {
                    commit_login_bt.setBackgroundResource(R.drawable.shape_smallcorner_grey_button);
                    commit_login_bt.setTextColor(getResources().getColor(R.color.text_grey));
                    commit_login_bt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only when both fields are non-empty, e.g. account "abc" and
                // password "a" turns it blue and enabled, and deleting that last password
                // character turns it grey and disabled again.
                if (s.length() > 0 && account_et.getText().length() > 0) {
                    commit_login_bt.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    commit_login_bt.setTextColor(getResources().getColor(R.color.text_white));
                    commit_login_bt.setEnabled(true);
                } else {
                    commit_login_bt.setBackgroundResource(R.drawable.shape_smallcorner_grey_button);
                    commit_login_bt.setTextColor(getResources().getColor(R.color.text_grey));
                    commit_login_bt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_login_bt:
                // Both values are trimmed, so a password of only spaces counts as empty and
                // surrounding spaces are never sent. Checks run in order (empty account, empty
                // password, length), e.g. "12345" has 5 characters, stops at the length toast and
                // sends no request.
                String account = account_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast("账号不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空");
                } else if (password.length() < 6) {
                    showToast("密码不能少于6位");
                } else {
                    Login(account, password);
                }
                break;
            case R.id.register_tv:
                // "" + value turns a null extra into the text "null", so RegisterActivity always
                // receives non-null strings even when this screen got none.
                startActivity(new Intent(BindLoginActivity.this, RegisterActivity.class)
                        .putExtra("unionic", "" + unionic)
                        .putExtra("openid", "" + openid));
                break;
            case R.id.findback_tv:
                startActivity(new Intent(BindLoginActivity.this, FindbackPSActivity.class));
                break;
        }
    }

    private void Login(String account, String password) {
        // The progress bar shown here is hidden first thing in both callbacks.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("phone", account);
        map.put("password", password);
        // openid and unionic are sent only when non-empty, so a login without them posts just
        // phone and password.
        if (!TextUtils.isEmpty(openid)) {
            map.put("openid", openid);
        }
        if (!TextUtils.isEmpty(unionic)) {
            map.put("unionic", unionic);
        }
        HttpUtil.doPostRequest(UrlsConstant.LOGIN_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "登陆返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The fallback text is used when the response has no msg key; it is what the
                    // toasts below show for any non-1 status.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("登录成功");
                        // data is read as text and parsed again; if it is absent or not an object,
                        // the JSONException jumps to the catch after the success toast, so no
                        // UserInfo is stored and the screen stays open.
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUsername(data_json.optString("username"));
                        userInfo.setPhone(data_json.optString("phone"));
                        userInfo.setHeadPic(data_json.optString("headPic"));
                        userInfo.setScore(data_json.optString("score"));
                        userInfo.setBalance(data_json.optString("balance"));
                        String usersId = data_json.optString("usersId");
                        String recommendCode = data_json.optString("recommendCode");
                        // usersId is stored lower-cased; the other fields are kept as sent, and a
                        // missing key becomes an empty string.
                        userInfo.setUsersId(usersId.toLowerCase());
                        userInfo.setRecommendCode(recommendCode);
                        MyApplication.getInstance().setUserInfo(userInfo);
                        // Posted with tag "1"; onEventMainThread below finishes only for tag "0",
                        // so this screen closes through the 500 ms delayed finish rather than
                        // through its own event.
                        EventBus.getDefault().post(new LoginEvent(true, "1"));
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else if (status == -91) {
                        // Status -91 shows the server message and then calls PublicUtils.reLogin;
                        // any other non-1 status only shows the message.
                        BindLoginActivity.this.showToast(msg);
                        PublicUtils.reLogin(BindLoginActivity.this);
                    } else {
                        BindLoginActivity.this.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network-level failures show a fixed toast and log the xUtils exception code; the
                // fields are left as typed, so the user can press login again.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * Called on the main thread when EventBus delivers a LoginEvent to this activity as a
     * subscriber. It closes the screen only for a successful login tagged "0": LoginEvent(true,
     * "0") finishes it, while LoginEvent(true, "1") or any event with isLogin false is ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.isLogin()) {
            if (loginEvent.getTag().equals("0")) {
                finish();
            }
        }

    }

}
