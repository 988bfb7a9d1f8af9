/*
 * Shows the service workers registered under one shop, loaded from the server by shop id, and lets
 * the user act on a tapped worker. The "Type" intent extra picks the mode: "1" shows the add
 * button and opens a worker card with delete and edit actions, while other types hide the button
 * and a tap asks for confirmation before sending the chosen worker for "orderId". The list is
 * fetched in initData and again on every onResume, and each fetch replaces the shared workerBeans
 * list in place. Delete and assign requests report back through EventBus events.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.WorkerAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ServerWorkerBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.Shop2ManagerEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一 服务人员两个入口 
 * 1 我的店铺 点击查看服务人员  两功能 可以新增 可以修改
 * 2 确认订单 接单后 开始服务的时候  需要选择服务员 这个界面 不能新增  修改 
 */
public class ServerWorkerListActivity extends BaseFragmentActivity {
	
	private static final String TAG = "ServerWorkerListActivity";
	
	/**
	 * Backing list for the adapter. It is created once and only cleared, refilled or shrunk, never
	 * reassigned, so the adapter and WorkerDialog's position lookups keep working on the same
	 * object.
	 */
	ArrayList<ServerWorkerBean> workerBeans = new ArrayList<ServerWorkerBean>();
	@ViewInject(R.id.addworker_bt)
	private TextView addworker_bt;
	@ViewInject(R.id.workers_gv)
	private ListViewForScrollView workers_gv;

	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;
	
	private WorkerAdapter adapter;
	String shopId;
	/**
	 * Mode string from the intent: "1", "2" or "3". It is compared with equals in several places,
	 * so it must be present in the intent.
	 */
	String Type;
	/**
	 * Read only when Type is "2"; in every other mode it stays null.
	 */
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serverworkerlist);

		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		shopId = getIntent().getStringExtra("shopid");
		Type=getIntent().getStringExtra("Type");
		// Only "1" makes the add button visible. "2" and "3" hide it, and only "2" reads the order
		// id.
		if(Type.equals("1")){
			initTopBarForLeft("服务人员");
			addworker_bt.setVisibility(View.VISIBLE);
		}else if(Type.equals("2")){
			initTopBarForLeft("选择服务人员");
			addworker_bt.setVisibility(View.GONE);
			orderId=getIntent().getStringExtra("orderId");
		}else if(Type.equals("3")){
			initTopBarForLeft("服务人员");
			addworker_bt.setVisibility(View.GONE);
		}
		// The adapter also receives Type, so it can vary its rows by mode.
		adapter = new WorkerAdapter(ServerWorkerListActivity.this, workerBeans,Type);
		workers_gv.setAdapter(adapter);
		
		addworker_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// AddWorkerActivity1 is opened with this shop's id and a fixed "type" of "55". The new
			// worker appears after the onResume reload.
			Intent intent=new Intent(ServerWorkerListActivity.this,AddWorkerActivity1.class).putExtra("shopId", shopId).putExtra("type", "55");
			startActivity(intent);
			}
		});
		// The callback's string is the chosen worker's servicer id. After the user confirms, it is
		// sent together with orderId. On the shop screen ("1") the tap opens that worker's card.
		adapter.setOnItemOnclickListener(new OnItemCallbackListener() {
			
			@Override
			public void getCallbackInfo( int position , final String conetnt) {
				if (Type.equals("1")) { // 后台：点某个服务人员，看他的卡片
					new WorkerDialog(ServerWorkerListActivity.this, position).show();
					return;
				}
				// Any Type other than "1" reaches this confirmation, and "conetnt" is captured as
				// final so the OK callback can pass it on.
				DialogUtil.showPublicDialog(ServerWorkerListActivity.this,  "确定选择该服务人员？", true, new DialogUtil.DialogBack() {
					
					@Override
					public void clickOK() {
						// Cancelling does nothing and the list stays open; only OK sends the
						// request.
						beginServiceOrExpressGoods(orderId,conetnt);
					}
					
					@Override
					public void clickNO() {
						
					}
				});
			}
		});
		getAllWorkersListInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// onResume also runs right after onCreate, so the first display issues two list requests.
		// Returning from the add or edit screens reloads the list here.
		getAllWorkersListInfo();
	}

	
	
	//查看店铺下所有服务人员
	private void getAllWorkersListInfo() {
		// Every callback path calls showProgressBar(false) first, so the bar is hidden whether the
		// request succeeds, returns an error status or fails.
		showProgressBar(true);

		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);

		HttpUtil.doPostRequest(UrlsConstant.GET_ALL_SERVERWORKERS_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("ServerWorkerListActivity服务人员列表接口返回数据", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					// Defaults to the "cannot connect" text when the response has no "msg".
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");

					if (status == 1) {
						JSONArray servers_array = info_json.optJSONArray("data");
						// Rows are parsed into a separate list first. If parsing throws partway,
						// the catch blocks run before the clear below, and the old rows stay on
						// screen.
						ArrayList<ServerWorkerBean> newBeans = new ArrayList<ServerWorkerBean>();
						for (int i = 0; i < servers_array.length(); i++) {
							ServerWorkerBean bean = new ServerWorkerBean();
							JSONObject serverworker_json = (JSONObject) servers_array.get(i);
							bean.setServicerId(serverworker_json.optString("servicerId"));
							bean.setStatus(serverworker_json.optInt("status", 0));
							// 判断审核是否通过，通过后就不能修改

							bean.setName(serverworker_json.optString("name"));
							bean.setPic1(serverworker_json.optString("pic1"));
							bean.setPic2(serverworker_json.optString("pic2"));
							bean.setPic3(serverworker_json.optString("pic3"));
							bean.setPic4(serverworker_json.optString("pic4"));
							bean.setPhone(serverworker_json.optString("phone"));
							
							bean.setSex(serverworker_json.optInt("sex"));
							bean.setPosition(serverworker_json.optString("position"));
							bean.setSummary(serverworker_json.optString("summary")+"");
							newBeans.add(bean);
						}
						// Clearing and refilling keeps the adapter's list reference the same, and
						// notifyDataSetChanged then redraws it.
						workerBeans.clear();
						workerBeans.addAll(newBeans);
						LogUtil.e(TAG, "服务人员woekerBean==------"+workerBeans.size()+"=="+workerBeans);
						adapter.notifyDataSetChanged();
					} else {
						// Status -91 shows the server message and then calls PublicUtils.reLogin.
						// Any other non-1 status only shows the message.
						if (status == -91) {
							ServerWorkerListActivity.this.showToast(msg);
							PublicUtils.reLogin(ServerWorkerListActivity.this);
						} else {
							ServerWorkerListActivity.this.showToast(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMsg) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e(TAG, "qingcode=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * 点击某个item，对某个具体服务员的操作
	 * 
	 * @param context
	 *            上下文
	 * @param position
	 *            列表的第几个
	 */
	class WorkerDialog extends Dialog {
		Context context;
		int position;

		public WorkerDialog(Context context, int position) {
			super(context, R.style.loadingDialogStyle);
			this.context = context;
			this.position = position;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Looks up the bean by the row index passed from the adapter callback. Dialog.onCreate
			// runs on the first show(), and each tap builds a new WorkerDialog.
			final ServerWorkerBean workerBean = workerBeans.get(position);
			final View dialog_view = getLayoutInflater().inflate(R.layout.dialog_worker_layout, null);
			setContentView(dialog_view);
			CircleImageView worker_civ = (CircleImageView) dialog_view.findViewById(R.id.worker_civ);
			ImageView close_iv = (ImageView) dialog_view.findViewById(R.id.close_iv);
			TextView worker_name_tv = (TextView) dialog_view.findViewById(R.id.worker_name_tv);
			TextView worker_no_tv = (TextView) dialog_view.findViewById(R.id.worker_no_tv);
			ImageView back_id_iv = (ImageView) dialog_view.findViewById(R.id.back_id_iv);
			ImageView front_id_iv = (ImageView) dialog_view.findViewById(R.id.front_id_iv);
			ImageView inhand_id_iv = (ImageView) dialog_view.findViewById(R.id.inhand_id_iv);

			Button delete_worker_bt = (Button) dialog_view.findViewById(R.id.delete_worker_bt);
			Button alert_worker_bt = (Button) dialog_view.findViewById(R.id.alert_worker_bt);

			worker_name_tv.setText(workerBean.getName());

			// pic4 goes to the round avatar, and pic1 to pic3 go to the three ID image views, all
			// using the same display options.
			ImageLoader.getInstance().displayImage(workerBean.getPic4(), worker_civ, MyApplication.option1_1);
			ImageLoader.getInstance().displayImage(workerBean.getPic1(), back_id_iv, MyApplication.option1_1);
			ImageLoader.getInstance().displayImage(workerBean.getPic2(), front_id_iv, MyApplication.option1_1);
			ImageLoader.getInstance().displayImage(workerBean.getPic3(), inhand_id_iv, MyApplication.option1_1);


			close_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			delete_worker_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the request starts. Its captured bean and
					// position are then used by the delete call.
					dismiss();
					deleteServerWorker(workerBean.getServicerId(), position);
				}
			});
			
			alert_worker_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Status 1 is treated as approved, so editing is blocked with a toast. Any
					// other status opens AlertWorkerActivity with the worker's id, name and four
					// picture URLs.
					if (workerBean.getStatus() == 1) {
						showToast("审核通过不能修改");
					} else {
						Intent intent = new Intent(ServerWorkerListActivity.this, AlertWorkerActivity.class);
						intent.putExtra("waiter_id", workerBean.getServicerId());
						intent.putExtra("waiter_name", workerBean.getName());

						intent.putExtra("head_img", workerBean.getPic1());
						intent.putExtra("front_id_img", workerBean.getPic2());
						intent.putExtra("back_id_img", workerBean.getPic3());
						intent.putExtra("inhand_id_img", workerBean.getPic4());
						startActivity(intent);
					}
				}
			});

			Window dialogWindow = getWindow();
			Display display = dialogWindow.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

			dialogWindow.setGravity(Gravity.CENTER);
			// Integer division runs before the multiply. On a 1080x1920 display, the width is
			// 1080/6*5 = 900 and the height is 1920/7*5 = 274*5 = 1370.
			layoutParams.width = display.getWidth() / 6 * 5;
			layoutParams.height = display.getHeight() / 7 * 5;
			dialogWindow.setAttributes(layoutParams);
			// Tapping outside the card closes it, the same as the close icon.
			setCanceledOnTouchOutside(true);

		}
	}
	
	/**
	 * 删除服务人员
	 */
	public void deleteServerWorker(String servicerId, final int position) {
		showProgressBar(true);

		Map<String, String> map = new HashMap<String, String>();
		map.put("servicerId", servicerId);

		HttpUtil.doPostRequest(UrlsConstant.DELETE_SERVERWORKER_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e(TAG, "删除服务人员--返回信息" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);

					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");

					if (status == 1) {
						// Other screens are told the worker count changed through a
						// Shop2ManagerEvent(true, 1).
						EventBus.getDefault().post(new Shop2ManagerEvent(true, 1));
						// The local row is removed by the index captured when the dialog opened,
						// without fetching the list again. That index must still match the row
						// deleted on the server.
						workerBeans.remove(position);
						adapter.notifyDataSetChanged();
					} else {
						if (status == -91) {
							ServerWorkerListActivity.this.showToast(msg);
							PublicUtils.reLogin(ServerWorkerListActivity.this);
						} else {
							ServerWorkerListActivity.this.showToast(msg);
						}
					}
				} catch (JSONException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMsg) {
				showProgressBar(false);
				ServerWorkerListActivity.this.showToast("无法连接，请检查网络设置");
				LogUtil.e(TAG, "删除网络请求失败code=" + e.getExceptionCode());

			}
		});
	}

	/**
	 * 确定订单去服务或者派发订单去送货
	 */
	private void beginServiceOrExpressGoods(String ordersId, String servicerId) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ordersId", ordersId);
		map.put("servicerId", servicerId);
		Log.e("servicerId", "" + map.toString());

		HttpUtil.doPostRequest(UrlsConstant.SELLER_SEND_ORDERS, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);

				LogUtil.e("确认订单去服务返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						ServerWorkerListActivity.this.showToast("操作成功");
						// Listeners are notified through OrdersStatusEvent(true) before the screen
						// closes, so they can refresh their order lists.
						EventBus.getDefault().post(new OrdersStatusEvent(true));
						ServerWorkerListActivity.this.finish();
					} else {
						if (status == -91) {
							ServerWorkerListActivity.this.showToast(msg);
							// This -91 path passes the base context to reLogin, while the other
							// two requests pass the activity. Only JSONException is caught here.
							PublicUtils.reLogin(getBaseContext());
						} else {
							ServerWorkerListActivity.this.showToast(msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMsg) {
				showProgressBar(false);
				ServerWorkerListActivity.this.showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

}
