/*
 * Binds one announcement row: it shows the title and a date built from the creation time, and
 * renders the content as HTML in a WebView with JavaScript enabled. Tapping the row opens
 * GonggaoActivity with the notice id. The list passed in is the same object the base adapter
 * receives, so position indexes both consistently.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.GonggaoActivity;
import com.dradario.rhy.XJSJ.v3.bean.GongGaoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GonggaoAdapter extends BaseArrayListAdapter{

    private Context context;
    private ArrayList<GongGaoBean> beans;

    public GonggaoAdapter(Context context, ArrayList<GongGaoBean> beans) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_gonggao_layout;
    }

    @Override
    public void onInitView(View view, int position) {
        // Final so the click listener below keeps the bean of this position, not whatever the row
        // is rebound to later.
        final GongGaoBean bean = beans.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, GonggaoActivity.class).putExtra("gonggao_id", bean.getNoticeId()));
            }
        });

        TextView gg_title_tv = get(view, R.id.gg_title_tv);
        TextView gg_time_tv = get(view, R.id.gg_time_common_tv);
        WebView gg_content_tv = get(view, R.id.gg_content_tv);


        // SimpleDateFormat.format treats a Number as epoch milliseconds in the device time zone,
        // e.g. 0 gives 1970-01-01 in UTC; only the day is kept, never the time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Long time=new Long(bean.getCtime());
        String d = format.format(time);
        gg_time_tv.setText(d);

        gg_title_tv.setText(bean.getTitle());

        String html_start="<html><body>";
        String html_end="</body><html>";

        gg_content_tv.getSettings().setDefaultTextEncodingName("UTF -8");
        gg_content_tv.getSettings().setJavaScriptEnabled(true);
        // The bean content is inserted unescaped between the wrapper strings, so any tags or
        // scripts in it are rendered or run, not shown as text.
        gg_content_tv.loadDataWithBaseURL("A",html_start + bean.getContent()+ html_end,"text/html","UTF-8",null);

        gg_content_tv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }
}
