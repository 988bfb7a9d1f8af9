/*
 * Lets the user rate a finished order and post the rating. The order, shop and goods list arrive
 * as Intent extras. onCreate binds the views, then initData fills the header and turns on the four
 * score bars. When the goods array is non-empty, initData also lists the goods and keeps whatever
 * content the adapter reports through its callback. Tapping the finish button reads the text and
 * the four scores and passes them to saveCommentToserver, which posts them and, on a success
 * status, broadcasts OrdersStatusEvent and closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.dradario.rhy.XJSJ.v4.adapter.comment.CommentAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseFragmentActivity {
    @BindView(R.id.tv_evaluate_shopname)
    TextView tvEvaluateShopname;
    @BindView(R.id.sv_quality)
    ScoreView svQuality;
    @BindView(R.id.sv_service)
    ScoreView svService;
    @BindView(R.id.sv_attitude)
    ScoreView svAttitude;
    @BindView(R.id.et_evaluate)
    EditText etEvaluate;
    @BindView(R.id.iv_evaluate_shoppic)
    ImageView ivEvaluateShoppic;
    private String orderId;
    private String shopName;
    private String pic;
    private String shopId;
    String evaluate_content;
    @BindView(R.id.sv_speed)
    ScoreView svSpeed;
    @BindView(R.id.comment_goods_list)
    NestListView commentGoodsList;
    /**
     * Raw JSON array text from the "goodlist" extra, parsed with fastjson in initData.
     */
    private String goodList;
    private CommentAdapter adapter;
    /**
     * Set only from the adapter callback, so it stays null until the adapter reports something,
     * and each report replaces the previous one.
     */
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // Binding must come after setContentView, because the binding looks views up in the
        // window's decor view. It must also come before initData, which writes into those views.
        ButterKnife.bind(this);
        initView();
        initData();

    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("评价");

    }

    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("ordersId");
        shopName = intent.getStringExtra("shopName");
        shopId = intent.getStringExtra("shopId");
        pic = intent.getStringExtra("pic");
        goodList = intent.getStringExtra("goodlist");
        tvEvaluateShopname.setText(shopName);
        GlideImgManager.glideLoader(this, pic, R.mipmap.empty_photo1_1, R.mipmap.empty_photo1_1, ivEvaluateShoppic, 0);
        //设置商品星级
        svQuality.canSelectMode(true);
        svAttitude.canSelectMode(true);
        svService.canSelectMode(true);
        svSpeed.canSelectMode(true);
        JSONArray parmsJsonArray = JSONArray.parseArray(goodList);
        // An empty array hides the list, so no adapter or callback is set up and goodsId stays
        // null for the request.
        if(parmsJsonArray.size()==0){
            commentGoodsList.setVisibility(View.GONE);
        }else {
            adapter = new CommentAdapter(parmsJsonArray,EvaluateActivity.this);
            commentGoodsList.setAdapter(adapter);
            adapter.setCallBackListener(new OnItemCallbackListener() {
                @Override
                public void getCallbackInfo(int position, String conetnt) {
                    LogUtil.e("conetnt",conetnt);
                    goodsId = conetnt;
                }
            });
        }
    }

    @OnClick({R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                //提交用户的评论信息
                evaluate_content = etEvaluate.getText().toString();
                // saveCommentToserver stores its score arguments in order as score01 to score04,
                // so the order of these reads decides the keys: quality goes to score01, speed to
                // score02, service to score03 and attitude to score04.
                double score01 = svQuality.getScore();
                double score02 = svSpeed.getScore();
                double score03 = svService.getScore();
                double score04 = svAttitude.getScore();
                saveCommentToserver(evaluate_content, score01, score02,score03,score04,goodsId);
                break;
        }
    }

    private void saveCommentToserver(String content, double quality, double service, double attitude,double speed,String goodsId) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        map.put("shopId", shopId);
        map.put("score01", String.valueOf(quality));
        map.put("score02", String.valueOf(service));
        map.put("score03", String.valueOf(attitude));
        map.put("score04", String.valueOf(speed));
        map.put("content", content);
        // goodsId goes out under the key greatIds, holding whatever the adapter callback last set.
        map.put("greatIds", goodsId);
        LogUtil.e("saveCommentToserver", "" + map.toString());
        HttpUtil.doPostRequest(UrlsConstant.COMMENT_ORDER_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("评价订单返回结果",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject (responseInfo.result);
                    // optInt yields 0 when status is missing, which falls to the last branch. That
                    // branch shows msg, or the fixed network text when msg is absent.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg","无法连接，请检查网络设置");
                    if (1 == status) {
                        showToast("评价成功");
                        // The event is posted before finish, so subscribers learn that the order
                        // changed state even though this screen closes.
                        EventBus.getDefault().post(new OrdersStatusEvent (true));
                        finish ();
                    } else if (-91 == status){
                        showToast(msg);
                        PublicUtils.reLogin (EvaluateActivity.this);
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
                LogUtil.e ("code=" + e.getExceptionCode ());
            }
        });
    }
}
