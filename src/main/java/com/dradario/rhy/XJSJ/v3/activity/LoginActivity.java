/*
 * Drives the login screen: a phone-and-password form plus QQ and WeChat sign-in through AuthUtil,
 * each posting to its own server URL with HttpUtil. The three request methods share one status
 * scheme. On 1 they store a UserInfo, the "isLogining" flag and cookies, post LoginEvent(true,
 * "1") and sign into EMClient. On 3 (social only) they open RHYBindPhoneActivity; on -90 they call
 * logout, whose success repeats the same login; any other status toasts the server message. The
 * auth callback writes the social profile fields, which the request and the bind screen then read.
 * A successful chat login reopens MainActivity after 500 ms.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MainActivity;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.CookieUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ClearEditText;
import com.dradario.rhy.XJSJ.v4.interfaces.AuthoRetrnInfoCallBack;
import com.dradario.rhy.XJSJ.v4.utils.umeng.AuthUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 新登录界面，支持手机和第三方登录
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final String TAG = "LoginActivity";
    @ViewInject(R.id.register_tv)
    private TextView register_tv;
    @ViewInject(R.id.account_et)
    private ClearEditText account_et;
    @ViewInject(R.id.findback_tv)
    private TextView findback_tv;
    @ViewInject(R.id.password_et)
    private EditText password_et;
    @ViewInject(R.id.commit_login_bt)
    private Button commit_login_bt;
    @ViewInject(R.id.register_ll)
    private LinearLayout register_ll;
    @ViewInject(R.id.wx_login_ll)
    private LinearLayout wx_login_ll;
    @ViewInject(R.id.qq_login_ll)
    private LinearLayout qq_login_ll;
    @ViewInject(R.id.showps_tb)
    private ToggleButton showps_tb;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    /**
     * Filled from string resources in each onCreate; being static, the values are shared by every
     * instance of this activity.
     */
    private static String qq_appid;
    private static String qq_secret;
    private String QQopenID;
    private static String QQToken;

    /**
     * Social profile from the last QQ or WeChat auth callback. Both flows write openId, nickName
     * and headPic, and only WeChat sets unionId. These start empty and keep whichever provider's
     * values were written last.
     */
    private String openId = "", headPic = "", nickName = "", unionId = "";
    /**
     * Created in initView once the views are injected. It starts the social login and reports the
     * profile through the listener set in onClick.
     */
    private AuthUtil authUtil;
    private Map<String, Object> wxInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        qq_appid = getResources().getString(R.string.qq_app_ID);
        qq_secret = getResources().getString(R.string.qq_app_key);
        // initView must come first: ViewUtils.inject fills the @ViewInject fields that initData
        // dereferences.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        authUtil = new AuthUtil(this);
    }

    private void initData() {
        register_tv.setOnClickListener(this);
        register_ll.setOnClickListener(this);
        findback_tv.setOnClickListener(this);
        wx_login_ll.setOnClickListener(this);
        qq_login_ll.setOnClickListener(this);
        commit_login_bt.setOnClickListener(this);
        back_ll.setOnClickListener(this);

        //初始化登录界面的账号
        initLoginText();

        // The toggle decides whether the password field masks its text.
        showps_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked uses the password variation so characters are masked; checked switches
                // to plain text so they are visible.
                if (!isChecked) {
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    password_et.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        // Moves the caret to the end of any account prefilled by initLoginText; for example, a
        // prefilled 8-character account puts the caret at index 8. Editable extends Spannable, so
        // the check passes for any non-null text.
        Editable etext = account_et.getText();
        if (etext instanceof Spannable) {
            Spannable spanText = etext;
            Selection.setSelection(spanText, etext.length());
        }

        // The watchers are attached only after initLoginText has prefilled the account, so that
        // prefill does not fire this watcher and clear the password.
        account_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the password fires the password watcher, which disables the button.
                // With the password now empty, the check below also takes the grey branch, so any
                // edit to the account leaves the button disabled until a password is typed again.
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
                // Blue background, white text and enabled only when both fields hold at least one
                // character. A single space counts here, even though the click handler trims it
                // away.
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

    /**
     * 初始化用户名，账号5天有效
     */
    public void initLoginText() {
        // Prefills the account saved by a successful phone login only if that login was under five
        // days ago: 5*24*60*60*1000 = 432,000,000 ms, which still fits in an int. With no saved
        // time, the default 0 makes the difference the whole current epoch time, so nothing is
        // filled.
        String account = MyApplication.sp.getString("loginAccount", "");
        Long loginTime = MyApplication.sp.getLong("loginTime", 0);
        if (System.currentTimeMillis() - loginTime < 5 * 24 * 60 * 60 * 1000) {
            //在五天内登录过，填入账号
            if (!TextUtils.isEmpty(account)) {
                account_et.setText(account);
            }
        }
        // Enables the button only when both trimmed fields are non-empty; otherwise the button
        // keeps the state the layout gives it.
        if (!TextUtils.isEmpty(account_et.getText().toString().trim()) && !TextUtils.isEmpty(password_et.getText().toString().trim())) {
            commit_login_bt.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
            commit_login_bt.setTextColor(getResources().getColor(R.color.text_white));
            commit_login_bt.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                // Back opens MainActivity explicitly instead of relying on the back stack, as
                // onBackPressed does.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.register_ll://注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.commit_login_bt:
                //登陆
                String account = account_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast("账号不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空");
                } else if (password.length() < 6) {
                    showToast("密码不能少于6位");
                } else {
                    // This catch covers only exceptions thrown while Login sets up the request;
                    // the server's answer is handled later in its callback.
                    try {
                        Login(account, password);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "登录异常=" + e.getMessage());
                    }
                }
                break;
            case R.id.findback_tv:
                //忘记密码
                startActivity(new Intent(LoginActivity.this, FindbackPSActivity.class));
                break;
            case R.id.qq_login_ll:
                // QQ profile keys are name, openid and iconurl. qqLogin reads the fields they are
                // copied into, so it has to run after these assignments.
                authUtil.Login(SHARE_MEDIA.QQ);
                authUtil.setInfoListner(new AuthoRetrnInfoCallBack() {
                    @Override
                    public void userInfo(String info) {
                        Log.e("userInfo", info);
                        JSONObject json = JSONObject.parseObject(info);
                        nickName = json.getString("name");
                        openId = json.getString("openid");
                        headPic = json.getString("iconurl");
                        qqLogin();
                    }

                    @Override
                    public void errorInfo(String error) {
                        Log.e("error", error);
                    }
                });
                break;
            case R.id.wx_login_ll:
                // WeChat profile keys differ: unionid, openid, nickname and headimgurl. Errors
                // from either provider are only logged, and the screen is left as it was.
                authUtil.Login(SHARE_MEDIA.WEIXIN);
                authUtil.setInfoListner(new AuthoRetrnInfoCallBack() {
                    @Override
                    public void userInfo(String info) {
                        JSONObject json = JSONObject.parseObject(info);
                        unionId = json.getString("unionid");
                        openId = json.getString("openid");
                        nickName = json.getString("nickname");
                        headPic = json.getString("headimgurl");
                        wechatLogin();
                    }

                    @Override
                    public void errorInfo(String error) {
                        Log.e("verrorInfo", error);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * QQ登陆
     */
    private void qqLogin() {
        // Posts the QQ profile as openId, nickName and figureUrl. onSuccess hides the progress bar
        // first, so each status branch runs with it already gone.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("nickName", nickName);
        map.put("figureUrl", headPic);
        HttpUtil.doPostRequest(UrlsConstant.QQ_LOGIN_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "qq登陆返回信息" + responseInfo.result);
                try {
                    org.json.JSONObject info_json = new org.json.JSONObject(responseInfo.result);
                    // optInt yields 0 when status is absent or not numeric, which falls to the
                    // toast branch. The msg default is used only when the server omits msg.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("登录成功");
                        MyApplication.sp.edit().putBoolean("isLogining", true).commit();
                        CookieUtil.saveCookieToSP();
                        // If data is missing, optString returns "", and parsing that throws
                        // JSONException. The catch below only prints it, after the toast, the flag
                        // and the cookies have already been saved.
                        org.json.JSONObject data_json = new org.json.JSONObject(info_json.optString("data"));
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUsername(data_json.optString("username"));
                        userInfo.setPhone(data_json.optString("phone"));
                        userInfo.setHeadPic(data_json.optString("headPic"));
                        userInfo.setScore(data_json.optString("score"));
                        userInfo.setShopId(data_json.optString("shopId"));
                        userInfo.setBalance(data_json.optString("balance"));

                        String usersId = data_json.optString("usersId");
                        String recommendCode = data_json.optString("recommendCode");

                        // UserInfo keeps the id lower-cased, while login receives it as the server
                        // sent it, with recommendCode used as the chat password.
                        userInfo.setUsersId(usersId.toLowerCase());
                        userInfo.setRecommendCode(recommendCode);

                        MyApplication.getInstance().setUserInfo(userInfo);
                        // Posting this event can finish the activity through onEventMainThread
                        // before the chat login below has completed.
                        EventBus.getDefault().post(new LoginEvent(true, "1"));
                        login(usersId, recommendCode);
                    } else if (status == 3) {
                        //绑定手机号
                        startActivity(new Intent(LoginActivity.this, RHYBindPhoneActivity.class)
                                .putExtra("type", 2)
                                .putExtra("openId", openId)
                                .putExtra("nickName", nickName)
                                .putExtra("headPic", headPic));
                        // Status 3 hands the QQ profile to RHYBindPhoneActivity with type 2 and
                        // openId, then closes this screen.
                        finish();
                    } else if (status == -90) {
                        //环信账号睡着了，需要登出然后重新把
                        logout(1);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows a fixed connectivity toast; only the exception code is
                // logged.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 微信登陆
     */
    private void wechatLogin() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // WeChat also posts unionid, and sends the avatar as headPic instead of QQ's figureUrl.
        map.put("unionid", unionId);
        map.put("openId", openId);
        map.put("nickName", nickName);
        map.put("headPic", headPic);
        HttpUtil.doPostRequest(UrlsConstant.WX_LOGIN_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "wx登陆返回信息" + responseInfo.result);
                try {
                    org.json.JSONObject info_json = new org.json.JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("登录成功");
                        MyApplication.sp.edit().putBoolean("isLogining", true).commit();
                        CookieUtil.saveCookieToSP();
                        org.json.JSONObject data_json = new org.json.JSONObject(info_json.optString("data"));
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUsername(data_json.optString("username"));
                        userInfo.setPhone(data_json.optString("phone"));
                        userInfo.setHeadPic(data_json.optString("headPic"));
                        userInfo.setScore(data_json.optString("score"));
                        userInfo.setBalance(data_json.optString("balance"));
                        userInfo.setShopId(data_json.optString("shopId"));

                        String usersId = data_json.optString("usersId");
                        String recommendCode = data_json.optString("recommendCode");

                        userInfo.setUsersId(usersId.toLowerCase());
                        userInfo.setRecommendCode(recommendCode);

                        MyApplication.getInstance().setUserInfo(userInfo);
                        EventBus.getDefault().post(new LoginEvent(true, "1"));
                        login(usersId, recommendCode);
                    } else if (status == 3) {
                        //绑定手机号
                        startActivity(new Intent(LoginActivity.this, RHYBindPhoneActivity.class)
                                .putExtra("type", 1)
                                .putExtra("unionId", unionId)
                                .putExtra("nickName", nickName)
                                .putExtra("headPic", headPic));
                        // The WeChat bind screen gets type 1 and unionId instead of openId.
                        finish();
                    } else if (status == -90) {
                        //环信账号睡着了，需要登出然后重新把
                        logout(2);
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
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 普通登陆接口
     */
    private void Login(final String account, final String password) {
        // Unlike the social flows, the progress bar stays up until a branch of onSuccess or
        // onFailure hides it. Only this flow saves the account for later prefill.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("phone", account);
        map.put("password", password);
        LogUtil.e(TAG, "账号=" + account);
        HttpUtil.doPostRequest(UrlsConstant.LOGIN_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("Login", "登录返回信息" + responseInfo.result);

                try {
                    org.json.JSONObject info_json = new org.json.JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        org.json.JSONObject data_json = new org.json.JSONObject(info_json.optString("data"));
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUsername(data_json.optString("username"));
                        userInfo.setPhone(data_json.optString("phone"));
                        // The phone login reads the avatar under lower-case headpic, where the
                        // social responses use headPic.
                        userInfo.setHeadPic(data_json.optString("headpic"));
                        LogUtil.e(TAG, "图片信息=" + userInfo.getHeadPic() + "图片=" + data_json.optString("headpic"));
                        userInfo.setScore(data_json.optString("score"));
                        userInfo.setBalance(data_json.optString("balance"));
                        userInfo.setShopId(data_json.optString("shopId"));

                        String usersId = data_json.optString("usersId");
                        String recommendCode = data_json.optString("recommendCode");

                        userInfo.setUsersId(usersId.toLowerCase());
                        userInfo.setRecommendCode(recommendCode);

                        showProgressBar(false);
                        MyApplication.sp.edit().putBoolean("isLogining", true).commit();
                        CookieUtil.saveCookieToSP();
                        // Saves the account and login time that initLoginText uses for its
                        // five-day prefill, and removes any stored loginPassword entry.
                        MyApplication.sp.edit().putString("loginAccount", account).remove("loginPassword").putLong("loginTime", System.currentTimeMillis()).commit();
                        MyApplication.getInstance().setUserInfo(userInfo);
                        EventBus.getDefault().post(new LoginEvent(true, "1"));

                        login(usersId, recommendCode);
                    } else if (status == -90) {//环信好像睡着了
                        showProgressBar(false);
                        // Status -90 logs out; if the logout request succeeds, it clicks the login
                        // button again, which re-reads and re-validates both fields.
                        logout(3);
                    } else {
                        showProgressBar(false);
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A malformed response only hides the progress bar; no toast is shown.
                    showProgressBar(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                // Logs the failure message text, while the social flows log the exception code.
                LogUtil.e("code=" + s);
            }
        });
    }


    /**
     * 监听登录状态
     *
     * @param loginEvent
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        // Only login events act here: tags "0" and "1" both finish this screen. logout posts
        // isLogin false, which this handler ignores.
        if (loginEvent.isLogin()) {
            if (loginEvent.getTag().equals("0")) {
                finish();
            }
            if (loginEvent.getTag().equals("1")) {
                finish();
            }
        }
    }

    /**
     * 登出
     */
    public void logout(final int type) {
        // Clears the cached user before the request; the logout post carries no parameters.
        MyApplication.getInstance().setUserInfo(null);
        HttpUtil.doPostRequest(UrlsConstant.LOGOUT_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("Login", "登出成功");
                EventBus.getDefault().post(new LoginEvent(false, ""));
                // The type picks which login to repeat: 1 for QQ, 2 for WeChat, 3 for the phone
                // button. onFailure retries nothing, so a -90 status followed by a failed logout
                // ends with only the progress bar hidden.
                switch (type) {
                    case 1:
                        qqLogin();
                        break;
                    case 2:
                        wechatLogin();
                        break;
                    case 3:
                        // performClick goes through onClick, which validates the fields again
                        // before calling Login.
                        commit_login_bt.performClick();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity and finishes before the default back handling, so back goes to the
        // main screen instead of only popping this one.
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share API so it can complete the QQ or WeChat
        // authorization started through AuthUtil.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    //环信登陆
    public void login(String name, String password) {
        // Signs into the Hyphenate chat service, using usersId as the name and recommendCode as
        // the password, as all three login flows pass them.
        EMClient.getInstance().login(name, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("EMClient", "login");
                // Groups and conversations are loaded into memory before MainActivity opens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // mHandler is created with the activity, so this 500 ms delayed start runs on the
                // main thread, where startActivity and finish belong.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                // A chat login error is only logged. The server session, the saved flag and the
                // cached user set earlier all stay in place.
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
     * Built in the field initializer along with the activity, so it is tied to the looper of the
     * thread that created the activity.
     */
    private Handler mHandler = new Handler();
}
