/*
 * Point-redemption screen: it shows the points balance passed in the "recentOwnScore" extra and
 * checks the entered amount against it. A valid amount is posted as a UsePointEvent on EventBus,
 * and the screen finishes 200 ms later. Empty input skips the event and only finishes. Each resume
 * reloads from the server how many points equal one yuan, and a KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.UsePointEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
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
 * 使用积分
 *
 */
public class UsingPointActivity extends BaseFragmentActivity {
    @ViewInject(R.id.point_et)
    private EditText point_et;
    @ViewInject(R.id.commit_tv)
    private TextView commit_tv;
    @ViewInject(R.id.point_tv)
    private TextView point_tv;
    /**
     * Defaults to 0 when the extra is absent, so in that case every positive entry is refused as
     * too many.
     */
    private int recentOwnScore;//目前积分
    /**
     * Created with the activity, on the main thread, so the delayed finish also runs on the main
     * thread.
     */
    private Handler mHandler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usingpoint);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("使用积分");
    }

    private void initData() {
        recentOwnScore=getIntent().getIntExtra("recentOwnScore",0);
        point_et.setHint("现有积分为"+recentOwnScore);
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field no event is posted, and the click falls through to the
                // delayed finish.
                if(!TextUtils.isEmpty(point_et.getText())){
                    String point=point_et.getText().toString().trim();
                    int point_count=Integer.parseInt(point);
                    // Accepts 1 up to the balance: with recentOwnScore 50, entering 60 is refused
                    // with a toast and 50 is posted.
                    if(point_count<1){
                        showToast("使用积分不能小于1");
                        return;
                    }else if(point_count>recentOwnScore){
                        showToast("当前积分不够喔");
                        return;
                    }else {
                        //通知使用的积分数
                        EventBus.getDefault().post(new UsePointEvent(point_count));
                    }
                }

                //延时结束界面
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },200);
            }
        });
    }
    //通知关闭界面
    public void onEventMainThread(KillEvent event) {
        // EventBus 2 calls methods with this name on the main thread for every KillEvent posted
        // while this object is a registered subscriber.
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the ratio text is refreshed whenever the screen returns to the
        // foreground.
        getCodeFactor();
    }
    /**
     * 获取积分比率
     */
    private void getCodeFactor(){
        // No form parameters are sent. On status 1 the reply's data.priceScore becomes the label,
        // e.g. 100 gives "100积分=1元".
        HttpUtil.doPostRequest(UrlsConstant.PUBLIC_GET_USER_CODE, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if(status == 1){
                        JSONObject data_json = info_json.optJSONObject("data");
                        // getInt throws JSONException when priceScore is missing. The broad catch
                        // below also covers a null data object, so both leave point_tv unchanged.
                        int priceScore=data_json.getInt("priceScore");
                        point_tv.setText(priceScore+"积分=1元");
                    }else if(status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(UsingPointActivity.this);
                    }else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A network failure is ignored, and point_tv keeps whatever text it already had.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
