/*
 * Screen that edits the current shop's settings and sends them to the server. initShopData fills
 * the fields from the shop info held by MyApplication. onClick either toggles local state (days,
 * payment methods, times) or starts a chooser screen, and onActivityResult writes each chooser's
 * answer back into the same fields. The commit button validates those fields and calls
 * setServiceShop. On a success status it refetches the shop with getCurrentShopInfo, replaces
 * MyApplication's copy, posts ChangeShopInfoEvent and closes the screen 500 ms later.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.TimeUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺设置
 *
 */
@SuppressWarnings("deprecation")
public class AlertShop1Activity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Inflated root view, kept so showPicPop can anchor its popup to the bottom of this screen.
	 */
	private View layoutview;
	/**
	 * Request code for the crop step; its result is handed to setPicToView.
	 */
	private final static int CROP_PICTURE = 7;
	private final String TAG = "AlertShop1Activity";
	/**
	 * The type id is set only from the stored shop info; the type chooser's result updates the
	 * class and category fields but not this one.
	 */
	private String shopTypeId;//商铺类型id
	private String shopClassId;//商铺二级分类id
	private String shopCategoryId;//是商铺三级分类id
	
	private String shopTypeName;//商铺类型名称
	private String shopClassName;//商铺二级分类名称
	private String shopCategoryName;//是商铺三级分类名称
	
	@ViewInject(R.id.shopname_et)
	private TextView shopname_et;
	@ViewInject(R.id.shop_type_tv)
	private TextView shop_type_tv;
	@ViewInject(R.id.shop_address_tv)
	private TextView shop_address_tv;
	@ViewInject(R.id.shop_phone_et)
	private TextView shop_phone_et;
	@ViewInject(R.id.decs_et)
	private EditText decs_et;
	@ViewInject(R.id.getADspic_ll)
	private LinearLayout getADspic_ll;
	@ViewInject(R.id.addshop_commit_bt)
	private Button addshop_commit_bt;
	@ViewInject(R.id.scope_tv)
	private TextView scope_tv;
	// 本地图片
	private String localImage;
	/**
	 * Target file for the cover image. It stays null until the user picks a source in the photo
	 * popup, and setServiceShop falls back to a default file while it is null or empty.
	 */
	private File adFile;
	@ViewInject(R.id.ad_pic_iv)
	private ImageView ad_pic_iv;
	
	/**
	 * Bitmap returned in the crop result's extras, then compressed into adFile.
	 */
	private Bitmap mChangeHead;

	@ViewInject(R.id.begin_time_tv)
	private TextView begin_time_tv;
	@ViewInject(R.id.end_time_tv)
	private TextView end_time_tv;
	
	@ViewInject(R.id.wechat_pay_ll)
	private LinearLayout wechat_pay_ll;
	@ViewInject(R.id.alipay_ll)
	private LinearLayout alipay_ll;
	@ViewInject(R.id.balance_pay_ll)
	private LinearLayout balance_pay_ll;
	@ViewInject(R.id.daopay_ll)
	private LinearLayout daopay_ll;
	
	
	@ViewInject(R.id.wechat_pay_iv)
	private ImageView wechat_pay_iv;
	@ViewInject(R.id.alipay_iv)
	private ImageView alipay_iv;
	@ViewInject(R.id.balance_pay_iv)
	private ImageView balance_pay_iv;
	@ViewInject(R.id.daopay_iv)
	private ImageView daopay_iv;
	
	//[余额，微信，支付宝，到店支付]
	//-1未选中，选中时为其下标
	int[] pays = {-1,-1,-1,-1};
	
	/**
	 * The camera and gallery request codes both lead into startPhotoZoom in onActivityResult.
	 */
	public final static int CAMERE_REQUESTCODE = 300;
	public final static int PIC_REQUESTCODE = 200;

	/**
	 * Request codes for the three chooser screens; onActivityResult tells their results apart by
	 * these values.
	 */
	public static int SCOPECHOOSE_RESQUEST_CODE = 111;
	public static int TYPECHOOSE_RESQUEST_CODE = 112;
	public static int CITYCHOOSE_REQUEST_CODE = 113;
	
	
	
	
	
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
	
	/**
	 * Opening flags per weekday, 1 open and 0 closed. Index 6 (Sunday) is read from and written to
	 * the JSON key "w0", while indexes 0 to 5 use "w1" to "w6".
	 */
	private int[] weeks = {1,1,1,1,1,1,1};// 0周一 ， 6周日
	@ViewInject(R.id.week_ll)
	private LinearLayout week_ll;
	
	// 修改成功后延迟关闭页面
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated here instead of by layout id so it can be kept in layoutview.
		layoutview = LayoutInflater.from(this).inflate(
				R.layout.activity_alertshop1, null);
		setContentView(layoutview);
		// initView must run first because ViewUtils.inject fills the @ViewInject fields that
		// initData dereferences.
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		initTopBarForLeft("店铺设置");
		// Fills every @ViewInject field from the inflated layout.
		ViewUtils.inject(this);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// All clickable views share this activity as listener; onClick dispatches on the view id.
		shop_type_tv.setOnClickListener(this);
		addshop_commit_bt.setOnClickListener(this);
		scope_tv.setOnClickListener(this);
		shop_address_tv.setOnClickListener(this);

		week1_tv.setOnClickListener(this);
		week2_tv.setOnClickListener(this);
		week3_tv.setOnClickListener(this);
		week4_tv.setOnClickListener(this);
		week5_tv.setOnClickListener(this);
		week6_tv.setOnClickListener(this);
		week7_tv.setOnClickListener(this);
		
		ad_pic_iv.setOnClickListener(this);
		begin_time_tv.setOnClickListener(this);
		end_time_tv.setOnClickListener(this);
		
		
		
		wechat_pay_ll.setOnClickListener(this);
		alipay_ll.setOnClickListener(this);
		balance_pay_ll.setOnClickListener(this);
		daopay_ll.setOnClickListener(this);
		
		
		
		// Runs after the listeners are attached because it restores the saved payment methods
		// through performClick, which only updates pays and the check icons when a listener is
		// set.
		initShopData();
	}
	
	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	public void initShopData() {
		ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
		// Without stored shop info the screen closes and no field is filled.
		if(shopInfo == null){
			finish();
		}else {
			shopname_et.setText(shopInfo.getName()
					);
			// On load the label joins the type name and the category name; after a type choice,
			// onActivityResult shows class name and category name instead.
			shop_type_tv.setText(shopInfo.getShopTypeName()+"-"+shopInfo.getShopCategoryName());
			shopCategoryId = shopInfo.getShopCategoryId();
			shopTypeId =  shopInfo.getShopTypeId();
			shopClassId =  shopInfo.getShopClassId();
			
			shopTypeName = shopInfo.getShopTypeName();
			shopCategoryName = shopInfo.getShopCategoryName();
			shopClassName = shopInfo.getShopClassName() ;
			
			// scope_id is the service range id that is submitted; scope_distance is only the label
			// text.
			scope_id = shopInfo.getRange();
			scope_distance =  shopInfo.getReangName();
			scope_tv.setText(scope_distance);
			
			
			String opentime = shopInfo.getOpentime() ;
			
			provinceCode = shopInfo.getProvince() ;//省编码
			cityCode = shopInfo.getCity();//市区编号
			countyCode = shopInfo.getArea();//县区编号
			address = shopInfo.getAddress() ;
			
			//汉字
			provindeName = shopInfo.getProvinceName();
			cityName = shopInfo.getCityName();
			countyName = shopInfo.getAreaName();
			
			
			shop_phone_et.setText(shopInfo.getPhone()) ;
			// The address label is the province, city and area names followed by the detail
			// address, with no separators.
			shop_address_tv.setText(shopInfo.getProvinceName()+shopInfo.getCityName()+shopInfo.getAreaName()+address);
			decs_et.setText(shopInfo.getSummary());
			// The current cover is only displayed from its URL; adFile stays null unless the user
			// picks a new picture.
			MyApplication.getInstance().getImageLoader().displayImage(shopInfo.getTitpic(), ad_pic_iv, MyApplication.option1_1);
			
			
			// If opentime is not valid JSON, the whole block is skipped. All days then stay open,
			// the hours stay at 8:00 to 20:00 and the time labels keep their layout text.
			try {
				JSONObject opentime_json = new JSONObject(opentime);
				
				// A missing day key defaults to 1, so that day counts as open.
				weeks[0] = opentime_json.optInt("w1", 1); 
				weeks[1] = opentime_json.optInt("w2", 1);
				weeks[2] = opentime_json.optInt("w3", 1);
				weeks[3] = opentime_json.optInt("w4", 1);
				weeks[4] = opentime_json.optInt("w5", 1);
				weeks[5] = opentime_json.optInt("w6", 1);
				weeks[6] = opentime_json.optInt("w0", 1);
				
				// Only closed days are restyled; open days keep the style from the layout.
				if(weeks[0]==0) {
					week1_tv.setBackgroundResource(R.drawable.shape_box_grey);
					week1_tv.setTextColor(Color.parseColor("#999999"));
				}
				
				if(weeks[1]==0) {
					week2_tv.setBackgroundResource(R.drawable.shape_box_grey);
					week2_tv.setTextColor(Color.parseColor("#999999"));
				}
				
				if(weeks[2]==0) {
					week3_tv.setBackgroundResource(R.drawable.shape_box_grey);
					week3_tv.setTextColor(Color.parseColor("#999999"));
				}
				
				if(weeks[3]==0) {
					week4_tv.setBackgroundResource(R.drawable.shape_box_grey);
					week4_tv.setTextColor(Color.parseColor("#999999"));
				}
				
				if(weeks[4]==0) {
					week5_tv.setBackgroundResource(R.drawable.shape_box_grey);
					week5_tv.setTextColor(Color.parseColor("#999999"));
				}
				
				if(weeks[5]==0) {
					week6_tv.setBackgroundResource(R.drawable.shape_box_grey);
					week6_tv.setTextColor(Color.parseColor("#999999"));
				}
				
				if(weeks[6]==0) {
					week7_tv.setBackgroundResource(R.drawable.shape_box_grey);
					week7_tv.setTextColor(Color.parseColor("#999999"));
				}
				
				// Times are stored as "H:M", for example "8:0", which splits into "8" and "0" and
				// gives hour 8 and minute 0. The labels show the stored text unchanged.
				String st = opentime_json.optString("st", "8:0");
				String et = opentime_json.optString("et", "20:0");
				
				String[] sts = st.split(":");
				String[] ets = et.split(":");
				
				startTimeHour = Integer.valueOf(sts[0]);
				startTimeMinute = Integer.valueOf(sts[1]);
				endTimeHour = Integer.valueOf(ets[0]);
				endTimeMinute = Integer.valueOf(ets[1]);
				
				begin_time_tv.setText(st);
				end_time_tv.setText(et);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// payType is a comma list of method indexes. For example "0,3" clicks the balance row
			// and then the pay-at-shop row. Each click toggles its row, so a repeated index such
			// as "0,0" ends with the method unselected.
			String payType = shopInfo.getPayType();
			if(payType != null && !payType.equals("")){
				try {
					String[] splits = payType.split(",");
					if(splits.length > 0){
						for(String payId:splits){
							switch (payId) {
							// These index values match the pays slots that setServiceShop turns
							// back into payType.
							case "0":
								balance_pay_ll.performClick();
								break;
							case "1":
								wechat_pay_ll.performClick();
								break;
							case "2":
								alipay_ll.performClick();
								break;
							case "3":
								daopay_ll.performClick();
								break;
						default:
							break;
						}
						}
					}
					
				} catch (Exception e) {
				}
				
			}
			
			
			
			
			
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		int resId = v.getId();
		switch (resId) {
		// Opens the bottom popup to choose gallery or camera for the cover image.
		case R.id.ad_pic_iv:
			showPicPop();
			break;
		
		case R.id.shop_type_tv:// 商铺分类
			// The chooser receives the current class, category and type so it can show the
			// existing selection.
			startActivityForResult(new Intent(this,
					GetShopTypeActivity.class).putExtra("className", shopClassName).putExtra("classId", shopClassId).putExtra("categoryName", shopCategoryName).putExtra("categoryId", shopCategoryId).putExtra("typeId", shopTypeId),
					TYPECHOOSE_RESQUEST_CODE);
			break;
		case R.id.shop_address_tv:// 商铺地理
			// Sends both codes and names so the address chooser starts from the current address;
			// its result comes back under CITYCHOOSE_REQUEST_CODE.
			startActivityForResult(new Intent(this,GetShopAddressActivity.class).putExtra("provinceCode", provinceCode)
					.putExtra("cityCode", cityCode)
					.putExtra("countyCode", countyCode)
					.putExtra("provindeName", provindeName)
					.putExtra("cityName", cityName)
					.putExtra("countyName", countyName)
					.putExtra("address", address).putExtra("Type", "1"), CITYCHOOSE_REQUEST_CODE);
			
			
			
			break;
		case R.id.scope_tv:// 服务范围
			// Concatenating with "" turns a null scope_id into the text "null".
			startActivityForResult(new Intent(this,
					ChooseScopeActivity.class).putExtra("scope_id", ""+scope_id), SCOPECHOOSE_RESQUEST_CODE);
			break;
		case R.id.begin_time_tv://营业时间 开始
			// The picker opens at the current start time. Its callback stores the numeric hour and
			// minute used on submit and shows the picker's own string forms.
			TimeUtil.getTimeAction(this, startTimeHour, startTimeMinute , new TimeUtil.onGetTimeCommitListener() {
				
				@Override
				public void getTime(int getHour, int getMinute, String getHourStr, String getMinuteStr) {
					startTimeHour = getHour;
					startTimeMinute = getMinute;
					begin_time_tv.setText(getHourStr + ":" + getMinuteStr);
				}
			});
			break;
		case R.id.end_time_tv://营业时间 结束
			TimeUtil.getTimeAction(this,endTimeHour, endTimeMinute , new TimeUtil.onGetTimeCommitListener() {
				
				@Override
				public void getTime(int getHour, int getMinute, String getHourStr, String getMinuteStr) {
					endTimeHour = getHour;
					endTimeMinute = getMinute;
					end_time_tv.setText(getHourStr + ":" + getMinuteStr);
				}
			});
			break;
		
		// Each day toggles between 0 (grey, closed) and 1 (orange, open). A value other than 0 or
		// 1 read from the server is left unchanged by a click.
		case R.id.week1_tv://周
			if(weeks[0] == 0) {
				weeks[0] = 1;
				week1_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
				week1_tv.setTextColor(Color.parseColor("#FFFFFF"));
			}else if(weeks[0] == 1) {
				weeks[0] = 0;
				week1_tv.setBackgroundResource(R.drawable.shape_box_grey);
				week1_tv.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.week2_tv:
			if(weeks[1] == 0) {
				weeks[1] = 1;
				week2_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
				week2_tv.setTextColor(Color.parseColor("#FFFFFF"));
			}else if(weeks[1] == 1) {
				weeks[1] = 0;
				week2_tv.setBackgroundResource(R.drawable.shape_box_grey);
				week2_tv.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.week3_tv:
			if(weeks[2] == 0) {
				weeks[2] = 1;
				week3_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
				week3_tv.setTextColor(Color.parseColor("#FFFFFF"));
			}else if(weeks[2] == 1) {
				weeks[2] = 0;
				week3_tv.setBackgroundResource(R.drawable.shape_box_grey);
				week3_tv.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.week4_tv:
			if(weeks[3] == 0) {
				weeks[3] = 1;
				week4_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
				week4_tv.setTextColor(Color.parseColor("#FFFFFF"));
			}else if(weeks[3] == 1) {
				weeks[3] = 0;
				week4_tv.setBackgroundResource(R.drawable.shape_box_grey);
				week4_tv.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.week5_tv:
			if(weeks[4] == 0) {
				weeks[4] = 1;
				week5_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
				week5_tv.setTextColor(Color.parseColor("#FFFFFF"));
			}else if(weeks[4] == 1) {
				weeks[4] = 0;
				week5_tv.setBackgroundResource(R.drawable.shape_box_grey);
				week5_tv.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.week6_tv:
			if(weeks[5] == 0) {
				weeks[5] = 1;
				week6_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
				week6_tv.setTextColor(Color.parseColor("#FFFFFF"));
			}else if(weeks[5] == 1) {
				weeks[5] = 0;
				week6_tv.setBackgroundResource(R.drawable.shape_box_grey);
				week6_tv.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.week7_tv:
			if(weeks[6] == 0) {
				weeks[6] = 1;
				week7_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
				week7_tv.setTextColor(Color.parseColor("#FFFFFF"));
			}else if(weeks[6] == 1) {
				weeks[6] = 0;
				week7_tv.setBackgroundResource(R.drawable.shape_box_grey);
				week7_tv.setTextColor(Color.parseColor("#999999"));
			}
			break;
		// The checks run in order, and the first failure shows its message and leaves the switch
		// without submitting.
		case R.id.addshop_commit_bt:// 提交
			// 再次验证信息
			String phone = shop_phone_et.getText().toString().trim();
			String summary = decs_et.getText().toString().trim();
			String name = shopname_et.getText().toString().trim();
			
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号码不能为空");
				break;
			}
			if (!PublicUtils.checkPhone(phone)) {
				showToast("手机号码不符合格式");
				break;
			}
			if (TextUtils.isEmpty(summary)) {
				showToast("店铺描述不能为空");
				break;
			}
			if (TextUtils.isEmpty(name)) {
				showToast("店铺名称不能为空");
				break;
			}
			if (TextUtils.isEmpty(scope_id)) {
				showToast("请选择服务范围");
				break;
			}
			if (TextUtils.isEmpty(shopCategoryId)) {
				showToast("请选择服务类型");
				break;
			}
			if (TextUtils.isEmpty(provinceCode) ||TextUtils.isEmpty(countyCode) || TextUtils.isEmpty(address)) {
				showToast("请填写地址");
				break;
			}
			// This check uses the untrimmed text, so the description needs at least 11 characters
			// including any surrounding spaces.
			if(decs_et.getText().toString().length() <=10){
				showToast("不能少于10个字符");
				break;
			}		
			
			
			// At least one payment slot must hold its index rather than -1.
			if(pays[0] == -1 && pays[1] == -1 && pays[2] == -1 && pays[3] == -1) {
				showToast("支付方式不能为空");
				break;
			}
			
			
			
			// Day flags are written as strings. weeks[6] goes to "w0", mirroring how initShopData
			// reads it.
			JSONObject opentime_json = new JSONObject();
			try {
				opentime_json.put("w1", ""+weeks[0]);
				opentime_json.put("w2", ""+weeks[1]);
				opentime_json.put("w3", ""+weeks[2]);
				opentime_json.put("w4", ""+weeks[3]);
				opentime_json.put("w5", ""+weeks[4]);
				opentime_json.put("w6", ""+weeks[5]);
				opentime_json.put("w0", ""+weeks[6]);
				
				// Hours and minutes are zero-padded, so 8 and 5 give "08:05" and 20 and 0 give
				// "20:00". initShopData parses both padded and unpadded forms.
				opentime_json.put("st", (startTimeHour < 10 ? "0"+startTimeHour : startTimeHour) + ":" + (startTimeMinute < 10 ? "0" + startTimeMinute : startTimeMinute));
				opentime_json.put("et", (endTimeHour < 10 ? "0" + endTimeHour : endTimeHour) + ":" + (endTimeMinute < 10 ? "0" + endTimeMinute : endTimeMinute));
				
			} catch (JSONException e) {
			}
			
			
			// adFile may still be null here; setServiceShop substitutes a default file.
			setServiceShop(shopTypeId,shopClassId,shopCategoryId,name, phone,
					summary, scope_id, opentime_json.toString(), provinceCode , cityCode,countyCode,address, adFile);
			break;
		
		// The check icon's visibility is the toggle state. pays[i] holds i while selected and -1
		// otherwise, in the order balance 0, WeChat 1, Alipay 2, pay at shop 3.
		case R.id.wechat_pay_ll:
			if(wechat_pay_iv.getVisibility() == View.INVISIBLE) {
				wechat_pay_iv.setVisibility(View.VISIBLE);
				pays[1] = 1;
			}else {
				wechat_pay_iv.setVisibility(View.INVISIBLE);
				pays[1] = -1;
			}
			break;
		case R.id.alipay_ll:
			if(alipay_iv.getVisibility() == View.INVISIBLE) {
				alipay_iv.setVisibility(View.VISIBLE);
				pays[2] = 2;
			}else {
				alipay_iv.setVisibility(View.INVISIBLE);
				pays[2] = -1;
			}
			break;
		case R.id.balance_pay_ll:
			if(balance_pay_iv.getVisibility() == View.INVISIBLE) {
				balance_pay_iv.setVisibility(View.VISIBLE);
				pays[0] = 0;
			}else {
				balance_pay_iv.setVisibility(View.INVISIBLE);
				pays[0] = -1;
			}
			break;
		case R.id.daopay_ll:
			if(daopay_iv.getVisibility() == View.INVISIBLE) {
				daopay_iv.setVisibility(View.VISIBLE);
				pays[3] = 3;
			}else {
				daopay_iv.setVisibility(View.INVISIBLE);
				pays[3] = -1;
			}
			
			break;
		
		
		default:
			break;
		}
	}
	
	
	
	/**
	 * 回调
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled chooser, camera or crop leaves every
		// field as it was.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == SCOPECHOOSE_RESQUEST_CODE) {
				// Both the submitted range id and its display label come back from the scope
				// chooser.
				scope_id =  data.getStringExtra("scope_id");
				scope_distance =  data.getStringExtra("scope_distance");
				
				scope_tv.setText(scope_distance);
			}else if(requestCode == TYPECHOOSE_RESQUEST_CODE){
				
				shopClassId = data.getStringExtra("classId");
				shopClassName = data.getStringExtra("className");
				shopCategoryId = data.getStringExtra("categoryId");
				shopCategoryName = data.getStringExtra("categoryName");
				// The label is built from the returned class and category names.
				shop_type_tv.setText(data.getStringExtra("className") + "-" + data.getStringExtra("categoryName"));
			}else if(requestCode == CITYCHOOSE_REQUEST_CODE){
				// The codes and names replace the current ones, and the label uses the chooser's
				// ready-made "allAddress" text.
				provinceCode = data.getStringExtra("provinceCode");
				cityCode = data.getStringExtra("cityCode");
				countyCode = data.getStringExtra("countyCode");
				provindeName = data.getStringExtra("provindeName");
				cityName = data.getStringExtra("cityName");
				countyName = data.getStringExtra("countyName");
				address = data.getStringExtra("address");
				
				shop_address_tv.setText(data.getStringExtra("allAddress"));
			}else if (requestCode == CAMERE_REQUESTCODE) {
				// The camera wrote its photo into adFile through EXTRA_OUTPUT, so the crop step
				// starts from that file.
				if (adFile != null && adFile.exists()) {
					startPhotoZoom(Uri.fromFile(new File(adFile
							.getAbsolutePath())));
				}
			} else if (requestCode == PIC_REQUESTCODE) {
				// Gallery results carry the picked image's URI in the intent data.
				if (data != null) {
					Uri selectedImage = data.getData();
					startPhotoZoom(selectedImage);
				}
			}else if (requestCode == CROP_PICTURE) {
				if (data != null) {
					// The cropped bitmap arrives in the result extras because startPhotoZoom sets
					// return-data.
					setPicToView(data);
				}
			}
		}
	}
	
	
	
	/**
	 * 提交店铺设置
	 */
	public void setServiceShop(String shopTypeId,String shopClassId,String shopCategoryId,String name, String phone,
			String summary, String range, String opentime,  String province, String city,String area,String address, File adFile) {
		// The progress bar is hidden again in both callbacks.
		showProgressBar(true);
		
		// Builds payType from the selected slot indexes. For example pays {0,-1,-1,3} gives "0,3".
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < pays.length;i++) {
			if(pays[i] !=-1) {
				if(sb.length() > 0) {
					sb.append(",");
				}
				sb.append(i);
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopTypeId", shopTypeId);
		map.put("shopClassId", shopClassId);
		map.put("shopCategoryId", shopCategoryId);
		map.put("name", name);
		map.put("phone", phone);
		map.put("summary", summary);
		map.put("range", range);//服务范围id
		map.put("opentime", opentime);//营业时间json
		map.put("province", province);
		map.put("city", city);//市
		map.put("area", area);//区
		map.put("address", address);//详细地址
		
		//选中的支付方式下标，逗号分隔
		if(!sb.toString().equals("")) {
			map.put("payType", sb.toString());
		}
		
		LogUtil.e(TAG, "payType="+sb.toString());

		Map<String, File> fileMap = new HashMap<String, File>();
		// The image part is always sent. When no picture was picked or the file is empty, a file
		// named adfile.png under FileUtil.SDPATH is used instead.
		fileMap.put("titpic",  ( adFile == null || adFile.length() < 1 ) ? FileUtil.getOrCreateFile(FileUtil.SDPATH + "adfile.png") :adFile);
		// Sends the fields and the image as an upload; only the callback continues the flow.
		HttpUtil.uploadFile(UrlsConstant.SET_SERVICESHOP_URL, map, fileMap,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("设置店铺返回信息", responseInfo.result);
						JSONObject info_json;
						try {
							info_json = new JSONObject(responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							// Status 1 leads to a refetch of the shop, -91 sends the user to log
							// in again, and any other status shows the server's msg. The default
							// msg is used only when the key is missing.
							if (status == 1) {
								// 刷新店铺信息
								getCurrentShopInfo();
							}else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(AlertShop1Activity.this);
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
						}catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// A transport failure only shows a generic message; the screen stays open
						// for a retry.
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e("code=" + exception.getExceptionCode());
					}
				});

	}
	
	
	
	/**
	 * 获取当前店铺信息
	 */
	public void getCurrentShopInfo() {
		// Called only after a successful save; it reloads the whole shop so MyApplication holds
		// the server's version.
		showProgressBar(true);
		// The request carries no parameters.
		HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_INFO, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e("我的 商铺信息返回信息",
								responseInfo.result);
						JSONObject info_json;
						try {

							info_json = new JSONObject(responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg", "无法连接，请检查网络设置");
							if (status == 1) {
								ShopInfo shopInfo = new ShopInfo();
								// "data" is read as a string and parsed again. A missing key gives
								// "", whose parse throws and is caught below, so nothing is stored
								// in that case.
								JSONObject data_json = new JSONObject(
										info_json.optString("data"));
								// 保存商铺数据
								shopInfo.setShopId(data_json.optString("shopId"));
								shopInfo.setName(data_json
										.optString("name"));
								shopInfo.setGrade(data_json
										.optString("grade"));
								shopInfo.setShopTypeId(data_json
										.optString("shopTypeId"));
								shopInfo.setShopTypeName(data_json
										.optString("shopTypeName"));
								shopInfo.setShopClassId(data_json
										.optString("shopClassId"));
								shopInfo.setShopClassName(data_json
										.optString("shopClassName"));
								shopInfo.setShopCategoryId(data_json
										.optString("shopCategoryId"));
								shopInfo.setShopCategoryName(data_json
										.optString("shopCategoryName"));
								shopInfo.setStatus(data_json
										.optInt("status"));
								shopInfo.setSummary(data_json
										.optString("summary"));
								shopInfo.setPic(data_json
										.optString("pic"));
								shopInfo.setTitpic(data_json
										.optString("titpic"));
								shopInfo.setScore(data_json
										.optString("score"));
								
								shopInfo.setProvince(data_json
										.optString("province"));
								shopInfo.setProvinceName(data_json
										.optString("provinceName"));
								shopInfo.setCity(data_json
										.optString("city"));
								shopInfo.setCityName(data_json
										.optString("cityName"));
								shopInfo.setArea(data_json
										.optString("area"));
								shopInfo.setAreaName(data_json
										.optString("areaName"));
								
								shopInfo.setAddress(data_json
										.optString("address"));
								shopInfo.setRange(data_json
										.optString("range"));
								shopInfo.setReangName(data_json
										.optString("reangName"));
								shopInfo.setPhone(data_json
										.optString("phone"));
								shopInfo.setOpentime(data_json
										.optString("opentime"));
								shopInfo.setBalance(data_json
										.optDouble("balance"));
								shopInfo.setCommentCount(data_json
										.optString("commentCount"));
								
								shopInfo.setLicense(data_json.optString("license"));
								
								
								shopInfo.setBalance(data_json.optDouble("balance"));
								
								// 商铺权限
								ArrayList<FunctionBean> newBeans = new ArrayList<FunctionBean>();
								JSONArray pri_array = data_json
										.optJSONArray("shopPrivList");
								if (pri_array != null
										&& pri_array.length() > 0) {
									for (int i = 0; i < pri_array.length(); i++) {
										JSONObject pri_json = (JSONObject) pri_array
												.get(i);
										FunctionBean bean = new FunctionBean();
										bean.setName(pri_json
												.optInt("name"));
										if (pri_json.optInt("status") == -1) {
											continue;
										}
										bean.setStatus(pri_json
												.optInt("status"));
										newBeans.add(bean);
									}
								}

								// Replaces the stored shop info. Other screens learn of it through
								// ChangeShopInfoEvent.
								shopInfo.setPriList(newBeans);
								MyApplication.getInstance().setShopInfo(
										shopInfo);
								showToast("修改成功");
								EventBus.getDefault().post(new ChangeShopInfoEvent(true));
								// The screen closes 500 ms after the event is posted, on the
								// main-thread handler.
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 500);

							}else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(AlertShop1Activity.this);
							}  else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e("code=" + exception.getExceptionCode());
					}
				});
	}

	
	
	
	
	/**
	 * 图片选格式弹出框
	 */
	private void showPicPop() {
		// The popup is as wide as the window, sizes its height to content and is shown at the
		// bottom of layoutview.
		View view = getLayoutInflater().inflate(R.layout.pop_choose_photo,
				null);
		Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
		Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
		Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);

		final PopupWindow window = new PopupWindow(view,
				(int) PixelUtil.getWindowWid(this),
				LayoutParams.WRAP_CONTENT);

		window.setContentView(view);
		window.setAnimationStyle(R.style.ButtomInOutAnim);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0xffdfdfdf));
		window.showAtLocation(layoutview, Gravity.BOTTOM, 0, 0);
		photostore_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each pick gets a new file named "head", then the current milliseconds, then
				// ".png". The gallery path needs this file too, because setPicToView writes the
				// cropped bitmap into it.
				localImage = "head" + System.currentTimeMillis() + ".png";
				adFile = FileUtil.getOrCreateFile(localImage);
				selectPicFromLocal();
				window.dismiss();
			}
		});

		takephoto_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				localImage = "head" + System.currentTimeMillis() + ".png";
				// The file must exist before the camera starts, since its URI is passed as
				// EXTRA_OUTPUT.
				adFile = FileUtil.getOrCreateFile(localImage);
				selectPicFromCamera();
				window.dismiss();
			}
		});

		cancel_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				window.dismiss();
			}
		});
	}
	
	/**
	 * 相机
	 */
	public void selectPicFromCamera() {
		// Without external storage the camera is not started, and adFile keeps the file created in
		// the popup.
		if (!FileUtil.isSDcardExist()) {
			showToast("SD卡不存在，不能拍照");
			return;
		}
		// The camera saves the full photo into adFile, and onActivityResult then crops it.
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(adFile)),
				CAMERE_REQUESTCODE);
	}

	/**
	 * 本地选择
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// 4.4及以上系统使用这个方法处理图片
		if (Build.VERSION.SDK_INT < 19) {
			// Below API 19 a generic content picker filtered to images is used; newer versions
			// pick directly from the external image store.
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		// The result comes back under PIC_REQUESTCODE and goes to startPhotoZoom.
		startActivityForResult(intent, PIC_REQUESTCODE);
	}

	/**
	 * 设置图片
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Reads the bitmap from the "data" extra. Without extras nothing happens and the displayed
		// image is unchanged.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			mChangeHead = extras.getParcelable("data");
			try {
				if (mChangeHead == null) {
					LogUtil.i("ME", "获取headImg为空");
				} else {
					// The bitmap is written only into an existing adFile, as a JPEG at quality
					// 100, even though the file name ends in ".png".
					if (adFile != null && adFile.exists()) {
						FileOutputStream fos = new FileOutputStream(adFile);
						mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100,
								fos);
						fos.close();

						LogUtil.e("ME", "上传图片");
						LogUtil.e("ME", "图片大小=" + adFile.length()
								+ "::::文件名字" + adFile.getAbsolutePath());
						// 获取图片
						if (adFile.length() > 0) {
							Bitmap bitmap = BitmapFactory
									.decodeStream(new FileInputStream(adFile));
							ad_pic_iv.setImageBitmap(bitmap);
						}
					} else {
						LogUtil.i("ME", "cameraFile为空或不存在");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 手动裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks for a crop at a 2:1 aspect ratio with a 500 by 250 output. return-data makes the
		// result come back as a bitmap extra, which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		intent.setFlags(262144);
		startActivityForResult(intent, CROP_PICTURE);
	}
	
	
	
	/**
	 * The defaults of 8:00 to 20:00 match the "st" and "et" fallbacks in initShopData and are kept
	 * when the opening-time JSON cannot be parsed.
	 */
	private int startTimeHour = 8;
	private int startTimeMinute = 0;
	private int endTimeHour = 20;
	private int endTimeMinute = 0;
	/**
	 * Detail address without region names, sent as "address"; the commit check requires it to be
	 * non-empty.
	 */
	private String address;
	private String scope_distance;
	/**
	 * Service range id. It is null until set from shop info or the scope chooser, and the commit
	 * check rejects it when empty.
	 */
	private String scope_id;
	
	/**
	 * Region codes that are submitted. They are set from shop info or the address chooser, and the
	 * commit check requires the province and county codes.
	 */
	private String provinceCode;
	private String cityCode;
	private String countyCode;
	
	/**
	 * Region names, used only to seed the address chooser.
	 */
	private String provindeName;
	private String cityName;
	private String countyName;
	
	@SuppressWarnings("unused")
	public void onEventMainThread(KillEvent event){
		finish();
	}
	
}
