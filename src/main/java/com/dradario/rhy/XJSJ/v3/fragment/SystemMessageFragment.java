/*
 * Shows a paged list of system messages fetched by POST, with pull-down refresh reloading page 1
 * and a load-more footer requesting the next page. The page counter is shared state: refresh
 * resets it to 1, load-more increments it, and onLoadMoreFailed steps it back when a later page
 * fails. Fetch and delete replies are JSON whose status 1 means success, -91 triggers re-login and
 * anything else shows the msg text. Long-press deletes a message after confirmation; tapping an
 * unread one marks it read on the server and lowers the cached unread count.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.MessageActivity;
import com.dradario.rhy.XJSJ.v3.adapter.SystemMessageAdapter;
import com.dradario.rhy.XJSJ.v3.bean.SystemMessageBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.HXMesageEvent;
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

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//系统消息界面的Fragment
public class SystemMessageFragment extends BaseFragment {

	// 通知列表
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	// 刷新控件
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;
	// 上拉加载更多
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;

	// 加载错误的布局和查看无数据的布局
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;

	/**
	 * 1-based number of the last page requested; getSystemMessageInfo replaces the list only when
	 * handed 1 and appends otherwise.
	 */
	private int page = 1;
	/**
	 * Captured in onCreateView and used as the context for network checks, dialogs, the adapter
	 * and re-login.
	 */
	private Activity myactivity;
	/**
	 * Root view inflated in onCreateView; initViews injects the annotated fields from it.
	 */
	private View view;

	/**
	 * Backing list shared with the adapter; list-click positions index straight into it, and each
	 * change must be followed by a notify so the ListView matches.
	 */
	private ArrayList<SystemMessageBean> messageBeans = new ArrayList<SystemMessageBean>();
	private SystemMessageAdapter adapter;

	public static SystemMessageFragment newInstance() {
		SystemMessageFragment fragment = new SystemMessageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myactivity = getActivity();
		view = inflater.inflate(R.layout.fragment_systemmessage, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must run first, because initData dereferences the injected views.
		initViews();
		initData();
	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		// -------------------------绑定控件-------------
		ViewUtils.inject(this, view);
	}

	private void initData() {
		// -------------------------------- 初始化刷新控件
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container
				.setLoadMoreHandler(new LoadMoreHandler() {

					@Override
					public void onLoadMore(LoadMoreContainer loadMoreContainer) {
						// The page is only advanced when the network is up, so an offline attempt
						// does not skip a page.
						if (NetworkUtils.isNetOpen(myactivity)) {
							// 加载更多数据
							page++;
							// The load-more footer is finished when the response arrives.
							getSystemMessageInfo(page);
						} else {
							showToast(getResources().getString(
									R.string.no_network));
						}

					}
				});

		// Keeps the refresh header visible for at least 1000 ms.
		view_ptr_frame.setLoadingMinTime(1000);
		view_ptr_frame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pull-down is allowed only while listview_lv is scrolled to its top, checked
				// against the list rather than the passed content view.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listview_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				// 刷新数据，默认刷新第一个
				page = 1;
				// E.g. after pages 1 to 3 were loaded, pulling down sets page to 1 and the
				// response replaces the list instead of appending to it.
				getSystemMessageInfo(page);
				view_ptr_frame.refreshComplete();
			}
		});

		adapter = new SystemMessageAdapter(myactivity, messageBeans);
		listview_lv.setAdapter(adapter);

		// -------- 长按删除
		listview_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The tapped position is captured final, and the message id is read from the list
				// only when OK is clicked.
				DialogUtil.showPublicDialog(myactivity, "是否删除此消息？", true,
						new DialogUtil.DialogBack() {

							@Override
							public void clickOK() {
								// 删除
								deleteSystemMessageInfo(messageBeans
										.get(position).getMessageId(), position);
							}

							@Override
							public void clickNO() {

							}
						});
				return false;
			}
		});
		// 单击未读消息时设置为已读
		listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only unread rows (read flag 0) send a request; tapping an already-read row does
				// nothing.
				if (messageBeans.get(position).getRead() == 0) {
					setMessageRead(messageBeans.get(position).getMessageId(),
							position);
					int unreadCount = MyApplication.getInstance().getUserInfo()
							.getMessageCount();
					// The cached count is decremented right away, before the server answers, and
					// clamped at 0: a count of 1 becomes 0, and 0 stays 0 instead of going to -1.
					MyApplication
							.getInstance()
							.getUserInfo()
							.setMessageCount(
									unreadCount - 1 > 0 ? unreadCount - 1 : 0);
					refresh(position);
				}
			}
		});

		// The first load goes through the refresh frame, so it takes the same onRefreshBegin path
		// that requests page 1.
		autoRefresh();

	}

	// -------------------------------------- 加载相关操作
	/**
	 * 改变状态后刷新显示
	 */
	private void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		// An empty list hides the whole refresh frame and shows the no-result layout; a non-empty
		// one does the reverse.
		if (messageBeans.size() == 0) {
			load_no_result_ll.setVisibility(View.VISIBLE);
			view_ptr_frame.setVisibility(View.GONE);
		} else {
			load_no_result_ll.setVisibility(View.GONE);
			view_ptr_frame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新加载
	 * 
	 * @param view
	 */
	private void loading_again(View view) {
		autoRefresh();
	}

	/**
	 * 加载更多失败时回退页码：只在页码仍是失败的那一页时（其间没有刷新或再加载）
	 */
	private void onLoadMoreFailed(int failedPage) {
		// E.g. load-more raises page from 2 to 3; if page 3 fails while page is still 3, it drops
		// back to 2 so the next load-more asks for 3 again. If a pull-down reset page to 1
		// meanwhile, nothing changes, and page 1 failures never decrement.
		if (failedPage > 1 && page == failedPage) {
			page--;
		}
	}

	/**
	 * 重新刷新数据
	 */
	private void autoRefresh() {
		if (NetworkUtils.isNetOpen(myactivity)) {
			// 刷新数据，默认刷新第一个
			view_ptr_frame.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Starts the frame's own refresh, which in turn calls onRefreshBegin.
					view_ptr_frame.autoRefresh();
				}
			}, 150);

			load_no_result_ll.setVisibility(View.GONE);
			load_error_ll.setVisibility(View.GONE);
		} else {
			// Offline, no request is made; only the error layout and a toast are shown.
			load_error_ll.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_network));
		}
	}

	// ---------------------------------- 接口相关操作

	/**
	 * 获取系统消息
	 */
	public void getSystemMessageInfo(final int page) {

		HashMap<String, String> map = new HashMap<String, String>();
		// The page is sent as a decimal string parameter.
		map.put("page", "" + page);
		HttpUtil.doPostRequest(UrlsConstant.GET_SYSTEM_MESSAGE_URL, map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("ME", "系统消息返回消息"
								+ responseInfo.result);
						// Only load-more requests (page above 1) close the footer; page 1 comes
						// from the pull-down path.
						if (page > 1) {
							load_more_list_view_container.loadMoreFinish(true,
									true);
						}

						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							// Any non-success status, including -91 and a missing status that
							// optInt reads as 0, rolls the page back.
							if (status != 1) {
								onLoadMoreFailed(page);
							}
							if (status == 1) {
								// 信息加载成功
								String message = info_json
										.optString("data");

								ArrayList<SystemMessageBean> newBeans = JsonUtil
										.json2beans(message,
												SystemMessageBean.class);
								// Page 1 replaces the list contents; later pages are appended
								// after the existing rows.
								if (page == 1) {

									messageBeans.clear();

								}
								messageBeans.addAll(newBeans);
								notifyDataSetChanged();

							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(myactivity);

							} else {
								showToast(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();

						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// On a network failure, a toast is shown and the list is left
						// unchanged.
						showProgressBar(false);
						// The page is rolled back before the footer closes, so a retried load-more
						// asks for the same page again.
						onLoadMoreFailed(page);
						if (page > 1) {
							load_more_list_view_container.loadMoreFinish(true,
									true);
						}
						showToast("无法连接，请检查网络设置");
						LogUtil.e("code=" + error.getExceptionCode());
					}
				});
	}

	/**
	 * 删除系统消息
	 */
	public void deleteSystemMessageInfo(String messageId, final int position) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messageId", messageId);
		// The reply decides only whether the row is removed; the position is the one captured when
		// the row was long-pressed.
		HttpUtil.doPostRequest(UrlsConstant.DELETE_MESSAGE_URL, map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("ME", "删除系统消息返回消息"
								+ responseInfo.result);

						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							// Only status 1 removes the row and redraws, which can switch to the
							// no-result layout if the list becomes empty.
							if (status == 1) {
								// 删除成功
								messageBeans.remove(position);
								notifyDataSetChanged();
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(myactivity);

							} else {
								showToast(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();

						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e("code=" + error.getExceptionCode());
					}
				});
	}

	// 设置消息已读
	public void setMessageRead(String messageId, final int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messageId", messageId);
		HttpUtil.doPostRequest(UrlsConstant.SET_MESSAGE_READ_URL, map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("ME", "设置系统消息已读返回消息"
								+ responseInfo.result);

						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							int status = info_json.optInt("status");
							// Any status other than 1 is ignored without a toast; the local read
							// flag and the event are left untouched.
							if (status == 1) {
								// 设置成功
								messageBeans.get(position).setRead(1);
								// Posts an HXMesageEvent on the default EventBus after the row is
								// marked read locally.
								EventBus.getDefault().post(
										new HXMesageEvent(true, "97", ""));
								notifyDataSetChanged();

							}

						} catch (JSONException e) {
							e.printStackTrace();

						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e("code=" + error.getExceptionCode());
					}
				});
	}

	/**
	 * fragment刷新数据
	 * 
	 * @param position
	 */
	private void refresh(int position) {

		// Updates the tapped row's bean in place, redraws, then calls the host; getActivity is
		// cast, so the fragment must be hosted by a MessageActivity or a ClassCastException
		// follows.
		SystemMessageBean bean = messageBeans.get(position);
		bean.setRead(0);
		messageBeans.set(position, bean);
		adapter.notifyDataSetChanged();

		((MessageActivity) getActivity()).refreshSystemUnread();

	}

}
