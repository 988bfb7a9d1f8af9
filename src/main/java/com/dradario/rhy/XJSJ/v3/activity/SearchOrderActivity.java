/*
 * Searches the seller's orders by keyword and keeps a history of past keywords as tappable chips.
 * The history is stored in shared preferences under "order_past" as one colon-separated string.
 * The search button, or the keyboard search action, copies the field text into hotKeyWord and
 * calls searchOrdersByKey. That method hides the history panel, posts page 1, replaces orderList,
 * switches between the list and the no-result view, and saves the keyword to history.
 * Pull-to-refresh, the retry view and history taps all search again with whatever hotKeyWord
 * currently holds.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.SellerOrderAdapter;
import com.dradario.rhy.XJSJ.v3.bean.OrderBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.FlowLayout;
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

/**
 * description:搜索订单页
 */
public class SearchOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;

	@ViewInject(R.id.hotwords_ll)
	private LinearLayout hotwords_ll;
	@ViewInject(R.id.search_et)
	private EditText search_et;
	@ViewInject(R.id.search_tv)
	private TextView search_tv;
	@ViewInject(R.id.search_history_fl)
	private FlowLayout search_history_fl;
	@ViewInject(R.id.clean_pastcache_tv)
	private TextView clean_pastcache_tv;

	@ViewInject(R.id.close_iv)
	private ImageView close_iv;
	/**
	 * Keyword shared by the search button, the history chips and refresh. It is saved to history
	 * only after a status 1 response.
	 */
	private String hotKeyWord;
	private SellerOrderAdapter orderAdapter;

	/**
	 * 页面View
	 */
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;

	/**
	 * Replaced in initData just before the adapter is built, so the adapter and the search
	 * callback share that later instance.
	 */
	private ArrayList<OrderBean> orderList = new ArrayList<OrderBean>();

	SellerOrderAdapter orderAdater;
	String shopTypeId;

	int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {

		// 初始化加载更多
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreFrameLayout) {
				if (NetworkUtils.isNetOpen(SearchOrderActivity.this)) {
					// Ends the load-more state without a request, since searches only ever fetch
					// page 1.
					load_more_list_view_container.loadMoreFinish(true, true);
				} else {
					showToast(getResources().getString(R.string.no_network));
				}
			}
		});

		// 下拉刷新
		view_ptr_frame.setLoadingMinTime(1000);
		view_ptr_frame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull-down only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				searchOrdersByKey();
				// Called right after the asynchronous request starts, so the header closes after
				// the 1000 ms minimum whether or not the response has come back.
				view_ptr_frame.refreshComplete();
			}
		});
		initPastHotText();
		clean_pastcache_tv.setOnClickListener(this);
		search_et.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		close_iv.setOnClickListener(this);

		orderList = new ArrayList<OrderBean>();
		orderAdapter = new SellerOrderAdapter(SearchOrderActivity.this, orderList, shopTypeId);
		listview_lv.setAdapter(orderAdapter);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the IME search action and a hardware Enter. It hides the keyboard,
				// then goes through search_tv's click so the same empty-text check applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						) {
					InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					search_tv.performClick();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 关闭
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 保存关键字
	 *
	 */
	public void saveHotWord(String search_word) {
		// Strips ':' and spaces because ':' separates entries in the stored string; a word that is
		// empty after stripping is not saved.
		if (TextUtils.isEmpty(search_word)){return;}
		search_word = search_word.replace(":","").replace(" ", "");
		if(TextUtils.isEmpty(search_word)){return;}

		String past_hotword = MyApplication.sp.getString("order_past", "");
		if (!TextUtils.isEmpty(past_hotword)) {
			String[] past = past_hotword.split(":");
			for (int i = 0; i < past.length; i++) {
				// A keyword already in history returns early, leaving the order unchanged.
				if (past[i].equals(search_word)) {
					return;
				}
			}
			// For example, stored "a:b" and word "c" give "c:a:b:", which splits into three
			// entries. Three is within 8, so the trailing ':' is cut and "c:a:b" is saved. With 8
			// words already stored, the count becomes 9 and nothing is written, so history never
			// grows past 8 words.
			past_hotword = search_word + ":" + past_hotword + ":";
			past = past_hotword.split(":");
			if (past.length <= 8) {
				past_hotword = (String) past_hotword.subSequence(0, past_hotword.lastIndexOf(":"));
				MyApplication.sp.edit().putString("order_past", past_hotword).commit();
			}
		} else {
			MyApplication.sp.edit().putString("order_past", search_word).commit();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.search_tv:
				String search = search_et.getText().toString().trim();
				// Text that is empty after trimming shows a toast and sends no request.
				if(search.equals("") || search == null ){
					showToast("搜索字段不能为空");
				}else{
					hotKeyWord = search;
					searchOrdersByKey();
				}
				break;

			case R.id.clean_pastcache_tv:
				// An empty string is read by initPastHotText as no history.
				MyApplication.sp.edit().putString("order_past", "").commit();
				search_history_fl.removeAllViews();
				break;
			case R.id.close_iv:
				// Shows the history panel again, which searchOrdersByKey hides.
				hotwords_ll.setVisibility(View.VISIBLE);
				break;
		}

	}

	/**
	 * Shows the no-result view in place of the refresh container when orderList is empty, and the
	 * reverse otherwise.
	 */
	public void notifyDataSetChanged() {
		//更新界面
		orderAdapter.notifyDataSetChanged();
		// 判断是否显示无消息
		if (orderList.size() == 0) {
			load_no_result_ll.setVisibility(View.VISIBLE);
			view_ptr_frame.setVisibility(View.GONE);
		} else {
			load_no_result_ll.setVisibility(View.GONE);
			view_ptr_frame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击处理
	 */
	public void loading_again(View view) {
		autoRefresh();
	}

	/**
	 * 自动刷新
	 */
	private void autoRefresh() {
		if (NetworkUtils.isNetOpen(SearchOrderActivity.this)) {
			// After 150 ms, triggers the pull-to-refresh, whose onRefreshBegin runs
			// searchOrdersByKey with the current hotKeyWord.
			view_ptr_frame.postDelayed(new Runnable() {
				@Override
				public void run() {
					view_ptr_frame.autoRefresh();
				}
			}, 150);
			load_no_result_ll.setVisibility(View.GONE);
			load_error_ll.setVisibility(View.GONE);
		} else {
			// Without a network, only the error panel and a toast are shown; no request is made.
			load_error_ll.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_network));
		}
	}


	/**
	 * 搜索订单
	 */
	private void searchOrdersByKey() {
		hotwords_ll.setVisibility(View.GONE);

		showProgressBar(true);
		// 传递的参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsname", hotKeyWord);
		// Always page 1; each search replaces the previous results.
		map.put("page", "1");
		HttpUtil.doPostRequest(UrlsConstant.SELLER_SEARCH_ORDER, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						// "data" is read as a string and parsed again into an object.
						JSONObject data = new JSONObject(info_json.optString("data"));
						ArrayList<OrderBean> newOrderList = JsonUtil.json2beans(data.optString("ordersList"), OrderBean.class);
						LogUtil.e("请求个数" + newOrderList.size());
						// 设置数据
						orderList.clear();
						orderList.addAll(newOrderList);
						//更新界面
						notifyDataSetChanged();

						//保存热词
						saveHotWord(hotKeyWord);
					} else if (status == -91) {
						showToast(msg);
						//判断登录
						PublicUtils.reLogin(SearchOrderActivity.this);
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


	/**
	 * Builds one chip per stored keyword, in stored order, which puts the newest first.
	 */
	private void initPastHotText() {
		String past_str = MyApplication.sp.getString("order_past", "");

		if (!TextUtils.isEmpty(past_str)) {
			String[] past = past_str.split(":");

			search_history_fl.removeAllViews();

			// One margin object, 5 scaled units on each side, is shared by every chip.
			ViewGroup.MarginLayoutParams lp=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (5 * MyApplication.sScale);
			lp.topMargin = (int) (5 * MyApplication.sScale);
			lp.rightMargin = (int) (5 * MyApplication.sScale);
			lp.bottomMargin = (int) (5 * MyApplication.sScale);
			for (int i = 0; i < past.length; i++) {
				TextView hotword_tv = new TextView(this);
				hotword_tv.setLayoutParams(lp);
				hotword_tv.setTextSize(12);
				hotword_tv.setText("" + past[i]);
				hotword_tv.setTextColor(Color.parseColor("#858386"));
				hotword_tv.setBackgroundResource(R.drawable.shape_box_grey);
				hotword_tv.setPadding((int)(15 * MyApplication.sScale), (int) (5 * MyApplication.sScale), (int)(15 * MyApplication.sScale), (int) (5 * MyApplication.sScale));

				//点击历史关键字重新搜索
				final int m = i;
				hotword_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hotKeyWord = "" + past[m];
						autoRefresh();
					}
				});
				search_history_fl.addView(hotword_tv);
			}

		}
	}
}
