/*
 * Detail screen for one item whose infoId comes from the launching intent; with no id it closes
 * straight away. Otherwise it sets up the top bar, injects the views and posts infoId to the
 * detail endpoint. On status 1 it fills the title and time and shows each optional row (publisher,
 * contact, address, type) only when its value is non-empty. It then loads the HTML content into
 * the web view behind a style block that caps image size. BenditongBean holds fields that mirror
 * the keys of the response's data object.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.HeaderLayout;
import com.dradario.rhy.XJSJ.v3.view.MyWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:本地通详情
 */

public class BenditongDetailActivity extends BaseFragmentActivity
{

   /**
    * Set by ViewUtils.inject in initView; they are null before that call.
    */
   @ViewInject(R.id.benditong_title_tv)private TextView benditong_title_tv;
   @ViewInject(R.id.benditong_time_tv)private TextView benditong_time_tv;
   @ViewInject(R.id.benditong_content_wb)private MyWebView benditong_content_wb;
   @ViewInject(R.id.tv_announcer)private TextView tv_announcer;
   @ViewInject(R.id.tv_contacts)private TextView tv_contacts;
   @ViewInject(R.id.tv_address)private TextView tv_address;
   @ViewInject(R.id.tv_type)private TextView tv_type;

   /**
    * Each container holds a label and a value, and is hidden when its value is empty.
    */
   @ViewInject(R.id.ll_publisher)private LinearLayout ll_publisher;
   @ViewInject(R.id.ll_contacts)private LinearLayout ll_contacts;
   @ViewInject(R.id.ll_address)private LinearLayout ll_address;
   @ViewInject(R.id.ll_type)private LinearLayout ll_type;

   /**
    * Set once in onCreate; when it is non-empty, the detail request carries it.
    */
   private String infoId;
   private static final String TAG = "BenditongDetailActivity";

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_benditongdetail);

      // Read after setContentView, so an empty id still inflates the layout before finish.
      infoId = getIntent().getStringExtra("infoId");
      // TextUtils.isEmpty is true for both null and an empty string, so neither one leads to a
      // request.
      if (TextUtils.isEmpty(infoId))
      {
         finish();
      }
      else
      {
         initView();
         initData();
      }
   }

   private void initView()
   {
      // The share button's handler does nothing, so the right icon is shown without an action.
      initTopBarForBoth("详情", R.mipmap.icon_share_white, new HeaderLayout.onRightImageButtonClickListener()
      {
         @Override
         public void onClick()
         {

         }
      });
      // Views are injected here, before initData, because the response handler writes to them.
      ViewUtils.inject(this);
   }

    private void initData()
    {
        getBenditongDetailInfo();
    }

    /**
     * 获取本地通详情接口
     */
    public void getBenditongDetailInfo()
    {
        // Both callbacks hide the progress bar before doing anything else.
        showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("infoId", infoId);
        HttpUtil.doPostRequest(UrlsConstant.BENDITONG_DETAILINFO_URL, map , new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("本地通分类信息", responseInfo.result);
                try
                {
                    try
                    {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        // optInt gives 0 for a missing status, which reaches the last branch and
                        // only shows the message.
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1)
                        {
                            // optJSONObject returns null when data is missing or not an object;
                            // the next line then throws, and the outer catch prints the trace,
                            // leaving every field unfilled.
                            JSONObject data_json = info_json.optJSONObject("data");
                            benditong_title_tv.setText(data_json.optString("title"));
                            benditong_time_tv.setText(data_json.optString("ctime"));

                            // optString returns an empty string for a missing key, so an absent
                            // field hides its row and does not show a blank one.
                            String announcer = data_json.optString("author");
                            String contacts = data_json.optString("linkman");
                            String type = data_json.optString("infoCategoryName");
                            String address = data_json.optString("address");
                            // The same show-or-hide rule applies to all four rows: a value of
                            // length 0 sets the container to GONE, which also frees its layout
                            // space.
                            if (announcer.length() > 0)
                            {
                                ll_publisher.setVisibility(View.VISIBLE);
                                tv_announcer.setText(announcer);
                            }
                            else
                            {
                                ll_publisher.setVisibility(View.GONE);
                            }

                            if (contacts.length() > 0)
                            {
                                ll_contacts.setVisibility(View.VISIBLE);
                                tv_contacts.setText(contacts);
                            }
                            else
                            {
                                ll_contacts.setVisibility(View.GONE);
                            }


                            if (address.length() > 0)
                            {
                                ll_address.setVisibility(View.VISIBLE);
                                tv_address.setText(address);
                            }
                            else
                            {
                                ll_address.setVisibility(View.GONE);
                            }

                            if (type.length() > 0)
                            {
                                ll_type.setVisibility(View.VISIBLE);
                                tv_type.setText(type);
                            }
                            else
                            {
                                ll_type.setVisibility(View.GONE);
                            }

                            // Style block placed before the content so that img elements are
                            // limited to a maximum width of 320px and a maximum height of 280px
                            // and overflow is hidden.
                            String cssAdapter = "<style> img{"
                                    + "max-width: 320px;"
                                    + "max-height:280px;\n"
                                    + "width:expression(document.body.clientWidth>320?\"320px\":\"auto\";\n height:expression(document.body.clientWidth>280?\"280px\":\"auto\");\n"
                                    + "overflow:hidden;\n"
                                    +"} \n" +
                                    "</style>";
                            benditong_content_wb.getSettings().setDefaultTextEncodingName("UTF -8");
                            WebSettings settings = benditong_content_wb.getSettings();
                            // JavaScript is turned on before the content loads, so scripts in the
                            // content run on the first load.
                            settings.setJavaScriptEnabled(true);
                            // A null base URL is given; the style and the content are joined into
                            // one HTML document, so a missing content key loads only the style
                            // block.
                            benditong_content_wb.loadDataWithBaseURL(null, cssAdapter + data_json.optString("content"), "text/html", "UTF-8", null);
                            // The client is set after the load call, but it governs the link
                            // clicks that follow, not this first load.
                            benditong_content_wb.setWebViewClient(new WebViewClient()
                            {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                                    // open links inside this WebView
                                    webView.loadUrl(url);
                                    return super.shouldOverrideUrlLoading(webView, url);
                                }
                            }
                            );
                        }
                        else if (status == -91)
                        {
                            showToast(msg);
                            // A status of -91 shows the message and then passes this activity to
                            // PublicUtils.reLogin.
                            PublicUtils.reLogin(BenditongDetailActivity.this);
                        }
                        else
                        {
                            showToast(msg);
                        }
                    }
                    catch (JSONException e) {
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s)
            {
                showProgressBar(false);
                // A network failure shows the fixed connection message and logs the exception
                // code.
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }



    /**
     * Plain holder for a detail record whose fields match the keys of the response's data object.
     * area, city and province are ints and every other field is a String.
     */
    class BenditongBean{

        private String address;
        private int area;
        private String author;
        private int city;
        private String content;
        private String ctime;
        private String infoCategoryId;
        private String infoCategoryName;
        private String infoId;
        private String linkman;
        private String linkmanPhone;
        private String pic;
        private int province;
        private String title;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getInfoCategoryId() {
            return infoCategoryId;
        }

        public void setInfoCategoryId(String infoCategoryId) {
            this.infoCategoryId = infoCategoryId;
        }

        public String getInfoCategoryName() {
            return infoCategoryName;
        }

        public void setInfoCategoryName(String infoCategoryName) {
            this.infoCategoryName = infoCategoryName;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public String getLinkmanPhone() {
            return linkmanPhone;
        }

        public void setLinkmanPhone(String linkmanPhone) {
            this.linkmanPhone = linkmanPhone;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }



}
