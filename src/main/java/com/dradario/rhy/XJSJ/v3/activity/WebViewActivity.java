/*
 * Loads the page given in the "url" extra inside a WebView. The header title comes first from the
 * "title" extra and is then replaced by the page's own title. Links open in the same view, and
 * back steps through its history before closing the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页页面：加载 intent 的 "url"，标题先取打开者给的 "title"，网页标题到了再换成它
 */
public class WebViewActivity extends BaseFragmentActivity {

    @ViewInject(R.id.content_wv)
    private WebView content_wv;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("url");
        LogUtil.e("WebViewActivity", "url=" + url);
        initView();
    }

    private void initView() {
        ViewUtils.inject(this);
        String title = getIntent().getStringExtra("title");
        // A missing title shows an empty header instead of null.
        initTopBarForLeft(title == null ? "" : title);
        content_wv.getSettings().setDefaultTextEncodingName("UTF-8");
        content_wv.getSettings().setJavaScriptEnabled(true);
        content_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接在本页面内打开
                view.loadUrl(url);
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of handing it elsewhere.
                return true;
            }
        });
        content_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs on every page load, so pages reached through links also set the header.
                mHeaderLayout.setDefaultTitle(title);
            }
        });
        // Without a url the WebView stays blank.
        if (url != null) {
            content_wv.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // 网页可后退时先后退
        if (content_wv.canGoBack()) {
            content_wv.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
