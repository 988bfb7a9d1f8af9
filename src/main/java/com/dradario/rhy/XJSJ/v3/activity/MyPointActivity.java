/*
 * Shows the user's total points, the points-to-money rate and a seven-day consecutive sign-in
 * strip, and lets the user sign in for today. On creation the views are injected and click
 * handlers are attached, then getPointListInfo fetches the point summary. Its callback fills the
 * labels, lights the day circles and sets isCanSighPoint from the server's isSignin flag. A tap on
 * the sign-in image calls todaySighPoint only while that flag is true. A successful sign-in
 * updates the total, posts ChangeUserInfoEvent, clears the flag and reloads the summary. Both
 * requests treat status 1 as success and -91 as a session that needs a new login.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyPointActivity extends BaseFragmentActivity {

    @ViewInject(R.id.all_point_tv)
    private TextView all_point_tv;
    @ViewInject(R.id.point_history_tv)
    private TextView point_history_tv;
    @ViewInject(R.id.sign_point_iv)
    private ImageView sign_point_iv;
    @ViewInject(R.id.point_order_tv)
    private TextView point_order_tv;
    @ViewInject(R.id.point_money_tv)
    private TextView point_money_tv;
    @ViewInject(R.id.day1_point_tv)
    private TextView day1_point_tv;
    @ViewInject(R.id.day2_point_tv)
    private TextView day2_point_tv;
    @ViewInject(R.id.day3_point_tv)
    private TextView day3_point_tv;
    @ViewInject(R.id.day4_point_tv)
    private TextView day4_point_tv;
    @ViewInject(R.id.day5_point_tv)
    private TextView day5_point_tv;
    @ViewInject(R.id.day5more_point_tv)
    private TextView day5more_point_tv;
    @ViewInject(R.id.all_days_tv)
    private TextView all_days_tv;
    @ViewInject(R.id.last_time_tv)
    private TextView last_time_tv;
    @ViewInject(R.id.day1_iv)
    private ImageView day1_iv;
    @ViewInject(R.id.day2_iv)
    private ImageView day2_iv;
    @ViewInject(R.id.day3_iv)
    private ImageView day3_iv;
    @ViewInject(R.id.day4_iv)
    private ImageView day4_iv;
    @ViewInject(R.id.day5_iv)
    private ImageView day5_iv;
    @ViewInject(R.id.day6_iv)
    private ImageView day6_iv;
    @ViewInject(R.id.day7_iv)
    private ImageView day7_iv;
    @ViewInject(R.id.day1_tv)
    private TextView day1_tv;
    @ViewInject(R.id.day2_tv)
    private TextView day2_tv;
    @ViewInject(R.id.day3_tv)
    private TextView day3_tv;
    @ViewInject(R.id.day4_tv)
    private TextView day4_tv;
    @ViewInject(R.id.day5_tv)
    private TextView day5_tv;
    @ViewInject(R.id.day6_tv)
    private TextView day6_tv;
    @ViewInject(R.id.day7_tv)
    private TextView day7_tv;

    /**
     * Decides whether a tap on the sign-in image sends a request or only shows a toast. It starts
     * true, so a tap made before the first summary response arrives still sends a sign-in request.
     */
    private boolean isCanSighPoint = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypoint);
        initView();
        initData();
    }

    private void initView(){
        // Must run before any @ViewInject field is read. initData uses those fields right after,
        // so onCreate has to keep initView ahead of initData or the fields would still be null.
        ViewUtils.inject(this);
        initTopBarForLeft("我的积分");
    }

    private void initData(){
        point_history_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPointActivity.this,PointHistoryActivity.class);
                startActivity(intent);
            }
        });

        sign_point_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local guard against signing twice in one day. The server's isSignin value and a
                // successful sign-in are what set it to false.
                if (isCanSighPoint){
                    todaySighPoint();
                }else {
                    showToast("今天已签到");
                }
            }
        });

        getPointListInfo();
    }

    private void getPointListInfo(){
        // Resets all seven circles to grey before each load, because oneImageText_High only turns
        // circles orange. Without this reset, a reload after signing in would keep highlights from
        // an earlier, larger day count.
        allImageText_Grey();

        showProgressBar(true);

        HttpUtil.doPostRequest(UrlsConstant.GET_POINT_LIST_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("我的积分页面返回信息",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The fallback text is used only when the response has no msg field. It is
                    // shown for every non-success status.
                    String msg = info_json.optString("msg","无法连接，请检查网络设置");
                    if (status == 1){
                        JSONObject data_json = info_json.optJSONObject("data");

                        //设置积分界面数据
                        all_point_tv.setText(Html.fromHtml("总积分：<font color='#FF6B37'>"+data_json.optString("score")+"</font>"));
                        point_order_tv.setText("订单实际金额( "+data_json.optString("scorePrice")+"积分=1元)");
                        point_money_tv.setText(data_json.optString("scorePrice")+"积分=1元");

                        //设置连续签到界面数据
                        day1_point_tv.setText(data_json.optString("signin1"));
                        day2_point_tv.setText(data_json.optString("signin2"));
                        day3_point_tv.setText(data_json.optString("signin3"));
                        day4_point_tv.setText(data_json.optString("signin4"));
                        day5_point_tv.setText(data_json.optString("signin5"));
                        day5more_point_tv.setText(data_json.optString("signin5"));
                        // A missing days field gives 0, which leaves every circle grey. For
                        // example, days = 3 lights circles 1 to 3 and shows 3 in orange.
                        int days = data_json.optInt("days", 0);
                        all_days_tv.setText(Html.fromHtml("连续签到<font color='#FF6B37'>"+days+"</font>天"));
                        oneImageText_High(days);

                        last_time_tv.setText("最后签到时间："+data_json.optString("utime"));

                        data_json.optString("utimer");
                        int isSignin = data_json.optInt("isSignin");
                        // Only an isSignin of 0 allows signing in. Any other value marks today as
                        // done, blocks further taps and shows the signed-in image.
                        if (isSignin == 0){
                            isCanSighPoint = true;
                            sign_point_iv.setImageResource(R.mipmap.bg_un_sigh_point);
                        }else {
                            isCanSighPoint = false;
                            sign_point_iv.setImageResource(R.mipmap.bg_ed_sigh_point);
                        }

                    }else if (status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(MyPointActivity.this);
                    }else {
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
                LogUtil.e("code="+e.getExceptionCode());
            }
        });

    }
    /**
     * Sends the sign-in request with no parameters. On success it updates the total and
     * last-sign-in time at once, then reloads the full summary.
     */
    private void todaySighPoint(){
        showProgressBar(true);

        HttpUtil.doPostRequest(UrlsConstant.SIGN_POINT_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("我的积分页面返回信息",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg","无法连接，请检查网络设置");
                    if (status == 1){
                        JSONObject data_json = info_json.optJSONObject("data");
                        all_point_tv.setText(Html.fromHtml("总积分：<font color='#FF6B37'>"+data_json.optString("score")+"</font>"));
                        data_json.optString("utime");
                        last_time_tv.setText("最后签到时间："+data_json.optString("utime"));

                        // Posts to the default EventBus so that subscribers elsewhere learn that
                        // the user's data changed after points were added.
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));

                        // Set before the reload so that further taps are blocked even before the
                        // summary response comes back.
                        isCanSighPoint = false;
                        sign_point_iv.setImageResource(R.mipmap.bg_ed_sigh_point);

                        // Reloads the summary so the day count and circles reflect the new
                        // sign-in. It greys all circles first, then lights them from the fresh
                        // days value.
                        getPointListInfo();
                    }else if (status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(MyPointActivity.this);
                    }else {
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
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }

    /**
     * Paints every circle with the black round background and dark grey text, giving the baseline
     * that oneImageText_High builds on.
     */
    public void allImageText_Grey(){

        day1_iv.setBackgroundResource(R.drawable.shape_bg_black_round);
        day1_tv.setTextColor(Color.parseColor("#333333"));

        day2_iv.setBackgroundResource(R.drawable.shape_bg_black_round);
        day2_tv.setTextColor(Color.parseColor("#333333"));

        day3_iv.setBackgroundResource(R.drawable.shape_bg_black_round);
        day3_tv.setTextColor(Color.parseColor("#333333"));

        day4_iv.setBackgroundResource(R.drawable.shape_bg_black_round);
        day4_tv.setTextColor(Color.parseColor("#333333"));

        day5_iv.setBackgroundResource(R.drawable.shape_bg_black_round);
        day5_tv.setTextColor(Color.parseColor("#333333"));

        day6_iv.setBackgroundResource(R.drawable.shape_bg_black_round);
        day6_tv.setTextColor(Color.parseColor("#333333"));

        day7_iv.setBackgroundResource(R.drawable.shape_bg_black_round);
        day7_tv.setTextColor(Color.parseColor("#333333"));

    }

    /**
     * 根据获取签到的天数来显示对应的天数和圆图
     */
    public void oneImageText_High(int position){
        // Each check is separate and cumulative, so position = 4 lights circles 1 to 4. Any value
        // of 7 or more lights all seven, and 0 or a negative value lights none. Nothing is turned
        // back to grey here.
        if (position >= 1){
            day1_iv.setBackgroundResource(R.drawable.shape_bg_orange_round);
            day1_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (position >= 2){
            day2_iv.setBackgroundResource(R.drawable.shape_bg_orange_round);
            day2_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (position >= 3){
            day3_iv.setBackgroundResource(R.drawable.shape_bg_orange_round);
            day3_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (position >= 4){
            day4_iv.setBackgroundResource(R.drawable.shape_bg_orange_round);
            day4_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (position >= 5){
            day5_iv.setBackgroundResource(R.drawable.shape_bg_orange_round);
            day5_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (position >= 6){
            day6_iv.setBackgroundResource(R.drawable.shape_bg_orange_round);
            day6_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (position >= 7){
            day7_iv.setBackgroundResource(R.drawable.shape_bg_orange_round);
            day7_tv.setTextColor(Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * Closes this screen when a KillEvent arrives through EventBus on the main thread.
     */
    public void onEventMainThread(KillEvent event){
        finish();
    }

}
