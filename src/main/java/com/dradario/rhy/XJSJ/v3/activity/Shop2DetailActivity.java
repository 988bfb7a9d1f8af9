/*
 * Shows the detail page for the shop whose id arrives in the launching intent's "shopId" extra,
 * and finishes at once when that id is missing or empty. onCreate binds the views and sets the
 * click handlers, then starts three separate POST requests: shop detail, the list of error types a
 * user can report, and share data. Each callback fills fields and views whenever it arrives, so a
 * handler tapped earlier finds empty strings, NaN or null. The detail response supplies what the
 * location, phone, chat, favourite and comment handlers read. Reporting goes from showErrorDialog
 * to clickErrorAction, and toggling the favourite goes through updateCollectShop, whose status
 * code sets the checkbox.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.ErrorDialogAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.ImagePagerAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.bean.ErrorBean;
import com.dradario.rhy.XJSJ.v3.bean.NoticeBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopNoticeBean;
import com.dradario.rhy.XJSJ.v3.dialog.ShareQRDialog;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.HXMesageEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.NoticeView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseFragmentActivity for initTopBarForLeft, showProgressBar and showToast, which are
 * used in every request callback here.
 */
public class Shop2DetailActivity extends BaseFragmentActivity {
	
	
	/**
	 * Only the QR click handler logs under this tag; the request callbacks log under their own
	 * tags.
	 */
	private final String TAG = "Shop2DetailActivity";
	@ViewInject(R.id.qr_iv)
	private ImageView qr_iv;
	@ViewInject(R.id.phone_iv)
	private ImageView phone_iv;
	@ViewInject(R.id.shop_location_ll)
	private LinearLayout shop_location_ll;
	// 二维码
	ShareQRDialog qrDialog;
	
	@ViewInject(R.id.civ_userpic)
	private CircleImageView civ_userpic;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_qualify)
	private TextView tv_qualify;
	@ViewInject(R.id.tv_speed)
	private TextView tv_speed;
	@ViewInject(R.id.tv_service)
	private TextView tv_service;
	@ViewInject(R.id.tv_attitude)
	private TextView tv_attitude;
	@ViewInject(R.id.score_scv_c)
	private ScoreView score_scv_c;
	
	
	@ViewInject(R.id.goods_comment_tv)
	private TextView goods_comment_tv;
	@ViewInject(R.id.evaluate_scv)
	private ScoreView evaluate_scv;
	@ViewInject(R.id.shop_commentcount_tv)
	private TextView shop_commentcount_tv;
	
	@ViewInject(R.id.shop_summary_tv)
	private ExpandableTextView shop_summary_tv;
	
	@ViewInject(R.id.chat_iv)
	private ImageView chat_iv;
	@ViewInject(R.id.share_iv)
	private ImageView share_iv;
	
	/**
	 * Bound to R.id.layout_item and given a click handler only when the detail response contains a
	 * first comment.
	 */
	@ViewInject(R.id.layout_item)
	private LinearLayout comment_ll;
	
	@ViewInject(R.id.see_error_tv)
	private TextView see_error_tv;
	@ViewInject(R.id.see_error_iv)
	private ImageView see_error_iv;

	@ViewInject(R.id.shop_iv)
	private ImageView shop_iv;
	@ViewInject(R.id.hot_iv)
	private ImageView hot_iv;
	
	// 商家名称
	@ViewInject(R.id.shop_name_tv)
	private TextView shop_name_tv;
	@ViewInject(R.id.score_scv)
	private ScoreView score_scv;
	// 收藏
	@ViewInject(R.id.collect_chk)
	private CheckBox collect_chk;
	@ViewInject(R.id.distance_tv)
	private TextView distance_tv;
	@ViewInject(R.id.shop2_address_tv)
	private TextView shop2_address_tv;
	@ViewInject(R.id.opentime_tv)
	private TextView opentime_tv;
	@ViewInject(R.id.licensepic_iv)
	private ImageView licensepic_iv;
	@ViewInject(R.id.license_ll)
	private LinearLayout license_ll;
	/**
	 * Scrolling notice line, fed with notice titles from the detail response.
	 */
	@ViewInject(R.id.gg_nv)
	private NoticeView gg_nv;

	@ViewInject(R.id.view_arrow)
	private ImageView view_arrow;
	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;
	@ViewInject(R.id.view_pager)
	private AutoScrollViewPager view_pager;
	@ViewInject(R.id.is_comment_show_ll)
	private LinearLayout is_comment_show_ll;
	@ViewInject(R.id.is_showslide_rt)
	private RelativeLayout is_showslide_rt;
	
	//公告
	@ViewInject(R.id.is_noticeshow_ll)
	private LinearLayout is_noticeshow_ll;
	@ViewInject(R.id.notice_number_tv)
	private TextView notice_number_tv;
	
	// 周
	@ViewInject(R.id.week1_tv)
	private TextView week1_tv;
	@ViewInject(R.id.week2_tv)
	private TextView week2_tv;
	@ViewInject(R.id.week3_tv)
	private TextView week3_tv;
	@ViewInject(R.id.week4_tv)
	private TextView week4_tv;
	@ViewInject(R.id.week5_tv)
	private TextView week5_tv;
	@ViewInject(R.id.week6_tv)
	private TextView week6_tv;
	@ViewInject(R.id.week7_tv)
	private TextView week7_tv;
	@ViewInject(R.id.head_civ)
	private CircleImageView head_civ;
	/**
	 * Sent as "shopId" by the detail, favourite and report requests and as "id" by the share
	 * request; the error-type list request sends no parameters.
	 */
	private String shopid;

	/**
	 * Favourite state as the server last reported it, from "userFav" in the detail or from the
	 * toggle response; each tap resets the checkbox to this value.
	 */
	private boolean isLoved;
	
	/**
	 * Set from the detail response; the chat handler only checks whether it is empty.
	 */
	private String selerId;
	/**
	 * Set from the detail response; the location handler needs both this and cityName to be
	 * non-empty.
	 */
	private String address;
	/**
	 * Read with optDouble, so it is NaN when the response lacks the key, and it is passed on to
	 * PathPlanActivity as is.
	 */
	private double latitude;
	private double longitude;
	private String cityName;
	private String shopName;
	/**
	 * Empty until the detail response arrives, so the phone icon does nothing before then.
	 */
	private String phone;

	/**
	 * Badge on the chat icon, created in initView with a count of 0.
	 */
	private BadgeView chatBadgeView;

	/**
	 * Always the same list instance: getErrorListInfo refills it in place, so an adapter built
	 * over it sees the new rows.
	 */
	private ArrayList<ErrorBean> errorBeans = new ArrayList<ErrorBean>();
	// The adapter of the last error sheet opened, told when the list arrives after it opened.
	private ErrorDialogAdapter errorAdapter;
	/**
	 * Set to the detail response's "pic" and used for the header image; a share tap overwrites it
	 * with "picUrl" when the share data has one.
	 */
	String sharePic = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setContentView must come before initView injects the views, and
		// initView must come before initData attaches listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop2detail);
		shopid = getIntent().getStringExtra("shopId");
		// With no shop id the activity closes and no request is started.
		if ( ! TextUtils.isEmpty(shopid)) {
			initView();
			initData();
			getShopDetailInfo();
			getErrorListInfo();
			getShareInfo();
		} else {
			finish();
		}
	}
	
	private void initView() {
		// Fills the annotated fields from the layout set in onCreate.
		ViewUtils.inject(this);
        initTopBarForLeft("商家详情");
		
		chatBadgeView = new BadgeView(this);
		chatBadgeView.setBackgroundResource(R.drawable.shape_ring_orange);
		chatBadgeView.setTextColor(getResources().getColor(R.color.text_red));
		chatBadgeView.setTextSize(8);
        chatBadgeView.setTargetView(chat_iv);
        chatBadgeView.setBadgeCount(0);
		// The badge background is set twice; this later call with a radius and colour is the one
		// that takes effect.
		chatBadgeView.setBackground(9, Color.parseColor("#4db7fe"));
		qrDialog = new ShareQRDialog(Shop2DetailActivity.this);
	}
	private void initData() {
		qr_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown even before share data arrives; its QR content is set only
				// once shareJson holds a "shareUrl".
				if (qrDialog != null) {
					qrDialog.show();
					if (shareJson != null && shareJson.has("shareUrl")) {
						try {
							LogUtil.e(TAG, "分享链接" + shareJson.getString("shareUrl"));
							qrDialog.setQrContent(shareJson.getString("shareUrl"));
						} catch (Exception e) {
							LogUtil.e(TAG, "分享链接" + e.getMessage());
						}
						
					}
				}
			}
		});
		
		
		phone_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A call-history entry for this shop is recorded every time the call dialog is
				// shown, whatever the user then chooses.
				if ( ! TextUtils.isEmpty(phone)) {
					DialogUtil.showCallDialog(Shop2DetailActivity.this, "是否联系卖家？", phone);
					PublicUtils.addCallHistory(shopid);
				}
			}
		});
		
		shop_location_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( ! TextUtils.isEmpty(address) && ! TextUtils.isEmpty(cityName)) { //店铺地址和地址名称（城市）都不为空
					// Starts route planning from the shop's address, city, name and coordinates.
					Intent intent = new Intent(Shop2DetailActivity.this, PathPlanActivity.class);
					intent.putExtra("cityname", cityName);
					intent.putExtra("address", address);
					intent.putExtra("longitude", longitude);
					intent.putExtra("shopname", shopName);
					intent.putExtra("latitude", latitude);
					startActivity(intent);
				}
			}
		});
		//店铺详情
		shop_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Shop2DetailActivity.this, ShopInfoActivity.class)
					.putExtra("shopId", shopid));
			}
		});
		// Builds a web-page share from shareJson; if the share response has not arrived, title,
		// URL and summary stay empty strings.
		share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = "";
				String title = "";
				String url = "";
				if (shareJson != null) {
					if (shareJson.has("title")) {
						title = shareJson.optString("title");
					}
					if (shareJson.has("url")) {
						url = shareJson.optString("url");
					}
					if (shareJson.has("summary")) {
						content = shareJson.optString("summary");
					}
					if (shareJson.has("picUrl")) {
						sharePic = shareJson.optString("picUrl");
					}
				}
				UMWeb   web = new UMWeb(url);
				web.setTitle(title);  //标题
				// The thumbnail is always the bundled app image, not the shop picture.
				web.setThumb(new UMImage(Shop2DetailActivity.this, R.mipmap.tcsht));  //LOGO
				web.setDescription(content);

				ShareAction shareAction = new ShareAction(Shop2DetailActivity.this);
				// Offers four targets; results go to umShareListener, and onActivityResult must
				// forward results for this to work.
				shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
						.withMedia(web)
						.setCallback(umShareListener)
						.open();
			}
		});
		
		
		chat_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A guest is sent to log in; a logged-in user gets a toast when the seller id has
				// not loaded.
				if (!MyApplication.getInstance().isLogin()) {
					PublicUtils.reLogin(Shop2DetailActivity.this);
				} else {
					if (TextUtils.isEmpty(selerId)) {
						showToast("获取店铺信息失败");
					}
				}
			}
		});
		//被点击
		see_error_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showErrorDialog();
			}
		});
		
		// Text colour for the notice line, set before any notices are bound.
		gg_nv.setTextColor(getResources().getColor(R.color.text_black));
	}


	/**
	 * Requests share data with type "1"; the detail request sends type "0" to a different URL.
	 */
	private void getShareInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", shopid);
		map.put("type", "1");
		HttpUtil.doPostRequest(UrlsConstant.GET_SHAREINFO, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("ME", "获取分享信息返回信息" + responseInfo.result);
				JSONObject info_json = null;
				try {
					info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					// shareJson is replaced only when the status is 1; on any other status or a
					// parse error it keeps its previous value.
					if (status == 1) {
						shareJson = info_json.optJSONObject("data");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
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
	 * Only greys out days whose value is exactly "0"; any other value leaves the label as the
	 * layout defines it. For example, w6="0" and w0="0" grey Saturday and Sunday, since w0 maps to
	 * week7_tv.
	 */
	private void showOpenWeekDay(String w1, String w2, String w3, String w4,
			String w5, String w6, String w0) {
		if (w1.equals("0")) {
			week1_tv.setTextColor(getResources().getColor(R.color.text_grey));
			week1_tv.setBackgroundResource(R.drawable.shape_box_grey);
		}

		if (w2.equals("0")) {
			week2_tv.setTextColor(getResources().getColor(R.color.text_grey));
			week2_tv.setBackgroundResource(R.drawable.shape_box_grey);
		}
		if (w3.equals("0")) {
			week3_tv.setTextColor(getResources().getColor(R.color.text_grey));
			week3_tv.setBackgroundResource(R.drawable.shape_box_grey);
		}
		if (w4.equals("0")) {
			week4_tv.setTextColor(getResources().getColor(R.color.text_grey));
			week4_tv.setBackgroundResource(R.drawable.shape_box_grey);
		}
		if (w5.equals("0")) {
			week5_tv.setTextColor(getResources().getColor(R.color.text_grey));
			week5_tv.setBackgroundResource(R.drawable.shape_box_grey);
		}
		if (w6.equals("0")) {
			week6_tv.setTextColor(getResources().getColor(R.color.text_grey));
			week6_tv.setBackgroundResource(R.drawable.shape_box_grey);
		}
		if (w0.equals("0")) {
			week7_tv.setTextColor(getResources().getColor(R.color.text_grey));
			week7_tv.setBackgroundResource(R.drawable.shape_box_grey);
		}
	}

	/**
	 * Builds a new bottom sheet on each call and keeps its adapter in errorAdapter, so a list that
	 * arrives after opening still shows up in it.
	 */
	public void showErrorDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_seeerror, null);
		final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
		showdialog.setContentView(layout);

		ListView error_lv = (ListView) layout.findViewById(R.id.error_lv);
		TextView cancel_tv = (TextView) layout.findViewById(R.id.cancel_tv);
		errorAdapter = new ErrorDialogAdapter(this, errorBeans);
		error_lv.setAdapter(errorAdapter);
		error_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The sheet closes before the report is sent, and the chosen row's type id is read
				// from errorBeans at the tapped position.
				showdialog.dismiss();
				clickErrorAction(errorBeans.get(position).getSeterrorTypeId());
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog.dismiss();
			}
		});

		// 获取屏幕的宽度
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
		// Full screen width; together with bottom gravity and the in/out animation this makes the
		// dialog slide up from the bottom.
		lp.width = display.getWidth(); // 设置宽度
		Window dialogwindow = showdialog.getWindow();
		dialogwindow.setAttributes(lp);
		dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
		dialogwindow.setGravity(Gravity.BOTTOM);
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}
	
	/**
	 * Fetches the report types once per activity creation; the request carries no parameters.
	 */
	private void getErrorListInfo() {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();

		HttpUtil.doPostRequest(UrlsConstant.GET_ERRORINFO_LIST_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("查看可纠错信息列表返回数据", responseInfo.result);
				JSONObject info_json = null;
				try {
					info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {// 获取可纠错信息列表成功
						JSONObject data_json = info_json.optJSONObject("data");
						// A missing "seterrorList" key falls back to "[]", which gives an empty
						// list and an empty sheet.
						ArrayList<ErrorBean> newBeans = JsonUtil.json2beans(data_json.optString("seterrorList", "[]"), ErrorBean.class);
						// Clearing and refilling the list in place keeps the same list object that
						// an open adapter is using, and that adapter is told.
						errorBeans.clear();
						errorBeans.addAll(newBeans);
						if (errorAdapter != null) {
							errorAdapter.notifyDataSetChanged();
						}
					} else if (status == -91) {// 重新登录
						showToast(msg);
						PublicUtils.reLogin(Shop2DetailActivity.this);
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
	 * Sends the chosen type id with the shop id; the result only produces a toast and changes no
	 * state here.
	 */
	private void clickErrorAction(String seterrorTypeId) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("seterrorTypeId", seterrorTypeId);
		map.put("shopId", shopid);
		HttpUtil.doPostRequest(UrlsConstant.CLICK_ERROR_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("查看可纠错信息列表返回数据", responseInfo.result);
				JSONObject info_json = null;
				try {
					info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {// 纠错提交成功
						showToast("感谢您的纠错，谢谢！");
					} else if (status == -91) {// 重新登录
						showToast(msg);
						PublicUtils.reLogin(Shop2DetailActivity.this);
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

	// 收藏和取消收藏商家
	private void updateCollectShop() {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopid);
		HttpUtil.doPostRequest(UrlsConstant.CHANGE_COLLECT_SHOP, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("SHOP2DETAIL", responseInfo.result);
				JSONObject info_json = null;
				try {
					info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 21) {// 已收藏，更新ui
						showToast("已收藏");
						isLoved = true;
						collect_chk.setChecked(isLoved);
					} else if (status == 22) {// 取消收藏
						showToast("已取消收藏");
						isLoved = false;
						collect_chk.setChecked(isLoved);
					} else if (status == -91) {// 重新登录
						showToast(msg);
						PublicUtils.reLogin(Shop2DetailActivity.this);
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
	 * Null until the share request returns status 1; read by the QR and share handlers at tap
	 * time.
	 */
	JSONObject shareJson = null;
	//综合类商家详情
	private void getShopDetailInfo() {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopid);
		map.put("type", "0");
		HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_DETAIL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("综合类商铺详情返回数据", responseInfo.result);
				JSONObject info_json = null;
				try {
					info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {// 获取商家详情成功
						JSONObject data_json = info_json.optJSONObject("data");

						// 轮播图
						JSONArray slides_array = data_json.optJSONArray("slides");
						ArrayList<AdBean> slideImages = new ArrayList<AdBean>();
						// Only each slide's "pic" is kept; the adapter gets one AdBean per slide
						// in response order.
						for (int i = 0; i < slides_array.length(); i++) {
							JSONObject slide_json = (JSONObject) slides_array.get(i);
							AdBean adBean = new AdBean();
							adBean.setPicpath(slide_json.optString("pic"));
							slideImages.add(adBean);
						}
						// The slider is shown only when there is at least one slide; it scrolls on
						// its own every 2000 ms with the indicator linked to it.
						if (slideImages.size() != 0) {
							is_showslide_rt.setVisibility(View.VISIBLE);
							ImagePagerAdapter slideAdapter = new ImagePagerAdapter(Shop2DetailActivity.this, slideImages);
							view_pager.setAdapter(slideAdapter);
							indicator.setFillColor(getResources().getColor(R.color.theme_color));
							indicator.setViewPager(view_pager);
							view_pager.setInterval(2000);
							view_pager.startAutoScroll();
							view_pager.setSlideBorderMode(2);
						}
						// The zoom animation on hot_iv starts on every successful load, whether or
						// not there are slides.
						Animation anim = AnimationUtils.loadAnimation(Shop2DetailActivity.this, R.anim.zoom);
						hot_iv.startAnimation(anim);

						// 公告 滚动信息列表
						final ArrayList<ShopNoticeBean> noticeBeans = JsonUtil.json2beans(data_json.optString("notices", "[]"), ShopNoticeBean.class);
						ArrayList<NoticeBean> notices = new ArrayList<NoticeBean>();
						for (int i = 0; i < noticeBeans.size(); i++) {
							// Only the titles go to the notice line, each paired with a single
							// space; a tap opens the full notice list with the complete beans.
							notices.add(new NoticeBean(noticeBeans.get(i).getTitle(), " "));
						}
						if (notices.size() == 0) {
							is_noticeshow_ll.setVisibility(View.GONE);
						} else {
							notice_number_tv.setText(notices.size() + "");
							is_noticeshow_ll.setVisibility(View.VISIBLE);
							gg_nv.bindNotices(notices);
							gg_nv.setOnNoticeClickListener(new NoticeView.ClickListener() {
								@Override
								public void click(String tag) {
									Intent intent = new Intent(Shop2DetailActivity.this, ShopSaleInfoListActivity.class);
									intent.putExtra("notices", noticeBeans);
									startActivity(intent);
								}
							});
						}
						
						sharePic = data_json.optString("pic");
						MyApplication.getInstance().getImageLoader().displayImage(sharePic, head_civ, MyApplication.option1_1);
						
						
						shop_name_tv.setText(data_json.optString("name") + "  ");
						// A shop with no "score" key shows 5.
						score_scv.setCurrentScore(data_json.optInt("score", 5));
						
						// Only a "userFav" value of exactly 1 counts as a favourite; a missing key
						// gives 0.
						isLoved =  ((data_json.optInt("userFav", 0) == 1) ? true : false);
						collect_chk.setChecked(isLoved);
						distance_tv.setText("距离:" + data_json.optString("distance"));

						selerId = data_json.optString("selerId");
						
						address = data_json.optString("address");
						String provinceName = data_json.optString("provinceName");
						latitude = data_json.optDouble("latitude");
						longitude = data_json.optDouble("longitude");
						// The province is put in front of the address when present, for example
						// "ProvinceA" + "Road 12" gives "ProvinceARoad 12" with no separator.
						shop2_address_tv.setText((TextUtils.isEmpty(provinceName) ? "" : provinceName) + address);
						cityName = data_json.optString("cityName");
						JSONObject opentime_json = data_json.optJSONObject("opentime");

						// Each missing bound falls back on its own, so a response with only
						// "st":"09:00" shows "09:00-23:00"; missing day keys default to "1", which
						// leaves the day as open.
						opentime_tv.setText(opentime_json.optString("st", "07:00") + "-" + opentime_json.optString("et", "23:00"));
						showOpenWeekDay(
								opentime_json.optString("w1", "1"), 
								opentime_json.optString("w2", "1"), 
								opentime_json.optString("w3", "1"), 
								opentime_json.optString("w4", "1"), 
								opentime_json.optString("w5", "1"), 
								opentime_json.optString("w6", "1"), 
								opentime_json.optString("w0", "1"));
						// The licence row is only ever made visible here, when "licensepic" is
						// non-empty; nothing hides it again.
						if (!TextUtils.isEmpty(data_json.optString("licensepic"))) {
							MyApplication.getInstance().getImageLoader().displayImage(data_json.optString("licensepic"), licensepic_iv, MyApplication.option1_2);
							license_ll.setVisibility(View.VISIBLE);
						}
						
						shop_summary_tv.setText(data_json.optString("summary"));
						phone = data_json.optString("phone");
						
						collect_chk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clicking a CheckBox toggles it before onClick runs, so this sets
								// it back to isLoved; the box changes only when updateCollectShop
								// gets status 21 or 22.
								collect_chk.setChecked(isLoved);
								if ( ! MyApplication.getInstance().isLogin()) {
									// A guest is sent to LoginActivity; once a login posts a
									// LoginEvent, the detail reloads with that user's favourite
									// state.
									startActivity(new Intent(Shop2DetailActivity.this, LoginActivity.class));
								} else {
									// 调用网络请求进行收藏
									collect_chk.setChecked(isLoved);
									updateCollectShop();
								}
							}
						});
						
						final int commentCount = data_json.optInt("commentCount", 0);
						final int commentCount1 = data_json.optInt("commentCount1", 0);
						final int commentCount2 = data_json.optInt("commentCount2", 0);
						final int commentCount3 = data_json.optInt("commentCount3", 0);
						// The header uses the raw string of "commentCount", while the rate below
						// uses its integer value.
						shop_commentcount_tv.setText("用户评价(" + data_json.optString("commentCount", "0") + ")");
						
						final double score = data_json.optDouble("score", 5);
						
						// The score is truncated, not rounded: 4.7 shows as 4.
						evaluate_scv.setCurrentScore((int) score);
						// The check keeps the division from running with a zero count. With 8
						// comments of which 6 are in commentCount1, 6*1.0/8*100 gives 75.0, which
						// GoodsUtils.df formats before "% 好评"; the *1.0 makes the division
						// floating-point.
						if (commentCount > 0) {
							goods_comment_tv.setText(GoodsUtils.df.format((commentCount1*1.0/commentCount)*100) + "% 好评");
						}
						
						JSONObject firstComment_json = data_json.optJSONObject("firstComment");
						// The comment preview appears only when "firstComment" exists and has a
						// non-empty "username"; otherwise it stays as the layout defines it.
						if (firstComment_json != null && ! TextUtils.isEmpty(firstComment_json.optString("username"))) {// 有评论内容
							is_comment_show_ll.setVisibility(View.VISIBLE);
							comment_ll.setVisibility(View.VISIBLE);
							view_arrow.setVisibility(View.VISIBLE);

							MyApplication.getInstance().getImageLoader().displayImage(firstComment_json.optString("headpic"), civ_userpic, MyApplication.option1_1);
							tv_username.setText(firstComment_json.optString("username"));
							tv_time.setText(firstComment_json.optString("ctime"));
							tv_content.setText(firstComment_json.optString("content"));
							
							double score_c = firstComment_json.optDouble("score", 5.0);
							score_scv_c.setCurrentScore((int) score_c);
							
							// The four sub-scores are shown as doubles, so a value of 4 shows as
							// "4.0" and a missing one as "0.0".
							tv_qualify.setText(String.valueOf(firstComment_json.optDouble("s1", 0.0)));
							tv_speed.setText(String.valueOf(firstComment_json.optDouble("s2", 0.0)));
							tv_service.setText(String.valueOf(firstComment_json.optDouble("s3", 0.0)));
							tv_attitude.setText(String.valueOf(firstComment_json.optDouble("s4", 0.0)));
							
							comment_ll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Passes the four comment counts and the untruncated overall
									// score, so CommentsActivity receives what this page has
									// already loaded.
									Intent intent = new Intent(Shop2DetailActivity.this, CommentsActivity.class);
									intent.putExtra("shopId", shopid);
									intent.putExtra("commentCount", commentCount);
									intent.putExtra("commentCount1", commentCount1);
									intent.putExtra("commentCount2", commentCount2);
									intent.putExtra("commentCount3", commentCount3);
									intent.putExtra("score", score);
									startActivity(intent);
								}
							});
						}
					} else if (status == -91) {// 重新登录
						showToast(msg);
						PublicUtils.reLogin(Shop2DetailActivity.this);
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
	 * Each share outcome is only logged.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.e("share", "分享成功啦");
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.e("share", "分享失败啦");
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.e("share", "分享取消了");
		}
	};


	/**
	 * Forwards every result to the share SDK so it can finish a share that went through another
	 * app.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reloads the shop detail after a login so that per-user fields such as "userFav" match the
	 * new session.
	 */
	public void onEventMainThread(LoginEvent event) {
		getShopDetailInfo();
	}
	public void onEventMainThread(HXMesageEvent event) {
	}
	
}
