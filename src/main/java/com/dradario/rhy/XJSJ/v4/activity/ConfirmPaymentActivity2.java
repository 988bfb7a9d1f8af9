/*
 * Drives the order confirmation screen. It takes shop id, goods array, coupon id and address id
 * from the launching intent and posts them to the order-preview endpoint, then fills the address,
 * goods list, prices, freight and coupon views from the reply. The address, coupon, payment-method
 * and arrival-time pickers report back through onActivityResult, while the logistics picker
 * reports through the "action.refreshWuLiu" broadcast, which starts a new preview request.
 * Submitting posts the collected ids to the confirm endpoint; a cash-on-delivery choice ("5") then
 * calls the delivery-payment endpoint, and any other choice opens the payment screen with the
 * order id and total. The preview runs on create and on every resume, so each reply overwrites
 * mAddressId and mCouponIds.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.AddressMangerActivity;
import com.dradario.rhy.XJSJ.v3.adapter.MyGoodsComfirmorderAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AddressBean;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrderPayEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.activity.staus.PaySuccessActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPaymentActivity2 extends BaseFragmentActivity {
	String TAG = "ConfirmPaymentActivity2";
	@ViewInject(R.id.leaved_message_et)
	private EditText leaved_message_et;

	/**
	 * 返回
	 */
	@ViewInject(R.id.confim_back)
	private LinearLayout confim_back;
	@ViewInject(R.id.address_ll)
	private LinearLayout address_ll;
	@ViewInject(R.id.order2_name)
	private TextView order2_name;
	@ViewInject(R.id.order2_address)
	private TextView order2_address;
	@ViewInject(R.id.order2_shopName_tv)
	private TextView order2_shopName_tv;
	@ViewInject(R.id.saved_money_tv)
	private TextView saved_money_tv;// 支付方式
	@ViewInject(R.id.saved_money_youhui)
	private TextView saved_money_youhui;// 优惠金额
	@ViewInject(R.id.dzf_total_tv)
	private TextView dzf_total_tv;// 代支付金额
	@ViewInject(R.id.order2_yh_tv)
	private TextView order2_yh_tv;// 优惠金额
	@ViewInject(R.id.order2_yh2_tv)
	private TextView order2_yh2_tv;// 优惠金额
	@ViewInject(R.id.total_money_tv)
	private TextView total_money_tv;// 总计金额
	@ViewInject(R.id.money_yh_tv)
	private TextView money_yh_tv;// 优惠券金额
	@ViewInject(R.id.old_total_tv)
	private TextView old_total_tv;

	@ViewInject(R.id.conffirm_pay)
	private ListViewForScrollView conffirm_pay;// 快速支付商品列表
	@ViewInject(R.id.submit_orders_btn)
	private Button submit_orders_btn;// 下确认订单
	@ViewInject(R.id.order2_phone)
	private TextView order2_phone;
	@ViewInject(R.id.order2_right)
	private ImageView order2_right;// 箭头
	@ViewInject(R.id.rl_dz)
	private RelativeLayout rl_dz;
	@ViewInject(R.id.ll_wuliu)
	private LinearLayout ll_wuliu;//物流名称
	@ViewInject(R.id.ll_freight)
	private LinearLayout ll_freight;//运费
	@ViewInject(R.id.ll_yh)
	private LinearLayout ll_yh;
	@ViewInject(R.id.tv_wuliu)
	private TextView tv_wuliu;
	@ViewInject(R.id.tv_freight)
	private TextView tv_freight;
	@ViewInject(R.id.tv_freight_name)
	private TextView tvFrenightName;
	@ViewInject(R.id.ll_zf)
	private LinearLayout ll_zf;
	@ViewInject(R.id.no_address_tv)
	private TextView no_address_tv;
	@ViewInject(R.id.rl_time)
	private RelativeLayout rl_time;
	@ViewInject(R.id.tv_arrtime)
	private TextView tv_arrtime;

	/**
	 * Built in initData over goodsList; comfirmOrderInfo refills that list in place and then calls
	 * notifyDataSetChanged on this adapter.
	 */
	MyGoodsComfirmorderAdapter goodsAdapter;
	private DecimalFormat df;
	private ArrayList<GoodsBean> goodsList = new ArrayList<GoodsBean>();// 快速支付商品列表
	/**
	 * Set from the arrival-time picker result and sent as comeTime only when it is non-null.
	 */
	private String arrTime;
	private AddressBean defaultAaddress;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; PAY_METHOD
	 * further down plays the same role for the payment picker.
	 */
	private static final int COUPON_CODE = 11;
	private static final int ADDRESS_CODE = 12;
	private static final int WULIU_CODE = 13;
	private static final int ARR_TIME_CODE = 14;
	/**
	 * Start from the intent extras. Picker results replace mAddressId and mCouponIds, and so does
	 * every successful preview reply.
	 */
	private String mAddressId;
	private String mShopId;
	private String mGoodsArr;
	private String mCouponIds;
	/**
	 * Sent as the score parameter only when it is non-zero.
	 */
	private int usedScore = 0;// 使用积分
	/**
	 * Comma-separated payment types from the preview reply; containing "5" means cash on delivery
	 * is offered. It stays null until the first successful reply.
	 */
	private String supportPayType;
	private static final int PAY_METHOD = 104;
	String shopName;
	String shopTypeId;
	/**
	 * Filled by the logistics broadcast; postageId is sent to both endpoints as logisticsId.
	 */
	String postageId;
	String postageName;
	String freight;
	/**
	 * Set by the confirm reply and read by comePay, so comePay must run after a successful
	 * confirm.
	 */
	String ordersId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder2);
		ViewUtils.inject(this);

		// initData sends the first preview request before the receiver is registered; onResume
		// sends it again right after.
		initData();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(
				"action.refreshWuLiu");// 刷新物流名称
		// Registered here and unregistered in onDestroy, which keeps the pair balanced over the
		// activity's life.
		this.registerReceiver(mRefreshBroadcastReceiver, intentFilter);

	}

	/**
	 * 初始化相关数据
	 */
	private void initData() {

		// Any of these extras may be null. The preview request leaves out couponId and addressId
		// when they are null.
		mShopId = getIntent().getStringExtra("shopId");
		mGoodsArr = getIntent().getStringExtra("goodsArr");
		mCouponIds = getIntent().getStringExtra("couponId");
		mAddressId = getIntent().getStringExtra("addressId");
		LogUtil.e("mCouponIds", "" + mCouponIds);
		goodsAdapter = new MyGoodsComfirmorderAdapter(this, goodsList);
		conffirm_pay.setAdapter(goodsAdapter);
		comfirmOrderInfo();
	}

	/**
	 * 初始化地址
	 */
	private void initAddress() {
		// Shows the filled address block when a default address is set; otherwise it shows the "no
		// address" prompt, which opens the same picker as the block.
		if (defaultAaddress != null) {
			order2_name.setText(defaultAaddress.getLinkman());
			order2_address.setText(defaultAaddress.getAddressDet() == null ? "" : defaultAaddress.getAddressDet());
			order2_phone.setText(defaultAaddress.getPhone());
			address_ll.setVisibility(View.VISIBLE);
			order2_right.setVisibility(View.VISIBLE);
			no_address_tv.setVisibility(View.GONE);
		} else {
			no_address_tv.setVisibility(View.VISIBLE);
			order2_right.setVisibility(View.GONE);
			address_ll.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	@OnClick({ R.id.confim_back, R.id.address_ll, R.id.submit_orders_btn, R.id.rl_time,
			R.id.ll_zf, R.id.ll_wuliu,R.id.no_address_tv,R.id.ll_yh })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confim_back:
			finish();
			break;
		case R.id.address_ll:
		case R.id.no_address_tv:
			Intent intent = new Intent(this, AddressMangerActivity.class);
			intent.putExtra("select_address", "select_address");
			startActivityForResult(intent, ADDRESS_CODE);
			break;
		case R.id.submit_orders_btn:
			// supportPayType is only set by a preview reply, so a tap before any successful reply
			// only shows the "choose a payment method" toast.
			if(TextUtils.isEmpty(supportPayType)){
				showToast("请选择支付方式!");
			}else {
				// Orders for this shop type skip the address check. The preview reply hides the
				// time, logistics and freight rows for the same id.
				if("feb280f1210c4fefbfd86e33d30eda0a".equals(shopTypeId)){
					createOrderInfo();
				}else {
					// The linkman text stands in for the address check: an empty name is treated
					// as no address chosen.
					if(order2_name.getText().toString().length()==0){
						showToast("收货地址不能为空!");
					}else {
						createOrderInfo();
					}
				}

			}
			break;
		case R.id.rl_time:
			startActivityForResult(new Intent(this, ArrivalTimeActivity.class), ARR_TIME_CODE);
			break;
		case R.id.ll_zf://支付
			// The payment picker opens only when cash on delivery ("5") is among the supported
			// types. The last choice stored under "choosePay" in shared preferences is passed
			// along.
			if(supportPayType.contains("5")){
				Intent intent2 = new Intent(this, ChoiceOrderPayActivity.class).putExtra("tag", "1")
						.putExtra("paymethod", supportPayType).putExtra("code", MyApplication.sp.getInt("choosePay",0));
				startActivityForResult(intent2, PAY_METHOD);
			}

			break;
		case R.id.ll_wuliu://选择物流
			// Started without a result code; the chosen logistics come back through
			// mRefreshBroadcastReceiver instead.
			Intent intent1 = new Intent(this, ChoiceWuLiuActivity.class);
			intent1.putExtra("postageId", ""+postageId);
			intent1.putExtra("postageName", ""+postageName);
			intent1.putExtra("shopId",mShopId);
			startActivity(intent1);
			break;
		case R.id.ll_yh://优惠券
			//跳转到优惠券
			Intent intent2 = new Intent(this, DiscountActivity.class);
			intent2.putExtra("shopId",mShopId);
			intent2.putExtra("goodsArr",mGoodsArr);
			// The result carries sub, the discount amount, and couponId.
			startActivityForResult(intent2,COUPON_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves all state unchanged. onResume then re-runs the
		// preview, which may overwrite the values set here.
		if (resultCode == RESULT_OK) {
			if(requestCode==PAY_METHOD){
				LogUtil.e(TAG,"data"+data.getStringExtra("payMethod")+"-----");
				payMethod = data.getStringExtra("payMethod");
				// "1,2,3,4" is labelled online payment and "5" cash on delivery. Any other value
				// is still stored but leaves the label as it was. createOrderInfo compares
				// payMethod with "5".
				if(payMethod.equals("1,2,3,4")){
					saved_money_tv.setText("在线支付");
				}else if(payMethod.equals("5")){
					saved_money_tv.setText("货到付款");
				}
			}else if(requestCode==COUPON_CODE){
				// The same sub value feeds three views; for example, sub "5" gives "优惠￥5", "-￥5"
				// and "￥5".
				order2_yh_tv.setText("优惠￥"+data.getStringExtra("sub"));
				money_yh_tv.setText("-￥"+data.getStringExtra("sub"));
				saved_money_youhui.setText("￥"+data.getStringExtra("sub"));
				mCouponIds = data.getStringExtra("couponId");
			}else if (requestCode == ADDRESS_CODE) {
				String name = data.getStringExtra("name");
				String phone = data.getStringExtra("phone");
				String address = data.getStringExtra("address");
				// onResume follows this result, so the preview is re-requested with this
				// addressId, and its userAddress reply rewrites these views and mAddressId.
				mAddressId = data.getStringExtra("addressid");
				no_address_tv.setVisibility(View.GONE);
				address_ll.setVisibility(View.VISIBLE);
				order2_name.setText(name);
				order2_phone.setText(phone);
				order2_address.setText(address);

			} else if (requestCode == ARR_TIME_CODE) {
				arrTime = data.getStringExtra("arrTime");
				tv_arrtime.setText(arrTime);
			}
		}
	}

	/**
	 * 确认订单
	 */
	private void comfirmOrderInfo() {
		// Optional parameters are left out when null, so the server picks defaults for coupon,
		// address and logistics.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", mShopId);
		map.put("goodsArr", mGoodsArr);
		if(mCouponIds!=null){
			map.put("couponId", mCouponIds);
		}
		if(mAddressId!=null){
			map.put("addressId",mAddressId);
		}
		if(postageId!=null){
			map.put("logisticsId",postageId);
		}

		Log.e("comfirmOrderInfo",""+map.toString());
		HttpUtil.doPostRequest(UrlsConstant.SET_ORDER, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e(TAG, "提交订单返回信息=" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					// Status 1 fills the screen, -91 forces a new login, 0 (bad parameters) closes
					// the screen, and any other status shows the server message.
					if (status == 1) {
						JSONObject data_json = new JSONObject(info_json.optString("data"));
						supportPayType = data_json.getString("supportPayType");
						// When cash on delivery is not offered, the label is fixed to online
						// payment; otherwise it keeps whatever the payment picker last set.
						if(!supportPayType.contains("5")){
							saved_money_tv.setText("在线支付");
						}
						order2_shopName_tv.setText(data_json.optString("shopName"));
						shopName = data_json.optString("shopName");
						shopTypeId = data_json.optString("shopTypeId");
						// This shop type hides the pay-for-others, arrival-time, logistics and
						// freight rows.
						if(shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")){
							rl_dz.setVisibility(View.GONE);//代支付
							rl_time.setVisibility(View.GONE);//到货时间
							ll_wuliu.setVisibility(View.GONE);//物流
							ll_freight.setVisibility(View.GONE);//运费
						}
						old_total_tv.setText("原价￥" + data_json.optDouble("goodsPrice"));
						order2_yh_tv.setText("优惠￥" + data_json.optString("couponPrice"));
						money_yh_tv.setText("-￥" + data_json.optString("couponPrice"));
						// Compared as text, so only the exact string "0" counts as no coupon; in
						// that case the coupon row is also disabled.
						if(data_json.optString("couponPrice").equals("0")){
							saved_money_youhui.setText("未使用优惠券");
							ll_yh.setEnabled(false);
						}else {
							saved_money_youhui.setText("￥" + data_json.optString("couponPrice"));
							ll_yh.setEnabled(true);
						}
						 // These three checks are separate ifs, not an else chain. Each shop type
						 // id decides which freight row shows: the delivery fee from sendPrice,
						 // the freight from logisticsPrice, or neither.
						 if(shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")){
							 ll_wuliu.setVisibility(View.GONE);//物流
							 ll_freight.setVisibility(View.VISIBLE);//运费
							 tvFrenightName.setText("配送费");
							 tv_freight.setText(""+data_json.optDouble("sendPrice"));
						} if(shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")){
							ll_freight.setVisibility(View.VISIBLE);//运费
							rl_dz.setVisibility(View.VISIBLE);//代支付
							rl_time.setVisibility(View.GONE);//到货时间
							tvFrenightName.setText("运费");
							tv_freight.setText(""+data_json.optDouble("logisticsPrice"));
						}
						if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
							ll_wuliu.setVisibility(View.GONE);
							ll_freight.setVisibility(View.GONE);
						}
						// optDouble returns NaN for a missing key, which would print as "总计￥NaN".
						total_money_tv.setText("总计￥" + data_json.optDouble("countPrice"));
						dzf_total_tv.setText("￥" + data_json.optDouble("countPrice"));
						// These lines overwrite the texts set from couponPrice as a string with
						// its double form, so "5" becomes "优惠￥5.0". The two branches differ only
						// by a space.
						order2_yh2_tv.setText("优惠￥"+data_json.optDouble("couponPrice"));
						if (data_json.optDouble("couponPrice")>0){
							order2_yh_tv.setText("优惠￥" + data_json.optDouble("couponPrice"));
						}else{
							order2_yh_tv.setText("优惠 ￥" + data_json.optDouble("couponPrice"));
						}
						money_yh_tv.setText("-￥" + data_json.optDouble("couponPrice"));
						// Cleared first because the preview runs again on every resume and
						// logistics change; without the clear, rows would repeat.
						goodsList.clear();
						// Each goods entry supplies count, name, price and eprice.
						JSONArray goodsArray = JSONArray.parseArray(data_json.optString("goods"));
						for(int j= 0;j<goodsArray.size();j++){
							GoodsBean godsBean = new GoodsBean();
							godsBean.setCount(goodsArray.getJSONObject(j).getInteger("count"));
							godsBean.setName(goodsArray.getJSONObject(j).getString("name"));
							godsBean.setPrice(goodsArray.getJSONObject(j).getString("price"));
							godsBean.setEprice(goodsArray.getJSONObject(j).getString("eprice"));
							goodsList.add(godsBean);
						}
						goodsAdapter.notifyDataSetChanged();
						// A missing userAddress gives an empty string, and parsing it throws
						// JSONException. The catch below then skips the address and coupon
						// updates.
						JSONObject addressObject = new JSONObject(data_json.optString("userAddress"));
						// The address block is made visible only when the reply holds a linkman;
						// it is never hidden here.
						if(data_json.optString("userAddress").contains("linkman")){
							no_address_tv.setVisibility(View.GONE);
							address_ll.setVisibility(View.VISIBLE);
						}
						order2_name.setText(addressObject.optString("linkman"));
						order2_phone.setText(addressObject.optString("phone"));
						order2_address.setText(addressObject.optString("addressDet"));
						// The server's address id replaces the local one, so the next confirm
						// request sends this id.
						mAddressId = addressObject.optString("userAddressId");
						String str = data_json.optString("coupon");
						// Only the first coupon is kept. A missing or empty array raises an
						// exception that the catch-all absorbs, and mCouponIds keeps its earlier
						// value.
						com.alibaba.fastjson.JSONObject json = JSONArray.parseArray(str).getJSONObject(0);
						mCouponIds = json.getString("couponId");
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(ConfirmPaymentActivity2.this);
					} else if (status == 0) {
						showToast("参数有误");
						finish();
						// 参数错误
					} else {
						showToast(msg);
					}
				} catch (JSONException e2) {

				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e(TAG, "code=" + e.getExceptionCode());
			}
		});
	}


	/**
	 * 生成订单
	 */
	private void createOrderInfo() {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", mShopId);
		map.put("goodsArr", mGoodsArr);
		// Empty coupon and logistics ids are left out, but addressId is always sent, even when
		// null.
		if(!TextUtils.isEmpty(mCouponIds)){
			map.put("couponId", mCouponIds);
		}
		if(!TextUtils.isEmpty(postageId)){
			map.put("logisticsId",postageId);
		}
		if(usedScore!=0){
			map.put("score", ""+usedScore);
		}
		if(arrTime!=null){
			map.put("comeTime",arrTime);//到物时间
		}
		map.put("addressId", mAddressId);
		// The buyer's message is sent with a leading space, so "hi" goes out as " hi".
		map.put("mark"," "+leaved_message_et.getText().toString());

        Log.e("map",""+map.toString());
		HttpUtil.doPostRequest(UrlsConstant.CONFIRM_ORDER, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e(TAG, "确认订单返回信息" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					// Status -26 means the goods belong to the buyer's own shop; the screen
					// closes.
					if(status==-26){
						//不能购买自己店铺的商品
						showToast("不能购买自己店铺的商品");
						finish();
					}else {
						String msg = info_json.optString("msg", "无法连接，请检查网络设置");
						if (status == 1) {
							JSONObject data = new JSONObject(info_json.optString("data"));
							ordersId = data.optString("ordersId");
							double countPrice = data.optDouble("countPrice");
							// A total of zero or less, or NaN from a missing countPrice, is
							// handled differently. Zero or less closes the screen without paying,
							// while NaN fails this test and goes on.
							if (countPrice <= 0) {
								showToast("支付金额不正确");
								finish();
							} else {
								// 点击提交订单后则刷新个人中心获取最新资料
								EventBus.getDefault().post(new ChangeUserInfoEvent(true));
								GoodsUtils.clearCacheGoods();
								data.optString("payType");
								// payMethod starts as "", so the payment screen is chosen unless
								// the picker returned "5".
								if(payMethod.equals("5")){
									comePay();
								}else{
									startActivity(new Intent(ConfirmPaymentActivity2.this, ChoicePayActivity.class)
											.putExtra("countPrice", countPrice).putExtra("ordersId", ordersId)
											.putExtra("shopName", shopName));
									finish();
								}
							}

						} else if (status == -91) {
							showToast(msg);
							PublicUtils.reLogin(ConfirmPaymentActivity2.this);
						} else {
							showToast(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e(TAG, "code=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * 到付接口
	 */
	private void comePay() {

		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		// The delivery-payment request needs only the order id set by the confirm reply.
		map.put("ordersId", ordersId);
		HttpUtil.doPostRequest(UrlsConstant.COMEPAY_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e(TAG, "到付返回信息" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						JSONObject data_json = info_json.optJSONObject("data");
						// Status 1 without a data object hides the progress bar and does nothing
						// else.
						if (data_json != null) {
							// These events let other screens refresh payment and order status
							// before the success screen opens.
							EventBus.getDefault().post(new OrderPayEvent(true));
							EventBus.getDefault().post(new OrdersStatusEvent(true));
							startActivity(new Intent(ConfirmPaymentActivity2.this, PaySuccessActivity.class));
							finish();
						}
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(ConfirmPaymentActivity2.this);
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
				LogUtil.e(TAG, "code=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * Starts empty rather than null so the equals check in createOrderInfo works before the
	 * payment picker has returned.
	 */
	String payMethod ="";

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including just after onCreate and after each picker returns, so
		// totals and address always reflect the latest server preview.
		comfirmOrderInfo();

	}
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the logistics name and freight labels, then re-requests the preview so
			// logisticsId is included and the totals are recomputed.
			if (intent.getAction().equals("action.refreshWuLiu")) {
				postageId = intent.getExtras().getString("postageId");
				postageName= intent.getExtras().getString("postageName");
				freight= intent.getExtras().getString("freight");
				LogUtil.e(TAG,"接收到物流的更改数据postageID = "+postageId+"----物流名字="+postageName);
				tv_wuliu.setText(postageName);
				tv_freight.setText(""+freight);
				comfirmOrderInfo();

			}
		}
	};

}
