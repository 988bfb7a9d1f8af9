/*
 * Lets the user report a problem with a shop. The shop name and address from the intent are shown.
 * The list of selectable complaint items is fetched with no parameters and displayed through
 * ShopComplaintAdapter, whose callback records the content last picked. Submitting posts that
 * content together with the shop id. Nothing is sent while no content has been picked.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.ErrorBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.complaint.ShopComplaintAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 投诉主界面
 */
public class ComplaintActivity extends BaseFragmentActivity {
    private ArrayList<ErrorBean> errorBeans = new ArrayList<>();
    @ViewInject(R.id.complain_list)
    NestListView complainList;
    private ShopComplaintAdapter adapter;
    /**
     * Holds the status of the complaint-item list response. The submit handler reads its own local
     * status instead.
     */
    private int status;
    @ViewInject(R.id.cb_complaint_one)
    private CheckBox cb_complaint_one;
    @ViewInject(R.id.cb_complaint_two)
    private CheckBox cb_complaint_two;
    @ViewInject(R.id.cb_complaint_three)
    private CheckBox cb_complaint_three;
    @ViewInject(R.id.cb_complaint_four)
    private CheckBox cb_complaint_four;

    @ViewInject(R.id.tv_complaint_shopname)
    private TextView tv_complaint_shopname;
    @ViewInject(R.id.tv_complaint_shopaddress)
    private TextView tv_complaint_shopaddress;
    @ViewInject(R.id.bt_complain_submit)
    private Button bt_complain_submit;
    @ViewInject(R.id.confim_back)
    private ImageView confim_back;
    //获取选择要提交的内容
    private String commitContent = "";
    /**
     * These defaults are replaced in initData by the intent extras, which are null when an extra
     * is absent.
     */
    private String shopid = "";
    private String shopName = "";
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        shopid = getIntent().getStringExtra("shopid");
        shopName = getIntent().getStringExtra("shopname");
        address = getIntent().getStringExtra("address");
        tv_complaint_shopname.setText(shopName);
        tv_complaint_shopaddress.setText(address);
        getErrorListInfo();

    }

    /**
     * Only the back image and the submit button have cases in the switch. The content to submit
     * comes from the adapter callback.
     */
    @OnClick({R.id.confim_back, R.id.bt_complain_submit, R.id.cb_complaint_one, R.id.cb_complaint_two, R.id.cb_complaint_three, R.id.cb_complaint_four})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.confim_back:
                //返回键
                finish();
                break;
            //只要提交就提交一条后台数据
            case R.id.bt_complain_submit:
                // commitContent stays empty until the adapter reports a pick. In that case a toast
                // asks the user to tick something, and no request is made.
                if(TextUtils.equals(commitContent,"")){
                    CustomToast.showToast(this,"请勾选您要投诉的内容");
                }else {
                    //上传投诉数据
                    clickErrorAction(shopid,commitContent);
                }
                break;
        }
    }

    /**
     * 用户点击了这个提交可纠错信息按钮
     */
    private void clickErrorAction(String shopid,String conetnt) {
        // Posts content and shopId to CLICK_ERROR_URL. Status 1 shows a thank-you toast, -91 shows
        // msg and calls PublicUtils.reLogin, and any other status shows msg.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("content",conetnt);
        map.put("shopId",shopid);
        LogUtil.e("map",""+map.toString());
        HttpUtil.doPostRequest(UrlsConstant.CLICK_ERROR_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("查看可纠错信息列表返回数据", responseInfo.result);
                JSONObject info_json = JSONObject.parseObject(responseInfo.result);
                // fastjson's getIntValue yields 0 when status is missing, which lands in the final
                // else branch.
                int status = info_json.getIntValue("status");
                String msg = info_json.getString("msg");
                if (status == 1) {
                    showToast("感谢您的纠错，谢谢！");
                } else if (status == -91) {
                    showToast(msg);
                    PublicUtils.reLogin(ComplaintActivity.this);
                } else {
                    showToast(msg);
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
     * 获取可纠错信息列表
     */
    private void getErrorListInfo() {
        showProgressBar(true);
        // No parameters are sent. Only status 1 builds the adapter from data.seterrorList. Any
        // other status leaves the list empty with no message.
        HttpUtil.doPostRequest(UrlsConstant.GET_ERRORINFO_LIST_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("查看可纠错信息列表返回数据", responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                status = respondJson.getIntValue("status");
                if (status == 1) {
                    JSONArray parmsArray = respondJson.getJSONObject("data").getJSONArray("seterrorList");
                    adapter = new ShopComplaintAdapter(ComplaintActivity.this, parmsArray);
                    complainList.setAdapter(adapter);
                    // Each callback overwrites commitContent, so only the most recent pick is
                    // submitted. The position argument is not used.
                    adapter.setCallBackListener(new OnItemCallbackListener() {
                        @Override
                        public void getCallbackInfo(int position, String conetnt) {
                            commitContent = conetnt;
                        }
                    });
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
