/*
 * Shows one sales activity page: a banner image, an optional countdown to the activity's end and a
 * list of goods. onViewCreated reads the tag and sysSalesId arguments, injects the views, then
 * fires two independent POST requests keyed by sysSalesId. One fills the banner and starts the
 * CountdownView; the other fills lv_goods with a GroomGoodsAdapter. Both treat status 1 as
 * success, -91 as a prompt to log in again, and anything else as a toast of the server message.
 * The Timer task and TimeCount format a remaining time into the hour, minute and second text
 * views.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.adapter.home.GroomGoodsAdapter;
import com.dradario.rhy.XJSJ.v4.bean.SalesActivityBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragment extends BaseFragment implements CountdownView.OnCountdownEndListener{

    private static final String TAG = "ActivityFragment";
    @ViewInject(R.id.tv_hour)
    private TextView tv_hour;
    @ViewInject(R.id.tv_min)
    private TextView tv_min;
    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    @ViewInject(R.id.iv_img)
    private ImageView iv_img;
    @ViewInject(R.id.ll_countdown)
    private LinearLayout ll_countdown;
    @ViewInject(R.id.actity_count_down_times)
    private CountdownView actityCountDownTimes;
    @ViewInject(R.id.lv_goods)
    private ListViewForScrollView lv_goods;
    private GroomGoodsAdapter adapter;
    /**
     * Read from the arguments. The value 1 makes the countdown row visible.
     */
    private int tag;
    private String salesId;
    private String sysSalesId;


    private View view;
    private Activity myActivity;
    /**
     * Milliseconds left until the activity ends, computed as etimer minus the device clock at the
     * moment the response arrives.
     */
    private long time;
    /**
     * Two-digit pattern, so 5 formats as "05" while 12 stays "12".
     */
    DecimalFormat mFormat = new DecimalFormat("00");
    private List<SalesActivityBean> salesActivityBeen = new ArrayList<SalesActivityBean>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_activity, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must return a bundle here, or this line throws. The values are read
        // before initViews and initData, which both depend on them.
        tag = getArguments().getInt("tag");
        sysSalesId = getArguments().getString("sysSalesId");
        initViews();
        initData();
    }

    private void initViews() {
        // Fields marked with ViewInject are null until this call, so it must come before any use
        // of the views, including the visibility change below.
        ViewUtils.inject(this, view);
        // Any tag other than 1 leaves ll_countdown at the visibility set in the layout.
        if(tag == 1){
            ll_countdown.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        getHuoDongPage();
        getHuoDongList();

    }

    /**
     * 活动首页
     */
    private void getHuoDongPage() {
        // Both requests toggle the same progress indicator, and each response calls
        // showProgressBar(false) on its own.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("sysSalesId", sysSalesId);
        HttpUtil.doPostRequest(UrlsConstant.GET_HUODONG_PAGE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "活动列表页------:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The network-error text doubles as the fallback when the response has no msg
                    // field.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // If data is absent, data_json is null and this line throws. The broad
                        // catch below swallows that, so the banner just stays empty.
                        MyApplication.getInstance().getImageLoader().displayImage(data_json.optString("bpic"), iv_img, MyApplication.option1_1);
                        // Example: an etimer 90,000 ms after the current clock gives time 90000, a
                        // 1 min 30 s countdown. An etimer already past gives a negative value.
                        time = data_json.optLong("etimer")- System.currentTimeMillis() ;
                        salesId = data_json.optString("salesId");
                        actityCountDownTimes.start(time);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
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
     * 活动列表页商品购买列表
     */
    private void getHuoDongList() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // Sends the sysSalesId argument under the key salesId. It does not wait for
        // getHuoDongPage, whose salesId field may still be unset.
        map.put("salesId", sysSalesId);
        HttpUtil.doPostRequest(UrlsConstant.GET_HUODONG_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "活动获取商品列表------:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // getJSONArray throws JSONException if data is missing or is not an array,
                        // and the catch below logs it.
                        JSONArray parmsArray = info_json.getJSONArray("data");
                        // Each successful response builds a new adapter, replacing the previous
                        // list.
                        adapter = new GroomGoodsAdapter(parmsArray, getActivity());
                        lv_goods.setAdapter(adapter);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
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

    @Override
    public void onEnd(CountdownView cv) {
        Object object = cv.getTag();
    }
    /**
     * CountDownTimer whose ticks post their text update to the UI thread through myActivity, which
     * onCreateView must already have set.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(final long millisUntilFinished) {


            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_second.setText("" + mFormat.format(((int) (millisUntilFinished / 1000L / 3600L / 60L % 60L))));
                }
            });


        }
    }
    Timer timer = new Timer();

    /**
     * Each run posts to the UI thread and splits time minus one second into hours, minutes and
     * seconds.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long remaining = time - 1000L;
                    // Example: time 3,725,000 ms gives remaining 3,724,000. Seconds are 3724 % 60
                    // = 4, minutes 3724 / 60 % 60 = 2 and hours 3724 / 3600 = 1, shown as 01, 02,
                    // 04.
                    long second = remaining / 1000L % 60L;
                    long min = remaining / 1000L / 60L % 60L;
                    // Hours are not wrapped at 24, so a two-day countdown shows 48 hours.
                    long hour = remaining / 1000L / 3600L;
                    // Values below 10 are padded through mFormat, and larger ones print as plain
                    // numbers.
                    if (hour < 10) {
                        tv_hour.setText("" + mFormat.format(hour));
                    } else {
                        tv_hour.setText("" + hour);
                    }
                    if (min < 10) {
                        tv_min.setText("" + mFormat.format(min));
                    } else {
                        tv_min.setText("" + min);
                    }
                    if (second < 10) {
                        tv_second.setText("" + mFormat.format(second));
                    } else {
                        tv_second.setText("" + second);
                    }
                    // The timer stops only once remaining turns negative, after the text views
                    // have already shown that value.
                    if (remaining < 0L) {
                        timer.cancel();
                    }
                }
            });
        }
    };

}
