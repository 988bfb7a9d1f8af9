/*
 * Shows the coupons of one type, fetched from the server and reloaded by pulling the list down.
 * onViewCreated reads the "type" argument, binds the views, then wires the pull-to-refresh frame
 * so that every refresh, whether pulled by hand or started by autoRefresh, runs getCouponListinfo.
 * A successful response refills couponList, the list given to the adapter, and
 * notifyDataSetChanged switches between the list and the empty-result layout. Event handlers
 * reload after a coupon is added, or close the host activity.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.MainActivity;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.CouponAdapter;
import com.dradario.rhy.XJSJ.v3.bean.CouponBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddCouponEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends BaseFragment{
	
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	@ViewInject(R.id.finish_btn)
	private Button finish_btn;
	
	private Activity myActivity;	
	private CouponAdapter adapter;
	/**
	 * Handed to the adapter at creation and refilled in place by each successful fetch, never
	 * replaced by a new list.
	 */
	private ArrayList<CouponBean>  couponList = new ArrayList<CouponBean>();
	String TAG="CouponListFragment";
	
	private String type;
	public static CouponListFragment newInstance(){
		return new CouponListFragment();
	}
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myActivity = getActivity();
		view = inflater.inflate(R.layout.fragment_couponlist, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requires arguments holding "type" before the fragment is attached; newInstance sets
		// none, and getArguments() returns null without them. The value is sent unchanged as the
		// request's "type" field.
		type = getArguments().getString("type");
		LogUtil.e(TAG, "type="+type);
		// Injection must run first, because initData uses the @ViewInject fields and they stay
		// null until then.
		initViews();
		initData();
	}

	private void initViews() {
		/* 控件绑定 */
		ViewUtils.inject(this, view);
	}

	private void initData() {
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			// 分页加载
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// No further page is ever requested: with a connection the load-more footer is
				// closed at once, and without one only a toast is shown.
				if (NetworkUtils.isNetOpen(myActivity)) {
					load_more_list_view_container.loadMoreFinish(true, true);
				} else {
					showToast(getResources().getString(R.string.no_network));
				}
			}
		});

		// 下拉刷新
		view_ptr_frame.setLoadingMinTime(1000);
		// Pull-down is allowed only when listview_lv is at its top; the check uses the list, not
		// the passed content view.
		view_ptr_frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				getCouponListinfo();
				view_ptr_frame.refreshComplete();
			}

		});
		adapter = new CouponAdapter(myActivity, couponList);
		listview_lv.setAdapter(adapter);
		// The first load starts as soon as the adapter is attached.
		autoRefresh();
		
		finish_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MainActivity on top; the host activity is not finished here.
				startActivity(new Intent(myActivity,MainActivity.class));
			}
		});
	}
	/**
	 * Zero items hides the whole pull frame and shows the no-result layout. Pulling is then
	 * impossible, so a new load has to come from autoRefresh, for example through loading_again or
	 * an AddCouponEvent.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		if (couponList.size() == 0) {
			load_no_result_ll.setVisibility(View.VISIBLE);
			view_ptr_frame.setVisibility(View.GONE);
		} else {
			load_no_result_ll.setVisibility(View.GONE);
			view_ptr_frame.setVisibility(View.VISIBLE);
		}
	}

	public void loading_again(View view) {
		autoRefresh();
	}

	// 下拉刷新
	private void autoRefresh() {
		if (NetworkUtils.isNetOpen(myActivity)) {
			// The frame's refresh starts 150 ms later and runs getCouponListinfo through
			// onRefreshBegin; the two status layouts are hidden at once, before any response.
			view_ptr_frame.postDelayed(new Runnable() {
				@Override
				public void run() {
					view_ptr_frame.autoRefresh();
				}
			}, 150);
			load_no_result_ll.setVisibility(View.GONE);
			load_error_ll.setVisibility(View.GONE);
		} else {
			// With no connection no request is made, and the error layout stays visible until a
			// later call finds the network open.
			load_error_ll.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_network));
		}
	}
	
	// 下拉刷新
	public void onEventMainThread(AddCouponEvent event) {
		if (event.isSuccess()) {
			// 下拉刷新
			autoRefresh();
		}
	}

	// 获取 优惠卷列表：
	private void getCouponListinfo() {
		showProgressBar(true);
		 Map<String,String> map = new HashMap<>();
		 map.put("type", type);
		HttpUtil.doPostRequest(UrlsConstant.GET_COUPON_LIST, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				view_ptr_frame.refreshComplete();
				LogUtil.e("优惠劵列表返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					// Status 1 replaces the list with the parsed "data" array, so three objects
					// give three coupons and the list view. A missing "data" is read as "[]",
					// which gives zero coupons and the no-result layout. Status -91 shows msg and
					// calls PublicUtils.reLogin, and any other status only shows msg, which falls
					// back to the no-network text when the server sends none.
					if (status == 1) {
						ArrayList<CouponBean> newbeans = new ArrayList<CouponBean>();
						newbeans.addAll(JsonUtil.json2beans(info_json.optString("data", "[]"),CouponBean.class));
						LogUtil.e(TAG,"个数"+newbeans.size());
						couponList.clear();
						couponList.addAll(newbeans);
						notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(myActivity);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					view_ptr_frame.refreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				view_ptr_frame.refreshComplete();
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}
	
	/**
	 * Finishes the whole host activity, not just this fragment.
	 */
	public void onEventMainThread(KillEvent event) {
		myActivity.finish();
	}
}
