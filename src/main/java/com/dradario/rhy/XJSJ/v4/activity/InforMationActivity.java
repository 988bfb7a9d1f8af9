/*
 * Shows another user's profile and lets the viewer set a remark, start a chat or add the user as a
 * friend. The profile request uses the "uid" extra. Its reply fills the views and the fields the
 * chat button needs, then chains a request for the user's latest circle pictures. onResume repeats
 * the profile request, so a remark saved in Info_RemarksActivity appears on return. Because
 * onCreate also requests, the first display sends the request twice. ButterKnife binding must run
 * before initData, because the callbacks write to bound views.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v4.activity.chat.circle.CircleActivity;
import com.dradario.rhy.XJSJ.v4.adapter.chat.ShowPicAdapter;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.utils.glide.GlideImgManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 功能：这里是推荐用户互相显示他们信息的页面
 */
public class InforMationActivity extends BaseFragmentActivity {

    /**
     * Created only when the latest circle post has at least one picture.
     */
    private ShowPicAdapter picAdapter;
    @BindView(R.id.iv_infor_pic)
    ImageView ivInforPic;
    @BindView(R.id.tv_infor_name)
    TextView tvInforName;
    @BindView(R.id.tv_infor_nickname)
    TextView tvInforNickname;
    @BindView(R.id.iv_iv1)
    ImageView ivIv1;
    @BindView(R.id.iv_iv2)
    ImageView ivIv2;
    @BindView(R.id.iv_iv3)
    ImageView ivIv3;
    @BindView(R.id.pic_layout)
    RelativeLayout picLayout;
    @BindView(R.id.tv)
    TextView tv;

    /**
     * Target user id from the "uid" extra. It is used for the profile and picture requests, sent
     * as "names" to the remark page and as "userid" to CircleActivity.
     */
    private String uid = "";

    /**
     * Filled from the profile reply and still empty until it arrives, so an early tap on
     * send-message passes empty strings.
     */
    private String toImgeUrls = "";

    private String toUserId = "";

    private String nikeNams = "";

    /**
     * Request code for the remark page.
     */
    private final int requestCode = 100;

    @BindView(R.id.show_gride)
    GridView showGride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ButterKnife.bind(this);
        initData();
        intiView();

        showGride.setFocusable(false);
    }

    /**
     * 初始化控件
     */
    private void intiView() {
        ViewUtils.inject(this);
        initTopBarForLeft("会员资料");


    }

    /**
     * 初始化数据
     */
    private void initData() {
        uid = getIntent().getStringExtra("uid");

        requestData();

    }

    /**
     * tv_infor_name and iv_infor_pic are registered here but have no case, so tapping them does
     * nothing.
     */
    @OnClick({R.id.fl_setting_remerk, R.id.btn_send_message, R.id.btn_add_delete, R.id.tv_infor_name, R.id.iv_infor_pic})
    public void onClick(View view) {
        Bundle bd = new Bundle();
        switch (view.getId()) {
            case R.id.fl_setting_remerk:

                // Info_RemarksActivity reads this key as the friend's id.
                bd.putString("names", uid);
                Intent intent = new Intent();
                intent.putExtras(bd);
                intent.setClass(this, Info_RemarksActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.btn_send_message:
                //环信的发相关信息的封装
                bd.putString("imgeUrls", MyApplication.getInstance().getUserInfo().getHeadPic());
                // This is the remark name when one is set, otherwise the nickname, as chosen in
                // requestData.
                bd.putString("toUserName", nikeNams);
                bd.putString("userId", toUserId);
                bd.putString("toImgeUrls", toImgeUrls);
                bd.putString("myId", MyApplication.getInstance().getUserInfo().getUsersId());

                Intent intents = new Intent(this, ChatActivity.class);
                intents.putExtras(bd);
                startActivity(intents);
                break;

            case R.id.btn_add_delete:
                // Sends the username from the profile reply, not uid.
                cmmitData(toUserId);
                break;
        }
    }


    private void requestData() {
        Log.e("requestData", uid + "=============" + MyApplication.getInstance().getUserInfo().getUsersId());

        OkHttpUtils
                .post()
                .url(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BASE_URL + "e/getheadpicbyusersid")
                .addParams("usersId", uid.toUpperCase())
                .addParams("selfUsersId", MyApplication.getInstance().getUserInfo().getUsersId().toUpperCase())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("requestVersionData", e.toString());
                    }

                    @Override
                    public void onResponse(String result, int id) {

                        Log.e("ke_name", result);
                        JSONObject responsJson = JSONObject.parseObject(result);
                        // All profile fields are read from the "data" object.
                        JSONObject parmsJson = responsJson.getJSONObject("data");
                        GlideImgManager.glideLoader(InforMationActivity.this, parmsJson.getString("headpic"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, ivInforPic, 0);
                        tvInforNickname.setText("昵称:\t" + parmsJson.getString("nickname"));

                        toImgeUrls = parmsJson.getString("headpic");
                        toUserId = parmsJson.getString("username");
                        // An empty remark shows 暂无 and uses the nickname in chat; the reply must
                        // contain remarkname, since a missing key would make equals throw.
                        if (parmsJson.getString("remarkname").equals("")) {
                            tvInforName.setText("备注:\t" + "暂无");
                            nikeNams = parmsJson.getString("nickname");
                        } else {

                            tvInforName.setText("备注:\t" + parmsJson.getString("remarkname"));
                            nikeNams = parmsJson.getString("remarkname");

                        }

                        // Pictures are requested only after a successful profile reply.
                        requestPicData();


                    }
                });


    }

    /**
     * 最新图片的展示
     */
    private void requestPicData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("usersId", uid.toUpperCase());

        HttpUtil.doPostRequest(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BASE_URL + "circle/getSingleFirstCircle", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess", "" + responseInfo.result);

                JSONObject circleJson = JSONObject.parseObject(responseInfo.result).getJSONObject("data");
                JSONArray parmsArray = circleJson.getJSONArray("picList");
                // With no pictures the grid is hidden and the text below opens the circle page;
                // otherwise tapping any picture opens the same page. Either way CircleActivity
                // gets uid as "userid".
                if (parmsArray.size() == 0) {
                    showGride.setVisibility(View.GONE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bd = new Bundle();
                            bd.putString("userid", uid);
                            Intent intentss = new Intent();
                            intentss.setClass(InforMationActivity.this, CircleActivity.class);
                            intentss.putExtras(bd);
                            startActivity(intentss);

                        }
                    });
                } else {
                    // The adapter takes the raw picList array as its data.
                    picAdapter = new ShowPicAdapter(parmsArray, InforMationActivity.this);

                    showGride.setAdapter(picAdapter);

                    showGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Bundle bd = new Bundle();
                            bd.putString("userid", uid);
                            Intent intentss = new Intent();
                            intentss.setClass(InforMationActivity.this, CircleActivity.class);
                            intentss.putExtras(bd);
                            startActivity(intentss);
                        }
                    });
                }


            }

            // A failure leaves the grid in its layout state.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 添加或移除好友接口
     */

    private void cmmitData(String id) {

        Log.e("cmmitData", id);

        Map<String, String> map = new HashMap<String, String>();

        // The request carries only the target id; whatever the server puts in msg is shown as a
        // toast.
        map.put("friendsId", id);
        HttpUtil.doPostRequest(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BASE_URL + "friends/addFriends", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess", "" + responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                CustomToast.showToast(InforMationActivity.this, respondJson.getString("msg"));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("onFailure", "" + e.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile whenever the page returns, for example after a remark is saved.
        requestData();
    }
}
