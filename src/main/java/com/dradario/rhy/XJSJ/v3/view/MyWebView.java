/*
 * A WebView preset for HTML detail content: it enables JavaScript, and it turns on wide-viewport
 * and overview mode so pages start zoomed out to fit their content width.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 详情内容用的 WebView：开启 JavaScript，图片按宽度缩放
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the settings hold whether the view is built in code or
     * inflated from XML.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
    }
}
