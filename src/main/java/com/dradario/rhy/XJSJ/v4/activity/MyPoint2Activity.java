/*
 * Shows the user's point total and lets them do a daily sign-in for points. On start it posts a
 * request for the point summary, which fills the total and sets isCanSighPoint to say whether
 * signing is still allowed today. Tapping sign posts the sign-in request, shows a popup at once
 * and then asks for the summary again; a successful sign-in also posts a ChangeUserInfoEvent on
 * the default EventBus. Both requests read the same reply shape: status 1 is success, -91 sends
 * the user to log in again, and any other status shows the server's msg.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.PointHistoryActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPoint2Activity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_back)
    private LinearLayout iv_back;
    @ViewInject(R.id.all_point_tv)//总积分
    private TextView all_point_tv;
    @ViewInject(R.id.point_history_tv)//积分历史
    private LinearLayout point_history_tv;
    /**
     * Starts true, so a tap on sign before the first summary reply arrives still sends the sign-in
     * request; after that reply it follows the server's isSignin flag.
     */
    private boolean isCanSighPoint = true;
    MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypoint2);
        // This only sends the summary request; the view fields its callback writes are filled by
        // ViewUtils.inject on the next line.
        initData();
        ViewUtils.inject(this);
    }


    private void initData() {
        getPointListInfo();
    }

    @OnClick({R.id.iv_back, R.id.point_history_tv, R.id.sign_point_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.point_history_tv:
                startActivity(new Intent(MyPoint2Activity.this, PointHistoryActivity.class));
                break;
            // The popup and the summary request do not wait for the sign-in reply, and the summary
            // request is sent on both branches, so the total and isCanSighPoint are read from the
            // server again after every tap.
            case R.id.sign_point_iv://签到
                if (isCanSighPoint) {
                    todaySighPoint();
                    dialog = new MyDialog(this);
                    dialog.show();
                } else {
                    showToast("今天已签到");
                }
                getPointListInfo();
                break;
        }
    }

    /**
     * Popup with no title bar that closes when its ll_pop layout is tapped.
     */
    class MyDialog extends Dialog{

        public MyDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestFeature has to come before setContentView, because Android rejects window
            // features once content has been added.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_qiandao);

            LinearLayout ll_pop = (LinearLayout) findViewById(R.id.ll_pop);

            ll_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses through the activity's dialog field, which holds the popup created
                    // most recently.
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    private void getPointListInfo() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_POINT_LIST_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress bar is hidden before parsing, so it clears even when the reply body
                // is not valid JSON.
                showProgressBar(false);
                LogUtil.e("我的积分页面返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The fallback text is used only when the reply has no msg.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        all_point_tv.setText(data_json.optString("score"));
                        int days = data_json.optInt("days",0);
                        String utimer = data_json.optString("utimer");
                        int isSignin = data_json.optInt("isSignin");
                        // isSignin 0, or a missing key because optInt then gives 0, means not yet
                        // signed today; any other value blocks the sign-in request until a later
                        // summary reply says 0.
                        if (isSignin == 0) {
                            isCanSighPoint = true;
                        } else {
                            isCanSighPoint = false;
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(MyPoint2Activity.this);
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
                // On a failed request the user sees a fixed network message, and only the
                // exception code is logged.
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Sends the sign-in with no parameters; a status-1 reply carries the new total in data.score.
     */
    private void todaySighPoint() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.SIGN_POINT_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("我的积分页面返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // The summary shows the bare score, but this line writes a "总积分：" label
                        // with the score coloured through an HTML font tag.
                        all_point_tv.setText(Html.fromHtml("总积分：<font color='#FF6B37'>" + data_json.optString("score") + "</font>"));
                        String utime = data_json.optString("utime");
                        // Posted only after a status-1 reply, so subscribers hear of changed user
                        // info only when the sign-in succeeded.
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(MyPoint2Activity.this);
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
}
