/*
 * Runs a keyword search screen that shows saved search history, server-supplied hot words and a
 * list of matching results. A tap on the search button, a history row or a hot word sets
 * hotKeyWord and calls autoRefresh, which triggers the pull-to-refresh view; its refresh callback
 * then calls getHotGoodListByHotWord. That request posts the keyword, refills benditongBeans (the
 * list the adapter also reads) and calls notifyDataSetChanged to switch between the list and the
 * no-result view. After a successful search the keyword goes into the "pastbenditong" preference
 * as a colon-separated list, which initPastHotText reads back when the screen is created.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索本地通
 */
public class SearchBenditongActivity extends BaseFragmentActivity {

	@ViewInject(R.id.search_et)
	private EditText search_et; // 输入搜索词
	@ViewInject(R.id.search_tv)
	private TextView search_tv; // 搜索按钮

	@ViewInject(R.id.past_add_ll)
	private LinearLayout past_add_ll; // 搜索历史

	/**
	 * Same list instance the adapter holds; it is cleared and refilled in place, so the adapter
	 * sees new results without being rebuilt.
	 */
	private ArrayList<BenditongBean> benditongBeans = new ArrayList<>();

	// 搜索历史
	@ViewInject(R.id.clean_pastcache_tv)
	private TextView clean_pastcache_tv; // 清空
	// 热门搜索
	@ViewInject(R.id.search_hot_fl)
	private FlowLayout search_hot_fl; // 包含所有热搜词的容器
	/**
	 * One params object shared by every hot-word chip; built in initView before any chip exists.
	 */
	private ViewGroup.MarginLayoutParams lp; // 水平流容器布局参数
	/**
	 * Current query, set by the search button, a history row or a hot-word chip, and read when the
	 * refresh begins and again by saveHotWord after a successful response.
	 */
	private String hotKeyWord; // 搜索词

	@ViewInject(R.id.hotwords_ll)
	private LinearLayout hotwords_ll; // 热门搜索词
	@ViewInject(R.id.goodlist_view_ll)
	private LinearLayout goodlist_view_ll; // 搜索结果列表视图

	@ViewInject(R.id.close_iv)
	private ImageView close_iv; // 关闭搜索结果列表

	// 加载更多
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;
	// 下拉刷新
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;

	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	private BenditongAdapter benditongAdapter; // 本地通
	// 缺省页(无结果时)
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because injection looks its views up in it.
		setContentView(R.layout.activity_searchbenditong);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);

		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each margin is 5 scaled by the app-wide factor, e.g. sScale 2.0 gives 10 px.
		lp.leftMargin = (int) (5 * MyApplication.sScale);
		lp.topMargin = (int) (5 * MyApplication.sScale);
		lp.rightMargin = (int) (5 * MyApplication.sScale);
		lp.bottomMargin = (int) (5 * MyApplication.sScale);
	}

	/**
	 * 初始化数据及控件
	 */
	private void initData() {
		// 加载更多
		load_more_list_view_container.useDefaultHeader();
		// Does not request another page: with network it only reports loading finished; only page
		// 1 is ever fetched.
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				if (NetworkUtils.isNetOpen(SearchBenditongActivity.this)) {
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
				// Tests listview_lv rather than the passed content view, so a pull starts a
				// refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The request is asynchronous, so refreshComplete runs without waiting for the
				// response; the header retracts after the 1000 ms minimum while the progress bar
				// covers the request.
				getHotGoodListByHotWord();
				view_ptr_frame.refreshComplete();
			}
		});

		clean_pastcache_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string makes initPastHotText skip drawing and makes saveHotWord start a
				// new list.
				MyApplication.sp.edit().putString("pastbenditong", "").commit();
				past_add_ll.removeAllViews();
			}
		});

		search_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty and get rejected.
				String search = search_et.getText().toString().trim();
				if (search.equals("") || search == null) {
					showToast("搜索字段不能为空");
					return;
				}
				hotKeyWord = search;
				// Goes through the refresh view instead of requesting directly, so searches and
				// pull-downs take one path.
				autoRefresh();
			}
		});

		close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only swaps visibility; the previous results stay in benditongBeans.
				goodlist_view_ll.setVisibility(View.GONE);
				hotwords_ll.setVisibility(View.VISIBLE);
			}
		});

		// 搜索结果列表
		benditongAdapter = new BenditongAdapter(this, benditongBeans);
		listview_lv.setAdapter(benditongAdapter);
		listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes benditongBeans directly, the same list the adapter
				// draws from.
				startActivity(new Intent(SearchBenditongActivity.this, BenditongDetailActivity.class)
						.putExtra("infoId", benditongBeans.get(position).getInfoId()));
			}
		});

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME actions can arrive with a null event, hence the null check before reading
				// the key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					((InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Reuses the button's empty check and search path rather than repeating them.
					search_tv.performClick();
					handled = true;
				}
				return handled;
			}
		});

		// History rows are drawn once here; words saved later by saveHotWord show only when the
		// screen is created again.
		initPastHotText(); // 展示过去的搜索词
		getHotSearchKeys(); // 热搜词
	}

	/**
	 * 展示过去的搜索词
	 */
	private void initPastHotText() {
		// Stored form is words joined by ':', newest first, e.g. "c:a:b" yields three rows.
		String past_str = MyApplication.sp.getString("pastbenditong", "");
		if (!TextUtils.isEmpty(past_str)) {
			final String[] past = past_str.split(":");
			LinearLayout.LayoutParams past_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < past.length; i++) {
				final TextView past_tv = new TextView(this);
				past_tv.setLayoutParams(past_lp);
				past_tv.setText(past[i]);
				past_tv.setTextSize(16);
				past_tv.setTextColor(Color.parseColor("#322C2C"));
				past_tv.setPadding((int) (10 * MyApplication.sScale), (int) (15 * MyApplication.sScale), (int) (10 * MyApplication.sScale), (int) (15 * MyApplication.sScale));
				past_add_ll.addView(past_tv);

				// A 1 px divider follows every row, including the last.
				View view = new View(this);
				view.setBackgroundResource(R.color.divide_line_color);
				view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				view.setPadding(10, 0, 10, 0);
				past_add_ll.addView(view);

				// Copies the loop index into a final local so the click listener can capture it.
				final int m = i;
				past_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hotKeyWord = past[m];
						autoRefresh();
					}
				});
			}
		}
	}

	/**
	 * 热门搜索词
	 */
	public void getHotSearchKeys() {
		// Both callbacks below hide the progress bar again.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();

		HttpUtil.doPostRequest(UrlsConstant.GET_HOTSEARCHWORD_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("得到热搜关键词返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");

					// Status 1 builds chips; -91 shows the message and calls reLogin; any other
					// status shows the message, or the default text when "msg" is absent.
					if (status == 1) {
						JSONObject data_json = info_json.optJSONObject("data");
						JSONArray hotSearch_array = data_json.optJSONArray("hotSearchList");
						// Chips are appended to the flow layout; this method is called only from
						// initData, so they are added once.
						for (int i = 0; i < hotSearch_array.length(); i++) {
							JSONObject hotSearch_json = (JSONObject) hotSearch_array.get(i);
							final String name = hotSearch_json.optString("name");

							TextView hotword_tv = new TextView(SearchBenditongActivity.this);
							hotword_tv.setLayoutParams(lp);
							hotword_tv.setTextSize(12);
							hotword_tv.setText("" + name);
							hotword_tv.setTextColor(Color.parseColor("#858386"));
							hotword_tv.setBackgroundResource(R.drawable.shape_box_grey);
							hotword_tv.setPadding((int) (15 * MyApplication.sScale), (int) (5 * MyApplication.sScale), (int) (15 * MyApplication.sScale),
									(int) (5 * MyApplication.sScale));
							search_hot_fl.addView(hotword_tv);

							hotword_tv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hotKeyWord = name;
									autoRefresh();
								}
							});
						}
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(SearchBenditongActivity.this);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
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
	 * 通过关键词得到本地通列表
	 */
	public void getHotGoodListByHotWord() {
		// Switches to the results view before the request, so it shows even when the request
		// fails.
		hotwords_ll.setVisibility(View.GONE);
		goodlist_view_ll.setVisibility(View.VISIBLE);
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", hotKeyWord);
		// Always page 1; the results replace the list rather than extend it.
		map.put("page", "1");
		HttpUtil.doPostRequest(UrlsConstant.SEARCHBENDITONG_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("通过关键词搜索本地通列表返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");

					if (status == 1) {
						JSONObject data_json = info_json.optJSONObject("data");
						// Cleared only on status 1, so a failed or rejected search keeps the
						// previous results.
						benditongBeans.clear();
						JSONArray info_array = data_json.optJSONArray("infoList");
						for (int i = 0; i < info_array.length(); i++) {
							JSONObject benditong_json = (JSONObject) info_array.get(i);
							BenditongBean bean = new BenditongBean();
							bean.setInfoId(benditong_json.optString("infoId"));
							bean.setCtime(benditong_json.optString("ctime"));
							bean.setPic(benditong_json.optString("pic"));
							bean.setTitle(benditong_json.optString("title"));
							bean.setContent(benditong_json.optString("content"));
							benditongBeans.add(bean);
						}
						notifyDataSetChanged();
						// Saved only after a successful response, so searches that fail are not
						// added to history.
						saveHotWord(hotKeyWord);
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(SearchBenditongActivity.this);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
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
	 * 刷新数据适配
	 */

	public void notifyDataSetChanged() {
		// An empty result shows the no-result view and hides the refresh frame together with the
		// list inside it.
		benditongAdapter.notifyDataSetChanged();

		if (benditongBeans.size() == 0) {
			load_no_result_ll.setVisibility(View.VISIBLE);
			view_ptr_frame.setVisibility(View.GONE);
		} else {
			load_no_result_ll.setVisibility(View.GONE);
			view_ptr_frame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Its View parameter matches the signature Android needs for an onClick handler named in a
	 * layout; it retries the current keyword.
	 */
	public void loading_again(View view) {
		autoRefresh();
	}

	/**
	 * 自动下拉刷新
	 */
	private void autoRefresh() {
		if (NetworkUtils.isNetOpen(this)) {
			// Starts the refresh after 150 ms instead of at once; it fires only when the network
			// check passes.
			view_ptr_frame.postDelayed(new Runnable() {
				@Override
				public void run() {
					view_ptr_frame.autoRefresh();
				}
			}, 150);

			// Hides both placeholders so a stale error or no-result view does not cover the new
			// results.
			load_no_result_ll.setVisibility(View.GONE);
			load_error_ll.setVisibility(View.GONE);
		} else {
			// Without network no request is made and the error view with its retry stays visible.
			load_error_ll.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_network));
		}
	}

	/**
	 * 后退
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 保存搜索过的搜索词
	 */
	public void saveHotWord(String hotword) {
		// Empty input leaves history unchanged.
		if (hotword == null || hotword.length() == 0) return;
		// ':' is the separator and is removed along with spaces, e.g. "a:b c" becomes "abc".
		hotword = hotword.replace(":", "");
		hotword = hotword.replace(" ", "");
		// Catches words that were only colons or spaces and are now empty.
		if (hotword == null || hotword.length() == 0) return;

		String past_hotword = MyApplication.sp.getString("pastbenditong", "");
		// With no history yet the word is stored alone, with no separator.
		if (past_hotword == null || past_hotword.length() == 0) {
			MyApplication.sp.edit().putString("pastbenditong", hotword).commit();
			return;
		}

		String[] split = past_hotword.split(":");
		// An existing word returns early and keeps its position; it is not moved to the front.
		for (int i = 0; i < split.length; i++) {
			if (split[i].equals(hotword)) {
				return;
			}
		}

		// For stored "a:b" and new "c" this gives "c:a:b:", which splits to three entries because
		// split drops trailing empty strings.
		past_hotword = hotword + ":" + past_hotword + ":";

		String[] past = past_hotword.split(":");
		// Saves only when the new list has at most 8 entries; once 8 are stored the next new word
		// gives 9 and the history stays unchanged.
		if (past.length <= 8) {
			int i = past_hotword.lastIndexOf(":");
			// Cuts the trailing ':' added above, so "c:a:b:" is stored as "c:a:b".
			past_hotword = past_hotword.substring(0, i);
			MyApplication.sp.edit().putString("pastbenditong", past_hotword).commit();
		}
	}

	/**
	 * Row adapter over benditongBeans: getContentView names the row layout, and onInitView fills
	 * one row for a position.
	 */
	class BenditongAdapter extends BaseArrayListAdapter {

		private ArrayList<BenditongBean> beans;

		public BenditongAdapter(Context context, ArrayList<BenditongBean> beans) {
			super(context, beans);
			this.beans = beans;
		}

		@Override
		public int getContentView() {
			return R.layout.item_bendiontben_list;
		}

		@Override
		public void onInitView(View view, int position) {
			// Shows the image, title and time; content is parsed from the response but not
			// displayed.
			BenditongBean bean = beans.get(position);
			ImageView bendi_img_iv = (ImageView) get(view, R.id.bendi_img_iv);
			TextView bendi_name_tv = (TextView) get(view, R.id.bendi_name_tv);
			TextView bendi_time_tv = (TextView) get(view, R.id.bendi_time_tv);

			// Loads the picture URL through the application's shared image loader with its
			// option1_1 settings.
			MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), bendi_img_iv, MyApplication.option1_1);
			bendi_name_tv.setText(bean.getTitle());
			bendi_time_tv.setText(bean.getCtime());
		}
	}

	/**
	 * 本地通实体类
	 */
	class BenditongBean {

		private String infoId; // 本地通ID
		private String ctime; // 发布时间
		private String pic; // 图片url
		private String title; // 标题
		private String content; // 内容

		public void setInfoId(String infoId) {
			this.infoId = infoId;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getInfoId() {
			return infoId;
		}

		public String getCtime() {
			return ctime;
		}

		public String getPic() {
			return pic;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
