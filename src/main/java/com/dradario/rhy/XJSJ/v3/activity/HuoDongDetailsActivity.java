/*
 * Shows the details of one activity whose id arrives in the activity_id intent extra; the screen
 * closes at once if that id is empty. getHuodongDetailInfo posts the id and its callback fills the
 * text fields, an HTML WebView, the head image, a TuanGouLineLayout built from three people/price
 * tiers, and the purchase count, then wires the collect and join buttons. The end timestamp etimer
 * chooses between a running state with a live TimeCount countdown and an ended state that hides
 * the join button. The onEventMainThread handlers re-fetch on login or close the screen after a
 * successful payment, and collectHuodong updates the collect label in place.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.TuanGouPoint;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrderPayEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.StringUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.TuanGouLineLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongDetailsActivity extends BaseFragmentActivity {

@ViewInject(R.id.hd_name_tv) private TextView hd_name_tv;
@ViewInject(R.id.hd_small_summary_tv) private TextView hd_small_summary_tv;
@ViewInject(R.id.hd_status_tv) private TextView hd_status_tv;
@ViewInject(R.id.hd_iscollected_tv) private TextView hd_iscollected_tv;
@ViewInject(R.id.hd_joincount_tv) private TextView hd_joincount_tv;
@ViewInject(R.id.hd_lefttime_tv) private TextView hd_lefttime_tv;
@ViewInject(R.id.hd_rule_tv) private TextView hd_rule_tv;
@ViewInject(R.id.hd_lefttime_type_tv) private TextView hd_lefttime_type_tv;
@ViewInject(R.id.add_tuangou_ll) private LinearLayout add_tuangou_ll;
@ViewInject(R.id.hd_join_buy_bt) private Button hd_join_buy_bt;
@ViewInject(R.id.hd_head_img_iv) private ImageView hd_head_img_iv;
@ViewInject(R.id.hd_show_ll) private LinearLayout hd_show_ll;
@ViewInject(R.id.hd_content_wv) private WebView hd_content_wv;



    /**
     * onCreate finishes the screen when this is empty, so every request below sends a non-empty
     * activityId.
     */
    private String activity_id;
    /**
     * Holds the three tiers; cleared before each rebuild so a re-fetch after login does not append
     * a second set.
     */
    private ArrayList<TuanGouPoint> points=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_details);
        activity_id = getIntent().getStringExtra("activity_id");
        // TextUtils.isEmpty is true for both a missing and a zero-length extra, so either case
        // closes the activity before views are injected or any request is sent.
        if (TextUtils.isEmpty(activity_id)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("活动详情");
    }

    private void initData() {
        getHuodongDetailInfo();
    }

    /**
     * After a login the details are fetched again so isFavo and isJoin match the logged-in user; a
     * logout only writes a log line.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.isLogin()) {
            LogUtil.e("登录了");
            getHuodongDetailInfo();
        } else {
            LogUtil.e("退出登录了");
        }
    }
    /**
     * Only a successful payment closes this screen; a failed one leaves it open.
     */
    public void onEventMainThread(OrderPayEvent event) {
        if (event.isSuccess())
        {
            finish();
        }
    }

    /**
     * Every call rebuilds the tier layout and rebinds both click listeners from the response, so a
     * repeated call replaces the earlier views rather than adding to them.
     */
    public void getHuodongDetailInfo() {
        showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("activityId", activity_id);
        HttpUtil.doPostRequest(UrlsConstant.ACTIVITY_DETAIL_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);

                LogUtil.e("ME", "活动详情信息返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        hd_name_tv.setText("名称:"+data_json.optString("name"));
                        hd_small_summary_tv.setText("简介："+data_json.optString("summary"));
                        hd_rule_tv.setText(data_json.optString("rule"));
                        // The server HTML is wrapped in a page whose viewport meta sets the width
                        // to the device width and turns off user scaling.
                        String htmlHead="<!DOCTYPE html>\n" +
                                        "<html>\n" +
                                        "\t<head>\n" +
                                        "\t\t<meta charset=\"utf-8\">\n" +
                                        "\t\t<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1, user-scalable=no\"></head><body>\n";
                        String htmlEnd="</body><html>";
                        hd_content_wv.getSettings().setDefaultTextEncodingName("UTF -8");
                        //支持内容重新布局
                        hd_content_wv.getSettings().setUseWideViewPort(true);
                        //支持内缩放
                        hd_content_wv.getSettings().setLoadWithOverviewMode(true);

                        WebSettings settings = hd_content_wv.getSettings();
                        settings.setJavaScriptEnabled(true);
                        hd_content_wv.loadDataWithBaseURL("A", htmlHead + data_json.optString("content") + htmlEnd, "text/html", "UTF-8", null);
                        hd_content_wv.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                        });
                        MyApplication.getInstance().getImageLoader().displayImage(data_json.optString("picS"),hd_head_img_iv,MyApplication.option1_1);
                        data_json.optString("picB");
                        data_json.optString("stime");
                        String etime = data_json.optString("etime");
                        // etimer defaults to "0" when absent, which parses to a time in the past,
                        // so a missing end time shows the ended label and takes the status-2
                        // branch below.
                        String etimer = data_json.optString("etimer", "0");
                        hd_status_tv.setText(getHuoDongStatus(etimer));
                        int peopleCount = data_json.optInt("peopleCount");
                        // Old tier views are removed first so repeated fetches show a single
                        // layout.
                        add_tuangou_ll.removeAllViews();
                points.clear();
                // Missing tier fields fall back to 0 for optInt and NaN for optDouble, the
                // org.json defaults.
                points.add(new TuanGouPoint(data_json.optInt("point1People"),data_json.optDouble("point1Price")));
                points.add(new TuanGouPoint(data_json.optInt("point2People"),data_json.optDouble("point2Price")));
                points.add(new TuanGouPoint(data_json.optInt("point3People"),data_json.optDouble("point3Price")));
                TuanGouLineLayout layout=new TuanGouLineLayout(HuoDongDetailsActivity.this,points,peopleCount);

                add_tuangou_ll.addView(layout);

                        hd_joincount_tv.setText(Html.fromHtml("已购买数:  <big><font color='#333333' >"+peopleCount+"</font> </big>"));
                        // Declared final so the click listener below captures the value from this
                        // response.
                        final int isFavo = data_json.optInt("isFavo");
                        if (isFavo==1){
                            hd_iscollected_tv.setText("已收藏");
                            hd_iscollected_tv.setCompoundDrawables(null,null,null,null);
                        }else{
                            hd_iscollected_tv.setText("收藏 ");
                            // setCompoundDrawables needs explicit bounds, so they are set to the
                            // drawable's minimum size before it is placed on the left.
                            Drawable drawable = getResources().getDrawable(R.mipmap.collection_check);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            hd_iscollected_tv.setCompoundDrawables(drawable, null, null, null);
                        }
                        hd_iscollected_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View v) {
                           if (MyApplication.getInstance().isLogin()){
                               // Only an uncollected activity (isFavo 0) sends the collect
                               // request; with isFavo 1 a click does nothing.
                               if (isFavo==0)
                               collectHuodong();
                           }else {
                               startActivity(new Intent(HuoDongDetailsActivity.this,LoginActivity.class));
                           }
                        }
                    });

                       final int isJoin = data_json.optInt("isJoin");
                        if (isJoin==1){
                            hd_join_buy_bt.setText("已参与");
                        }else{
                            hd_join_buy_bt.setText("参与活动");
                        }
                        hd_join_buy_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                            public void onClick(View v) {
                           if (MyApplication.getInstance().isLogin()){
                               // Opens HuodongOrderCommitActivity with the same id only when
                               // isJoin is 0; a later successful OrderPayEvent closes this screen.
                               if (isJoin==0)
                                startActivity(new Intent(HuoDongDetailsActivity.this,HuodongOrderCommitActivity.class).putExtra("activity_id",activity_id));
                           }else {
                               startActivity(new Intent(HuoDongDetailsActivity.this,LoginActivity.class));
                           }
                        }
                    });
                   // Status 1 means etimer is still in the future; the countdown starts from the
                   // remaining milliseconds, e.g. an etimer 90,000 ms ahead gives a 90,000 ms
                   // TimeCount ticking once per second.
                   if (getHuoDongStatusInt(etimer)==1){
                       hd_lefttime_type_tv.setText("剩余时间");
                       hd_status_tv.setTextColor(getResources().getColor(R.color.text_red));
                        time=  new TimeCount(Long.valueOf(etimer)-System.currentTimeMillis(),1000);
                       time.start();
                   }  else if (getHuoDongStatusInt(etimer)==2){
                       hd_lefttime_type_tv.setText("结束时间");
                       hd_lefttime_type_tv.setTextColor(getResources().getColor(R.color.text_grey));
                       hd_status_tv.setTextColor(getResources().getColor(R.color.text_grey));
                       hd_lefttime_tv.setText(etime);
                       hd_join_buy_bt.setVisibility(View.GONE);
                   }else{
                       hd_lefttime_tv.setText(etime);
                       hd_lefttime_type_tv.setText("结束时间");
                   }


                    }else if (status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(HuoDongDetailsActivity.this);//重新登陆
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("无法连接，请检查网络设置");
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Posts the same activityId as the detail request; on status 1 it disables further clicks and
     * switches the label to collected without re-fetching the details.
     */
    public void collectHuodong() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("activityId", activity_id);
        HttpUtil.doPostRequest(UrlsConstant.COLLECT_ACTIVITY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);

                LogUtil.e("ME", "收藏活动返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        hd_iscollected_tv.setClickable(false);
                        hd_iscollected_tv.setText("已收藏");
                        hd_iscollected_tv.setCompoundDrawables(null,null,null,null);
                    } else if (status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(HuoDongDetailsActivity.this);//重新登陆
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("无法连接，请检查网络设置");
                showProgressBar(false);

                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Returns 1 while the end time in milliseconds is after the current clock, else 2; a null or
     * non-numeric string throws inside the try and keeps the default 2.
     */
    public int getHuoDongStatusInt(String endtime) {
        int no=2;
        try {
            long endtime_l = Long.valueOf(endtime);
            long current_l = System.currentTimeMillis();
            no =  endtime_l > current_l ? 1 : 2;
        } catch (Exception e) {

        }
        return no;
    }
    /**
     * Same comparison as getHuoDongStatusInt but returns the label text, so both give matching
     * results for the same etimer; a parse failure gives the ended label.
     */
    public String getHuoDongStatus(String endtime) {
        String no="已结束";
        try {
            long endtime_l = Long.valueOf(endtime);
            long current_l = System.currentTimeMillis();
            LogUtil.e("endtime"+endtime_l);
            LogUtil.e("curtime"+current_l);
            no =  endtime_l > current_l ? "进行中" : "已结束";
        } catch (Exception e) {

        }
        return no;
    }
    /**
     * Maps 1, 2 and 3 to the running, ended and upcoming-round labels; any other code gives an
     * empty string.
     */
    public String getHuoDongStatus(int no) {
        return no==1?"进行中":no==2?"已结束":no==3?"下期预告":"";

    }
    /**
     * Assigned only in the status-1 branch of the detail callback.
     */
    public TimeCount time;
    /**
     * Counts down to the activity end and writes the remaining time into hd_lefttime_tv on each
     * tick.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Example: 93,784,000 ms is 93,784 s, giving 1 day (93,784 / 86,400), 2 hours (7,384 /
            // 3,600), 3 minutes (184 / 60) and 4 seconds, shown with the day prefix.
            long day = millisUntilFinished/1000/3600/24;
            long hour = ((millisUntilFinished/1000)%(3600*24))/3600;
            long mins = ((millisUntilFinished/1000)%(3600))/60;
            long seds = ((millisUntilFinished/1000)%(60));
            // Under one full day the day part is dropped and only the hour, minute and second
            // fields are shown.
            if (day==0){
                hd_lefttime_tv.setText(StringUtils.add0ToNO(hour) + ":" + StringUtils.add0ToNO(mins) + ":" + StringUtils.add0ToNO(seds));
            }else{
                hd_lefttime_tv.setText(day+"天"+StringUtils.add0ToNO(hour) + ":" + StringUtils.add0ToNO(mins) + ":" + StringUtils.add0ToNO(seds));
            }
        }
    }
}
