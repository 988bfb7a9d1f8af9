/*
 * Runs a start screen that asks the server for a start-page image and then opens MainActivity.
 * onCreate binds the views, posts the request and makes a tap on the image jump straight to
 * MainActivity. With status 1 and a non-empty picUrl, the image is loaded and goMainActivity
 * schedules a jump after 3 seconds while a Timer counts down on a label. With status 1 and an
 * empty picUrl, MainActivity opens at once. Any other status, a failed request or a parse error
 * shows a toast or only logs, and the screen stays open.
 */
package com.dradario.rhy.XJSJ;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPageActivity extends BaseFragmentActivity {

    private static final String TAG = "AdPageActivity";
    @BindView(R.id.tv_dao)
    TextView tv_dao;
    @BindView(R.id.ll_ad_page)
    ImageView llAdPage;
    /**
     * Used by goMainActivity's countdown task, which cancels it once time goes below zero.
     */
    Timer timer = new Timer();

    /**
     * Holds the delayed jump from goMainActivity, so the click handler can cancel it.
     */
    private Handler mHandler = new Handler();

    /**
     * Milliseconds shown on the countdown label. Starting at 4000, the ticks show 4, 3, 2, 1 and
     * 0; after the 0 tick time is -1000 and the timer is cancelled.
     */
    long time = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_page);
        // Binding has to come before getShareInfo and the listener, because both use llAdPage.
        ButterKnife.bind(this);
        getShareInfo();
        llAdPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the pending delayed jump so MainActivity is not started a second time
                // after this tap.
                mHandler.removeCallbacksAndMessages(null);
                startActivity(new Intent(AdPageActivity.this, MainActivity.class));
                finish();
            }
        });
    }



    private void getShareInfo() {
        showProgressBar(false);
        Map<String, String> map = new HashMap<String, String>();
        // Sends an empty parameter map; the callbacks below decide whether the screen moves on.
        HttpUtil.doPostRequest(UrlsConstant.GET_START_PAGE, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "启动页返回信息" + responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when status is missing, so such a reply goes to the last
                    // branch.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // data is read as a string and parsed again; a missing data key yields an
                        // empty string, which throws JSONException and lands in the catch below.
                        JSONObject json_data = new JSONObject(info_json.optString("data"));
                        String picUrl = json_data.optString("picUrl");
                        if(!picUrl.equals("")){
                            GlideImgManager.glideLoader(AdPageActivity.this, picUrl, R.mipmap.splash, R.mipmap.splash, llAdPage);
                            // The jump is scheduled right after the image load starts, not after
                            // it finishes.
                            goMainActivity();
                        }else{
                            startActivity(new Intent(AdPageActivity.this, MainActivity.class));
                            finish();

                        }
                        return;
                    } else if (status == -91) {
                        showToast(msg);
                        return;
                    } else {
                        showToast(msg);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code=" + error.getExceptionCode());
            }
        });
    }

    private void goMainActivity() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AdPageActivity.this, MainActivity.class));
                finish();
            }
        }, 3000);
        // Countdown label, updated once per second on the UI thread
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the label update and the change to
                // time are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        tv_dao.setText("跳过" + time / 1000 + "秒");
                        time -= 1000;
                        if (time < 0) {
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);

    }

}
