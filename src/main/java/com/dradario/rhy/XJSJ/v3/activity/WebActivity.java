/*
 * Convenience-services menu: six tiles each open WebViewActivity with a fixed URL from
 * UrlsConstant under the "url" extra. The activity itself is the shared click listener and tells
 * the tiles apart by view id. It also reads the "loadurl" and "title" extras into fields and logs
 * the URL, and the back icon finishes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebActivity extends BaseFragmentActivity implements View.OnClickListener{
	@ViewInject(R.id.back)
	private ImageView back;
	private TextView head_title;
	private String load_url = null;
	private  String  title_name;
	private final String TAG = "WebActivity";
	@ViewInject(R.id.convenience_phone)
	private LinearLayout convenience_phone;//电信账号充值
	@ViewInject(R.id.convenience_movie)
	private LinearLayout convenience_movie;//最新电影
	@ViewInject(R.id.convenience_inquiry)
	private LinearLayout convenience_inquiry;//自助查询
	@ViewInject(R.id.convenience_trantime)
	private LinearLayout convenience_trantime;//时刻表
	@ViewInject(R.id.convenience_fee)
	private LinearLayout convenience_fee;//费率查询
	@ViewInject(R.id.convenience_bus)
	private LinearLayout convenience_bus;//公交查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		load_url = "https://www.baidu.com/";
		title_name = "";
		// Replaces the values assigned above. getStringExtra returns null for an extra that is not
		// present.
		load_url = getIntent().getStringExtra("loadurl");
		title_name = getIntent().getStringExtra("title");
		LogUtil.e("ME","url="+load_url);
		initView();
		initData();
		// Must run after initView, because back stays null until ViewUtils.inject fills it.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Relies on injection having already run in initView, which onCreate calls first.
	 */
	private void initData(){
		convenience_phone.setOnClickListener(this);
		convenience_movie.setOnClickListener(this);
		convenience_inquiry.setOnClickListener(this);
		convenience_trantime.setOnClickListener(this);
		convenience_fee.setOnClickListener(this);
		convenience_bus.setOnClickListener(this);
	}
	private void initView(){
		ViewUtils.inject(this);
	}

	@Override
	public void onClick(View view) {
		// Clicks from views other than the six tiles match no case and do nothing.
		switch (view.getId()){
			case R.id.convenience_phone:
				// The target reads the key "url", which is not the "loadurl" key this activity
				// reads from its own intent.
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url", UrlsConstant.WEBVIEW_PHONE));
				break;
			case R.id.convenience_movie:
				//最新电影
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url", UrlsConstant.WEBVIEW_MOVIE));
				break;
			case R.id.convenience_inquiry:
				//自助查询
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url", UrlsConstant.WEBVIEW_INQUIRY));
				break;
			case R.id.convenience_trantime:
				//时刻表
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url",  UrlsConstant.WEBVIEW_TRAINTIME));
				break;
			case R.id.convenience_fee:
				//费率查询
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url",  UrlsConstant.WEBVIEW_FEE));
				break;
			case R.id.convenience_bus:
				//公交查询
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url", UrlsConstant.WEBVIEW_BUS));
				break;
		}
	}
}
