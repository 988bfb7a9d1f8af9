/*
 * Shows one notice in full. The notice id comes from the launching Intent, and an empty id closes
 * the screen before any view is set up. getGonggaoDetailInfo posts the id and, when status is 1,
 * fills in the title, a yyyy-MM-dd date built from the ctime timestamp, and the HTML body in a
 * WebView. Status -91 sends the user through PublicUtils.reLogin. Other statuses and network
 * failures only show a message.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:公告详情
 */
public class GonggaoActivity extends BaseFragmentActivity {
    private String gonggao_id;

    @ViewInject(R.id.gg_title_tv)
    private TextView gg_title_tv;
    @ViewInject(R.id.gg_time_tv)
    private TextView gg_time_tv;
    @ViewInject(R.id.content_wb)
    private WebView content_wb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gonggao);
        // initView and the request run only for a non-empty id, so an invalid launch never injects
        // views.
        gonggao_id = getIntent().getStringExtra("gonggao_id");
        if (TextUtils.isEmpty(gonggao_id)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("公告详情");
    }

    private void initData() {
        getGonggaoDetailInfo();
    }


    /**
     * @desc 获取公告详情
     */
    public void getGonggaoDetailInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("noticeId", gonggao_id);
        HttpUtil.doPostRequest(UrlsConstant.GET_GONGGAO_DETAILINFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "公告详情返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);

                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        gg_title_tv.setText(data_json.optString("title"));

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // ctime must be a numeric string of epoch milliseconds; SimpleDateFormat
                        // formats a Number as a millisecond time in the device's default zone.
                        // Example: "86400000" gives 1970-01-02 in a UTC zone. A missing or
                        // non-numeric ctime throws, the generic catch below handles it, and the
                        // title stays set while the date and body stay empty.
                        Long time = new Long(data_json.optString("ctime"));/*时间戳*/
                        String d = simpleDateFormat.format(time);
                        gg_time_tv.setText(d);

                        String html_head = "<html><body>";
                        // The server content is treated as an HTML fragment and wrapped in body
                        // tags before loading.
                        String content_str = data_json.optString("content");
                        String html_foot = "</body><html>";
                        content_wb.getSettings().setDefaultTextEncodingName("UTF -8");//设置默认编码
                        content_wb.getSettings().setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript脚本
                        content_wb.loadDataWithBaseURL("A", html_head + content_str + html_foot, "text/html", "UTF-8", null);//加载需要显示的网页
                        // Set after the content is loaded, this client makes tapped links open
                        // inside the same WebView.
                        content_wb.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return super.shouldOverrideUrlLoading(view, url);
                            }
                        });


                    } else if (status == -91) {//登录账号异常
                        showToast(msg);
                        PublicUtils.reLogin(GonggaoActivity.this);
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
}
