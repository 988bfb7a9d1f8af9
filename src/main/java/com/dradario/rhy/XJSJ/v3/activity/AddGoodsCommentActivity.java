/*
 * Lets the user rate an order on four rating bars plus an optional text of at most 70 characters,
 * then posts the scores and text to the order comment endpoint. onCreate reads the order and shop
 * ids from the intent and closes the screen at once if either is missing; otherwise it injects the
 * views and wires the submit button and a text watcher. The submit click passes the four ratings
 * and the text to saveCommentToserver. When the server returns status 1, that method posts an
 * OrdersStatusEvent and closes the screen. A KillEvent from EventBus also closes it.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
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
 * Description:评价订单
 */
public class AddGoodsCommentActivity extends BaseFragmentActivity {
    /**
     * Order and shop ids taken from the launching intent and sent with every comment; onCreate
     * leaves the screen if either is null or empty.
     */
    private String ordersId;
    private String shopId;
    @ViewInject(R.id.ratingbar_quality)
    private RatingBar ratingbarQuality;
    @ViewInject(R.id.ratingbar_service)
    private RatingBar ratingbarService;
    @ViewInject(R.id.ratingbar_attitude)
    private RatingBar ratingbarAttitude;
    @ViewInject(R.id.ratingbar_speed)
    private RatingBar ratingbarSpeed;
    @ViewInject(R.id.comment_et)
    private EditText comment_et;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.text_count_tv)
    private TextView text_count_tv;
    private CharSequence temp;// 监听前的文本
    /**
     * Selection bounds read after each edit; when the text passes 70 characters they locate the
     * characters to trim.
     */
    private int editStart;// 光标开始位置  
    private int editEnd;// 光标结束位置
    /**
     * Created together with the activity on the main thread, so the delayed finish after a
     * successful post also runs on the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addgoodscomment);
        ordersId = getIntent().getStringExtra("ordersId");
        shopId = getIntent().getStringExtra("shopId");
        // Views are injected only in this branch, so when an id is missing the activity finishes
        // without touching any @ViewInject field.
        if (!TextUtils.isEmpty(ordersId) && !TextUtils.isEmpty(shopId)) {
            initView();
            initData();
        } else {
            finish();
        }
    }

    private void initView() {
        initTopBarForLeft("评价商家");
        // Fills the @ViewInject fields; initData has to run after this, since it sets listeners on
        // commit_bt and comment_et.
        ViewUtils.inject(this);
    }

    private void initData() {
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float score01 = ratingbarQuality.getRating();
                float score02 = ratingbarService.getRating();
                float score03 = ratingbarAttitude.getRating();
                float score04 = ratingbarSpeed.getRating();
                String content = comment_et.getText().toString();
                //当评价内容为空显示默认语句
                if (TextUtils.isEmpty(content)) {
                    content = "非常好，我给五颗星！！！";
                }
                // An empty text is replaced by a fixed praise sentence, so the server always
                // receives non-empty content.
                saveCommentToserver(content, score01, score02, score03, score04);
            }

        });
        //监听评价内容文字数量
        comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter first shows the untrimmed length, e.g. 71. When trimming happens,
                // setText(s) below fires this watcher again with 70 characters, which rewrites the
                // counter to 70 and skips the trim.
                text_count_tv.setText(s.length() + "");
                editStart = comment_et.getSelectionStart();
                editEnd = comment_et.getSelectionEnd();
                // The limit is 70 characters. On overflow the excess characters before the cursor
                // are removed, e.g. typing the 71st character at the end with the cursor at 71
                // deletes range 70..71 and leaves 70.
                if (s.length() > 70) {
                    CustomToast.showToast(AddGoodsCommentActivity.this, "亲！您输入的内容已经超出限制了哦!");
                    // Pasting several characters at once removes all of the excess, so the text
                    // ends at exactly 70.
                    int excess = s.length() - 70;
                    // Typing in the middle works the same way: with 70 characters and the cursor
                    // at 30, one typed character gives length 71 and cursor 31, so delete(30, 31)
                    // removes just that character and the cursor returns to 30.
                    s.delete(editStart - excess, editEnd);
                    int tempSelection = editStart - excess;
                    comment_et.setText(s);
                    // The cursor is restored to where the removed characters began.
                    comment_et.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Description: 评价订单保存到服务器
     */
    private void saveCommentToserver(String content, float score01, float score02, float score03, float score04) {
        // Shows the progress bar; both callbacks hide it again before anything else.
        showProgressBar(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("ordersId", ordersId);
        params.put("shopId", shopId);
        //产品质量
        params.put("score01", String.valueOf(score01));
        // Each rating is sent as its float string, e.g. a bar at 4 stars gives "4.0".
        params.put("score02", String.valueOf(score02));
        //服务态度
        params.put("score03", String.valueOf(score03));
        params.put("score04", String.valueOf(score04));
        params.put("content", content);
        HttpUtil.doPostRequest(UrlsConstant.COMMENT_ORDER_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("评价订单返回结果", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A missing status reads as 0 and a missing msg falls back to the
                    // no-connection text, so an unexpected body ends in the last branch with that
                    // toast.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("评价成功");
                        //通知订单刷新
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                        // The screen closes 500 ms after the success toast rather than at once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AddGoodsCommentActivity.this);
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
     * 收到KillEvent时结束当前界面
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
