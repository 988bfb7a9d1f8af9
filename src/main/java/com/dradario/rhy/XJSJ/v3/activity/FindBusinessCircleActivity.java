/*
 * Shows a list of recommended business circles, using the adapter nested in
 * MyBusinessCircleActivity with a two-item string list. search and back are public methods that
 * take a View, which is the signature Android needs for android:onClick handlers declared in
 * layouts.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 命    称：发现商圈
 */
public class FindBusinessCircleActivity extends BaseFragmentActivity{

	@ViewInject(R.id.recommend_business_circle_lv)
	private ListView recommend_business_circle_lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findbusinesscircle);
		
		initView();
		initData();
	}
	
	private void initView() {
		ViewUtils.inject(this);
	}
	
	private void initData() {
		List<String> infos = new ArrayList<String>() ;
		infos.add("1") ;
		infos.add("1") ;
		// The nested adapter is built with this activity as its context and the list above.
		recommend_business_circle_lv.setAdapter(new MyBusinessCircleActivity.MyBusinessCircleAdapter(this, infos));
	}

	public void search(View view) {
		Toast.makeText(this, "搜索", Toast.LENGTH_SHORT).show();
	}
	 
	public void back(View view) {
		finish();
	}

	/**
	 * Closes on a KillEvent delivered by EventBus on the main thread.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
