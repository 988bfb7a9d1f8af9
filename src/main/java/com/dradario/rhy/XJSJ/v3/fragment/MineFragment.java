/*
 * Shows the signed-in user's profile screen. On each resume, or when the fragment is shown again,
 * it posts a user-info request, fills the avatar, name, balance, coupon count, points and badge
 * counters from the reply, and stores the parsed UserInfo in MyApplication. Every tappable row is
 * wired to one onClick switch that mostly opens a screen. The shop-management row instead posts a
 * shop-info request, stores the parsed ShopInfo globally, then opens one of two manager screens by
 * shop type. Views are injected only in onViewCreated, so the isInited flag keeps refreshes from
 * running before injection.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.AddressMangerActivity;
import com.dradario.rhy.XJSJ.v3.activity.BuyerOrdersActivity;
import com.dradario.rhy.XJSJ.v3.activity.CallHistoryActivity;
import com.dradario.rhy.XJSJ.v3.activity.ChooseShopTypeActivity;
import com.dradario.rhy.XJSJ.v3.activity.CouponActivity;
import com.dradario.rhy.XJSJ.v3.activity.DayCommendActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyCollectionActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyCommendActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyHuodongActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyInfoActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyPointActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyWalletActivity;
import com.dradario.rhy.XJSJ.v3.activity.PointHistoryActivity;
import com.dradario.rhy.XJSJ.v3.activity.SettingActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShopManager1Activity;
import com.dradario.rhy.XJSJ.v3.activity.ShopManager2Activity;
import com.dradario.rhy.XJSJ.v3.activity.SystemMessageActivity;
import com.dradario.rhy.XJSJ.v3.activity.WebActivity;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for all its rows; newInstance takes no arguments, so the
 * fragment needs no argument bundle.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.head_civ)
	private ImageView head_civ;
	@ViewInject(R.id.user_name_tv)
	private TextView user_name_tv;
	@ViewInject(R.id.money_tv)
	private TextView money_tv;
	@ViewInject(R.id.score_tv)
	private TextView score_tv;
	@ViewInject(R.id.coupon_tv)
	private TextView coupon_tv;
	@ViewInject(R.id.myorders_ll)
	private LinearLayout myorders_ll;
	@ViewInject(R.id.address_management_ll)
	private LinearLayout address_management_ll;
	@ViewInject(R.id.useful_box_ll)
	private LinearLayout useful_box_ll;
	@ViewInject(R.id.my_collection_ll)
	private LinearLayout my_collection_ll;
	@ViewInject(R.id.my_recommended_ll)
	private LinearLayout my_recommended_ll;
	@ViewInject(R.id.day_recommend_ll)
	private LinearLayout day_recommend_ll;
	@ViewInject(R.id.call_history_ll)
	private LinearLayout call_history_ll;
	@ViewInject(R.id.my_huodong_ll)
	private LinearLayout my_huodong_ll;
	@ViewInject(R.id.shop_manage1_ll)
	private LinearLayout shop_manage1_ll;
	@ViewInject(R.id.setting_ll)
	private LinearLayout setting_ll;
	@ViewInject(R.id.call_the_hotline_ll)
	private LinearLayout call_the_hotline_ll;
	@ViewInject(R.id.addshop_ll)
	private LinearLayout addshop_ll;
	@ViewInject(R.id.coupon_ll)
	private LinearLayout coupon_ll;
	@ViewInject(R.id.mypoint_ll)
	private LinearLayout mypoint_ll;
	@ViewInject(R.id.un_orders_number_tv)
	private TextView un_orders_number_tv;
	@ViewInject(R.id.unread_message_tv)
	private TextView unread_message_tv;
	@ViewInject(R.id.system_message_iv)
	private ImageView system_message_iv;
	@ViewInject(R.id.system_message_ll)
	private LinearLayout system_message_ll;
	@ViewInject(R.id.goto_point_tv)
	private TextView goto_point_tv;

	/**
	 * Support number taken from the last successful user-info reply; it stays null until then, so
	 * tapping the hotline row before the first reply does nothing.
	 */
	private String sitePhone;

	/**
	 * Root view inflated in onCreateView; initViews injects from this field, which holds the same
	 * view that onViewCreated receives.
	 */
	private View view;
	/**
	 * Host activity captured at view creation, used as the context for every intent, dialog and
	 * re-login call below.
	 */
	private Activity myActivity;

	/**
	 * Becomes true only after injection and listener setup, so onResume and onHiddenChanged can't
	 * touch view fields that are still null.
	 */
	private boolean isInited = false;

	public static MineFragment newInstance() {
		return new MineFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myActivity = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_mine,container,false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come first: initData calls setOnClickListener on the injected fields,
		// which are null until then.
		initViews();
		initData();
		isInited = true;
	}
	private void initViews(){
		ViewUtils.inject(this, view);
	}
	private void initData(){
		address_management_ll.setOnClickListener(this);
		myorders_ll.setOnClickListener(this);
		useful_box_ll.setOnClickListener(this);
		call_history_ll.setOnClickListener(this);
		my_recommended_ll.setOnClickListener(this);
		day_recommend_ll.setOnClickListener(this);
		my_collection_ll.setOnClickListener(this);
		my_huodong_ll.setOnClickListener(this);
		addshop_ll.setOnClickListener(this);
		shop_manage1_ll.setOnClickListener(this);
		setting_ll.setOnClickListener(this);
		call_the_hotline_ll.setOnClickListener(this);
		coupon_ll.setOnClickListener(this);
		mypoint_ll.setOnClickListener(this);
		head_civ.setOnClickListener(this);
		user_name_tv.setOnClickListener(this);
		money_tv.setOnClickListener(this);
		goto_point_tv.setOnClickListener(this);
		system_message_ll.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first start onResume runs after onViewCreated, so the flag is already true and
		// the profile loads then; each later resume refreshes it again.
		if(isInited){
			getCurrentUserInfo();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called on show or hide through a fragment transaction, where onResume does not run; only
		// the show case refreshes.
		if (!hidden) {
			LogUtil.e("MINE onHiddenChanged");
			if(isInited){
				getCurrentUserInfo();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Head image and user name share the profile case by falling through.
		switch (v.getId()) {
		case R.id.head_civ://点击头像
		case R.id.user_name_tv://我的信息
			startActivity(new Intent(myActivity,MyInfoActivity.class));
			break;
		case R.id.system_message_ll://系统消息
			Intent intent = new Intent(myActivity, SystemMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.money_tv://我的余额
			startActivity(new Intent(myActivity,MyWalletActivity.class));
			break;
		case R.id.coupon_ll://我的卡卷
			startActivity(new Intent(myActivity,CouponActivity.class));
			break;
		case R.id.mypoint_ll://我的币币
			startActivity(new Intent(myActivity,PointHistoryActivity.class));
			break;
		case R.id.goto_point_tv://去兑币
			startActivity(new Intent(myActivity,MyPointActivity.class));
			break;
		case R.id.myorders_ll://我的订单
			startActivity(new Intent(myActivity,BuyerOrdersActivity.class));
			break;
		case R.id.address_management_ll://地址管理
			startActivity(new Intent(myActivity,AddressMangerActivity.class));
			break;
		case R.id.my_huodong_ll://我的活动
			startActivity(new Intent(myActivity,MyHuodongActivity.class));
			break;
		case R.id.my_collection_ll://我的收藏
			startActivity(new Intent(myActivity,MyCollectionActivity.class));
			break;
		case R.id.my_recommended_ll://我的推荐
			startActivity(new Intent(myActivity,MyCommendActivity.class));
			break;
		case R.id.day_recommend_ll://每日推荐
			startActivity(new Intent(myActivity,DayCommendActivity.class));
			break;
		case R.id.call_history_ll://拨打历史
			startActivity(new Intent(myActivity,CallHistoryActivity.class));
			break;
		case R.id.setting_ll://系统设置
			startActivity(new Intent(myActivity,SettingActivity.class));
			break;
		case R.id.useful_box_ll://实用宝盒
			// Opens the in-app web page with the service URL under "loadurl" and a localized title
			// under "title".
			startActivity(new Intent(myActivity,WebActivity.class)
					.putExtra("loadurl", UrlsConstant.BIANMIN_INDEX_URL)
					.putExtra("title", myActivity.getString(R.string.using_service)));
			break;
		case R.id.addshop_ll://加入商铺
			startActivity(new Intent(myActivity,ChooseShopTypeActivity.class));
			break;
		case R.id.shop_manage1_ll://商铺管理
			// No screen is opened here; getCurrentShopInfo picks and starts one only after the
			// shop reply arrives.
			getCurrentShopInfo();
			break;
		case R.id.call_the_hotline_ll://联系我们
		// An empty or not-yet-loaded number means the tap does nothing.
		if (!TextUtils.isEmpty(sitePhone)) {
			//拨号之前先询问用户是否要拨打
			DialogUtil.showCallDialog(myActivity, "是否联系客服？", sitePhone);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取个人信息
	 */
	private void getCurrentUserInfo() {
		// Posts with no parameters; every caller checks isInited first, so the callback writes to
		// views that are already injected.
		HttpUtil.doPostRequest(UrlsConstant.GET_USER_INFO, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("Login","个人信息返回信息" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// A missing status reads as 0 and falls to the toast branch; a missing msg
					// falls back to the network-error text.
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						UserInfo userInfo = new UserInfo();
						// data is read as a string and reparsed; if it is absent or not an object
						// the constructor throws, and the catch below only logs, leaving the views
						// as they were.
						JSONObject data_json = new JSONObject(info_json.optString("data"));
						userInfo.setStatus(data_json.optInt("status"));
						userInfo.setCtime(data_json.optString("ctime"));
						userInfo.setLip(data_json.optString("lip"));
						userInfo.setUsersId(data_json.optString("usersId"));
						userInfo.setUsername(data_json.optString("username"));
						userInfo.setPhone(data_json.optString("phone"));
						userInfo.setHeadPic(data_json.optString("headpic"));
						userInfo.setScore(data_json.optString("score"));
						userInfo.setBalance(data_json.optString("balance"));
						userInfo.setCouponCount(data_json.optInt("couponCount", 0));
						userInfo.setShopStatus(data_json.optInt("shop"));
						userInfo.setSitePhone(data_json.optString("sitePhone"));
						userInfo.setProvince(data_json.optString("province"));
						userInfo.setProvinceName(data_json.optString("provinceName"));
						userInfo.setCity(data_json.optString("city"));
						userInfo.setCityName(data_json.optString("cityName"));
						userInfo.setArea(data_json.optString("area"));
						userInfo.setAreaName(data_json.optString("areaName"));
						userInfo.setMessageCount(data_json.optInt("messageCount", 0));
						userInfo.setOrdersCount(data_json.optInt("ordersCount", 0));
						MyApplication.getInstance().getImageLoader().displayImage(userInfo.getHeadPic(),
								head_civ,MyApplication.option1_1);

						user_name_tv.setText(userInfo.getUsername());
						money_tv.setText(Html.fromHtml("账户余额：<font color='#D21E32'>"+
								userInfo.getBalance()+"</font>元"));
						coupon_tv.setText(String.valueOf(userInfo.getCouponCount()));
						score_tv.setText(userInfo.getScore());

						// Only 0 and 1 change visibility; any other shop value leaves both rows as
						// they were last set.
						if (userInfo.getShopStatus() == 0) {//未加入商铺，显示加入，不显示商铺管理
							addshop_ll.setVisibility(View.VISIBLE);
							shop_manage1_ll.setVisibility(View.GONE);
						} else if (userInfo.getShopStatus() == 1) {//已加入商铺，显示商铺管理，不显示加入
							shop_manage1_ll.setVisibility(View.VISIBLE);
							addshop_ll.setVisibility(View.GONE);
						}
						//App全局保存UserInfo对象
						MyApplication.getInstance().setUserInfo(userInfo);

						//联系我们，客服电话
						sitePhone = data_json.optString("sitePhone");
						// The row is only made visible here and nothing in this class hides it, so
						// it stays shown even if a later reply has an empty number.
						if (!TextUtils.isEmpty(sitePhone)) {
							call_the_hotline_ll.setVisibility(View.VISIBLE);
						}

						int ordersCount = data_json.optInt("ordersCount", 0);
						// The order count is shown unclamped, so 120 shows "120"; zero or a
						// negative count hides the badge but keeps its space (INVISIBLE).
						if (ordersCount > 0) {
							un_orders_number_tv.setText("" + ordersCount);
							un_orders_number_tv.setVisibility(View.VISIBLE);
						} else {
							un_orders_number_tv.setVisibility(View.INVISIBLE);
						}
						// Clamped to 0..99 so the badge stays at most two digits: 150 becomes 99,
						// and -3 becomes 0 and is hidden.
						int messageCount = Math.max(0,Math.min(data_json.optInt("messageCount", 0),99));
						if (messageCount > 0) {
							unread_message_tv.setText("" + messageCount);
							unread_message_tv.setVisibility(View.VISIBLE);
						} else {
							unread_message_tv.setVisibility(View.INVISIBLE);
						}
					} else if (status == -91) {//进入登录界面
						// -91 sends the user back to login instead of showing msg.
						PublicUtils.reLogin(myActivity);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.e("Login", "解析异常");
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Transport failures get a fixed message, since no server msg exists in this path.
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * Public, but in this class it is only called from the shop-management click; each tap sends a
	 * new request, and navigation waits on the reply.
	 */
	public void getCurrentShopInfo() {
		HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_INFO, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("我的 商铺信息返回信息", responseInfo.result);
				LogUtil.e("Login", "个人中心信息返回信息" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						ShopInfo shopInfo = new ShopInfo();
						JSONObject data_json = new JSONObject(info_json.optString("data"));
						shopInfo.setShopId(data_json.optString("shopId"));
						shopInfo.setName(data_json.optString("name"));
						shopInfo.setGrade(data_json.optString("grade"));
						shopInfo.setShopTypeId(data_json.optString("shopTypeId"));
						shopInfo.setShopTypeName(data_json.optString("shopTypeName"));
						shopInfo.setShopClassId(data_json.optString("shopClassId"));
						shopInfo.setShopClassName(data_json.optString("shopClassName"));
						shopInfo.setShopCategoryId(data_json.optString("shopCategoryId"));
						shopInfo.setShopCategoryName(data_json.optString("shopCategoryName"));
						shopInfo.setStatus(data_json.optInt("status"));
						shopInfo.setSummary(data_json.optString("summary"));
						shopInfo.setPic(data_json.optString("pic"));
						shopInfo.setTitpic(data_json.optString("titpic"));
						shopInfo.setScore(data_json.optString("score"));
						shopInfo.setProvince(data_json.optString("province"));
						shopInfo.setProvinceName(data_json.optString("provinceName"));
						shopInfo.setCity(data_json.optString("city"));
						shopInfo.setCityName(data_json.optString("cityName"));
						shopInfo.setArea(data_json.optString("area"));
						shopInfo.setAreaName(data_json.optString("areaName"));
						shopInfo.setAddress(data_json.optString("address"));
						shopInfo.setRange(data_json.optString("range"));
						shopInfo.setReangName(data_json.optString("reangName"));
						shopInfo.setPhone(data_json.optString("phone"));
						shopInfo.setOpentime(data_json.optString("opentime"));
						shopInfo.setCommentCount(data_json.optString("commentCount"));
						shopInfo.setLicense(data_json.optString("license"));
						// optDouble yields NaN when balance is missing, unlike the string fields,
						// which become empty strings.
						shopInfo.setBalance(data_json.optDouble("balance"));
						shopInfo.setIsMyShop(data_json.optInt("isMyShop",0));
						// payType and shareUrl are only set when the key exists, so absent keys
						// leave whatever ShopInfo holds by default.
						if (data_json.has("payType")) {
							shopInfo.setPayType(data_json.getString("payType"));
						}
						if (data_json.has("shareUrl")) {
							shopInfo.setShareUrl(data_json.getString("shareUrl"));
						}

						ArrayList<FunctionBean> newBeans = new ArrayList<FunctionBean>();
						// Builds the privilege list: each entry's name and status are read as
						// ints, and entries whose status is -1 are dropped. A missing status reads
						// as 0 and is kept. For [{name:3,status:1},{name:5,status:-1}] the list
						// holds one bean, with name 3 and status 1.
						JSONArray pri_array = data_json.optJSONArray("shopPrivList");
						if (pri_array != null && pri_array.length() > 0) {
							for (int i = 0; i < pri_array.length(); i++) {
								JSONObject pri_json = (JSONObject) pri_array.get(i);
								FunctionBean bean = new FunctionBean();
								bean.setName(pri_json.optInt("name"));
								if(pri_json.optInt("status")!=-1){
									bean.setStatus(pri_json.optInt("status"));
									newBeans.add(bean);
								}
							}
						}
						// An absent or empty shopPrivList still yields an empty list, not null.
						shopInfo.setPriList(newBeans);
						//App全局保存ShopInfo对象
						MyApplication.getInstance().setShopInfo(shopInfo);
						// The user may have left the screen before the answer came: nothing to open from.
						if (!isAdded()) {
							return;
						}

						// Holds the value of getShopTypeId, which decides the manager screen
						// below.
						final String shopClassId = shopInfo.getShopTypeId();
						//根据商铺类型显示不同模板
						if (!TextUtils.isEmpty(shopClassId) && shopClassId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
							// Only an exact match with the fixed type id opens the first manager
							// screen; an empty id, or any other id, opens the second.
							startActivity(new Intent(myActivity, ShopManager1Activity.class));
						} else {
							startActivity(new Intent(myActivity, ShopManager2Activity.class));
						}

					} else if (status == -91) {//进入登录界面
						// -91 sends the user back to login instead of showing msg.
						PublicUtils.reLogin(myActivity);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					// Parse errors are only printed, with no toast and no navigation, so the tap
					// shows no visible result.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// As with the user-info request, a transport failure shows the fixed message and
				// logs the exception code.
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}
}
