/*
 * Shows the shop's promotional notices in a swipe-menu list, where each row can be swiped to
 * delete its notice after a confirmation dialog. A fetch posts to the notice-list URL and refills
 * shopNoticeList, which the adapter renders. A delete posts the notice id and then refetches the
 * whole list. The send button opens the message-setting screen, and a RESULT_OK return from it
 * also triggers a refetch. A KillEvent delivered to onEventMainThread closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ShopNoticeBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesMessageManageActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.send_sale_msg_bt)
	private Button send_sale_msg_bt;
	@ViewInject(R.id.message_list)
	private SwipeMenuListView message_list;
	private MessageAdapter messageAdapter;
	/**
	 * Cleared and refilled in place, never reassigned after initData, so the instance passed to
	 * the adapter's super constructor and read by onInitView stays the one holding current data.
	 */
	private List<ShopNoticeBean> shopNoticeList;
	
	/**
	 * Request code for the setting screen; onActivityResult refreshes only when this code comes
	 * back with RESULT_OK.
	 */
	public static int SENDMENSSAGE_CODE = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesmessagemanage);
		// Must run before initData, because ViewUtils.inject fills message_list and
		// send_sale_msg_bt, which initData and the click wiring use.
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("促销消息");
		send_sale_msg_bt.setOnClickListener(this);
	}

	private void initData() {
		// Created before MessageAdapter, since the adapter constructor hands shopNoticeList to its
		// super constructor and would otherwise pass null.
		shopNoticeList=new ArrayList<ShopNoticeBean>();
		messageAdapter = new MessageAdapter(this);
		message_list.setAdapter(messageAdapter);
		// Every row gets exactly one menu item, so the only index the click listener can receive
		// is 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create delete item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(R.color.orange);
				// set item title
				openItem.setTitle("删除");
				// set item width
				openItem.setWidth(PixelUtil.dp2px(90)); 
				// set item title fontsize
				openItem.setTitleSize(14);
				// set item title font color
				openItem.setTitleColor(getResources().getColor(
						R.color.text_white));
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		message_list.setMenuCreator(creator);
		message_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// The bean is taken from the list at click time and captured, so the
							// dialog's OK deletes the notice that was swiped.
							final ShopNoticeBean bean =shopNoticeList.get(position);
							DialogUtil.showPublicDialog(SalesMessageManageActivity.this, "是否删除此消息？", true,
									new DialogUtil.DialogBack() {
										
										@Override
										public void clickOK() {
											deleteShopNotice(bean.getShopNoticeId());
										}
										
										@Override
										public void clickNO() {
										}
									});
							break;
						}
					}
				});
		
		// Initial load; the list shows empty until this request succeeds.
		getShopNoticeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_sale_msg_bt:
			startActivityForResult(new Intent(this, SaleMessageSettingActivity.class), SENDMENSSAGE_CODE);
			break;
		}
	}
	
	
	public void getShopNoticeList() {
		// Both callbacks hide the progress bar first, so it is cleared on success, failure or
		// parse errors.
		showProgressBar(true);
		HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_NOTICE_LIST, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("发布促销信息返回结果", responseInfo.result);
						JSONObject info_json;
						try {
							info_json = new JSONObject(responseInfo.result);
							// optInt yields 0 when "status" is missing, so such a reply falls to
							// the last branch. 1 means success, and -91 shows the message and then
							// calls reLogin. The msg default is shown only when the reply has no
							// "msg" field.
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							if (status == 1) {
								// "data" is read as a string and parsed again, and its
								// "shopNoticeList" field is converted to beans by JsonUtil.
								JSONObject shopJson = new JSONObject(info_json.optString("data"));
								List<ShopNoticeBean> noticeList = JsonUtil.json2beans(shopJson.optString("shopNoticeList"), ShopNoticeBean.class);
								// Reached only after parsing succeeds, so a malformed reply leaves
								// the old rows on screen.
								shopNoticeList.clear();
								shopNoticeList.addAll(noticeList);
								messageAdapter.notifyDataSetChanged();
								
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SalesMessageManageActivity.this);
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							// Parse errors are only printed; the user sees no toast for them.
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e("code=" + error.getExceptionCode());
					}
				});
	}
	
	
	public void deleteShopNotice(String noticeId) {
		showProgressBar(true);
		HashMap<String, String> map=new HashMap<String, String>();
		// The server identifies the notice by the shopNoticeId form field.
		map.put("shopNoticeId", noticeId);
		HttpUtil.doPostRequest(UrlsConstant.DELETE_SHOP_NOTICE_URL, map,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("删除促销信息返回结果", responseInfo.result);
						JSONObject info_json;
						try {
							info_json = new JSONObject(responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							if (status == 1) {
								// After a successful delete the list is reloaded from the server
								// rather than edited locally, which shows the progress bar again.
								getShopNoticeList();
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SalesMessageManageActivity.this);
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e("code=" + error.getExceptionCode());
					}
				});
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled setting screen, or any other request code, leaves the list as it is.
		if (resultCode == RESULT_OK &&requestCode==SENDMENSSAGE_CODE) {
			getShopNoticeList();
		}
	}

	public void onEventMainThread(KillEvent event) {

		finish();
	}

	/**
	 * An inner class, not static, so it can read the enclosing activity's shopNoticeList directly.
	 */
	public class MessageAdapter extends BaseArrayListAdapter {

		public MessageAdapter(Context context) {
			super(context, shopNoticeList);
		}

		@Override
		public int getContentView() {
			return R.layout.item_salemessage;
		}

		@Override
		public void onInitView(View view, int position) {
			// Position indexes the same list that the fetch refills, so row order follows the
			// server's order.
			ShopNoticeBean bean=shopNoticeList.get(position);
			TextView msg_content_tv = get(view, R.id.msg_content_tv);
			TextView msg_time_tv = get(view, R.id.msg_time_tv);
			ImageView mark_iv=get(view, R.id.mark_iv);
			msg_content_tv.setText(bean.getTitle());
			msg_time_tv.setText(bean.getEtime());
			msg_time_tv.setText(bean.getEtime());
			// show the expired mark once the notice's end time has passed
			if (new Date().getTime()>bean.getEtimer()) {
				// getEtimer is compared with the current epoch milliseconds; for example, an
				// etimer of 1000 against a now of 5000 shows the mark.
				mark_iv.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the mark's space, so text placement is the same
				// for expired and current rows.
				mark_iv.setVisibility(View.INVISIBLE);
			}
		}

	}
}
