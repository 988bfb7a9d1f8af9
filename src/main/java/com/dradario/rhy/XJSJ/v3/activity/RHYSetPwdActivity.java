/*
 * Completes account creation once the user enters a password. The password is posted together with
 * the phone, code, user name, optional third-party ids and head picture from the launching intent,
 * plus province, city and district from shared preferences. On success the user is recorded as
 * logged in: a preference flag, cookies, the login account, password and time are saved, a
 * UserInfo is built from the response data and set on MyApplication, and a LoginEvent is posted
 * before the screen closes.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.RHYBaseActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.CookieUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RHYSetPwdActivity extends RHYBaseActivity implements
        View.OnClickListener
{
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    @ViewInject(R.id.new_ps_et)
    private EditText     new_ps_et;

    @ViewInject(R.id.commit_bt)
    private Button       commit_bt;

    @Override
    public void setContentView()
    {
        setContentView(R.layout.activity_set_pwd);
    }

    @Override
    public void init()
    {
        back_ll.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == back_ll)
        {
            finish();
        } else if (v == commit_bt)
        {
            onCommit();
        }
    }

    /**
     * Submitting does nothing besides register, which performs both the check and the request.
     */
    private void onCommit()
    {
        register();
    }

    private void register()
    {
        final String password = new_ps_et.getText().toString().trim();
        // Same rule as the reset screen: at least 6 characters after trimming, else only a toast
        // and no request.
        if (password.length() < 6)
        {
            showToast("密码长度少于6位");
        } else
        {
            showProgressBar(true);
            // Extras are read when the user submits; a missing extra simply puts null into the map
            // under its key.
            final String code = getIntent().getStringExtra("code");
            final String phone = getIntent().getStringExtra("phone");
            String userName = getIntent().getStringExtra("userName");
            String openid = getIntent().getStringExtra("openId");
            String unionic = getIntent().getStringExtra("unionId");
            String headPic = getIntent().getStringExtra("headPic");

            // Location comes from MyApplication.sp, with an empty string when a key was never
            // stored.
            String province = MyApplication.sp.getString("province", "");
            String city = MyApplication.sp.getString("city", "");
            String district = MyApplication.sp.getString("district", "");

            Map<String, String> map = new HashMap<String, String>();
            map.put("phone", phone);
            map.put("userName", userName);
            map.put("password", password);
            map.put("code", code);

            map.put("provinceName", province);
            map.put("cityName", city);
            map.put("areaName", district);

            map.put("headPic", headPic);
            // The third-party ids are added only when non-empty; the "unionId" extra is sent under
            // the key "unionic".
            if (!TextUtils.isEmpty(openid))
            {
                map.put("openid", openid);
            }
            if (!TextUtils.isEmpty(unionic))
            {
                map.put("unionic", unionic);
            }

            HttpUtil.doPostRequest(UrlsConstant.REGISTER_URL, map,
                    new RequestCallBack<String>()
                    {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo)
                        {
                            showProgressBar(false);
                            try
                            {
                                LogUtil.e("ME", "注册返回信息"
                                        + responseInfo.result);
                                JSONObject info_json = new JSONObject(
                                        responseInfo.result);
                                int status = info_json.optInt("status");
                                String msg = info_json.optString("msg",
                                        "无法连接，请检查网络设置");

                                // This screen handles only success and a generic failure message;
                                // there is no separate -91 branch.
                                if (status == 1)
                                {
                                    showToast("注册成功");
                                    // These preference writes happen before the data object is
                                    // parsed, so they are kept even if parsing below throws into
                                    // the catch.
                                    MyApplication.sp
                                            .edit()
                                            .putBoolean(
                                                    "isLogining",
                                                    true).commit();
                                    // Cookies are saved once the server reports success, after the
                                    // login flag is set.
                                    CookieUtil.saveCookieToSP();
                                    // 记录登录参数
                                    MyApplication.sp
                                            .edit()
                                            .putString(
                                                    "loginAccount",
                                                    phone)
                                            .putString(
                                                    "loginPassword",
                                                    password)
                                            .putLong(
                                                    "loginTime",
                                                    System.currentTimeMillis())
                                            .commit();

                                    // "data" is read as a string and parsed again; if it is
                                    // missing, optString gives an empty string, the JSONObject
                                    // constructor throws, and the catch ends the flow without
                                    // setting UserInfo or finishing.
                                    JSONObject data_json = new JSONObject(
                                            info_json.optString("data"));
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setUsername(data_json
                                            .optString("username"));
                                    userInfo.setPhone(data_json
                                            .optString("phone"));
                                    userInfo.setHeadPic(data_json
                                            .optString("headPic"));
                                    userInfo.setShopId(data_json
                                            .optString("shopId"));
                                    userInfo.setScore(data_json
                                            .optString("score"));
                                    userInfo.setBalance(data_json
                                            .optString("balance"));
                                    final String usersId = data_json
                                            .optString("usersId");
                                    final String recommendCode = data_json
                                            .optString("recommendCode");

                                    // The user id is stored lower-cased, e.g. "AB12" becomes
                                    // "ab12".
                                    userInfo.setUsersId(usersId.toLowerCase());
                                    userInfo.setRecommendCode(recommendCode);
                                    MyApplication.getInstance().setUserInfo(
                                            userInfo);

                                    // Subscribers are told about the login before finish, so they
                                    // can update while this screen closes.
                                    EventBus.getDefault().post(
                                            new LoginEvent(true, "0"));
                                    finish();
                                } else
                                {
                                    showToast(msg);
                                }

                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String message)
                        {
                            // On network failure the progress bar is hidden and a generic message
                            // is shown, with nothing written to preferences.
                            showProgressBar(false);
                            showToast("无法连接，请检查网络设置");
                            LogUtil.e("code=" + e.getExceptionCode());
                        }
                    });
        }
    }
}
