/*
 * Collects the region and street address for a new shop and sends the request that opens it. On
 * creation the "Type" extra picks the source of the location: "1" starts a device location fix,
 * and "2" uses latitude and longitude passed in the intent. Both paths end in a server lookup that
 * turns coordinates into province, city and district names and codes, which are kept in fields and
 * shown in the two inputs. Submitting checks both inputs, then posts the shop parameters from the
 * intent along with the stored codes. On status 1 it saves a ShopInfo on the application object,
 * asks for the full shop record and opens the shop manager screen. In all three server responses,
 * status -91 shows the message and calls re-login.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.GetCityActivity;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开店填写信息页面*/
public class OpenShopAddressActivity extends BaseFragmentActivity {
    /**
     * Log tag for the shop-opening and coordinate lookups; getCurrentShopInfo logs under its own
     * tags instead.
     */
    private static final String TAG = "OpenShopAddressActivity";

    /**
     * Shows the joined province, city and district names; the submit button refuses to go on while
     * this text is empty.
     */
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.rl_choice_area)
    RelativeLayout rlChoiceArea;
    /**
     * Holds the detailed street address; on submit its current text, not the address field, is
     * sent as "address".
     */
    @BindView(R.id.tv_openshop_address)
    EditText tvOpenshopAddress;
    /**
     * Read from the intent in initPriceData; only "1" and "2" start a lookup, and any other value
     * leaves the region empty until the user acts.
     */
    String Type;
    /**
     * The four values below are copied from the intent in initData and sent on submit as
     * shopClassId (zu), shopCategoryId (lei), name (shopname) and shopTypeId (shoptype).
     */
    String zu;
    String lei;
    String shopname;
    String shoptype;
    private String provinceName;

    /**
     * Set by the coordinate lookup and copied into the address input; the user may then edit that
     * input.
     */
    String address;

    private String cityName;
    /**
     * The codes are filled from intent extras for Type "1" and replaced by the lookup's areaId
     * values; submit appends "" to each, so an unset code is sent as the text "null".
     */
    private String provinceCode;
    private String cityCode;
    private String districtName;
    private String districtCode;
    private int startTimeHour = 8, startTimeMinute = 0;
    private int endTimeHour = 20, endTimeMinute = 0;
    /**
     * 高德定位
     */
    public AMapLocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initView because the location and lookup callbacks write to
        // tvArea and tvOpenshopAddress; initData runs afterwards, which is enough because its
        // values are read only on click.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openshopaddress);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initPriceData() {
        // Picks the region source. For Type "1" the intent's names and codes are stored, but a
        // successful fix and lookup overwrite them. For Type "2" the given coordinates go straight
        // to the lookup, with longitude passed first.
        Intent locationIntent = getIntent();
        Type = locationIntent.getStringExtra("Type");
        if (Type.equals("1")) {
            provinceName = locationIntent.getStringExtra("provinceName");
            provinceCode = locationIntent.getStringExtra("provinceCode");
            cityName = locationIntent.getStringExtra("cityName");
            cityCode = locationIntent.getStringExtra("cityCode");
            districtName = locationIntent.getStringExtra("districtName");
            districtCode = locationIntent.getStringExtra("districtCode");
            // Starts a device fix. Its callback finds the coordinates and then calls
            // getPriceInfoByLatLon itself.
            location();
        } else if (Type.equals("2")) {
            // Both coordinates are read as strings and forwarded unchanged as form values.
            String latitude = getIntent().getStringExtra("latitude");
            String longitude = getIntent().getStringExtra("longitude");
            getPriceInfoByLatLon(longitude, latitude);
        }


    }

    /**
     * 初始化 控件
     */
    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("填写地址");
        // Region loading starts here, during onCreate, so the first network or location callback
        // may arrive before initData has run.
        initPriceData();

    }

    /**
     * 读取开店参数
     */
    private void initData() {
        // These extras are needed only for the submit request and for forwarding to the map
        // screen.
        zu = getIntent().getStringExtra("zu");
        lei = getIntent().getStringExtra("lei");
        shopname = getIntent().getStringExtra("shopname");
        shoptype = getIntent().getStringExtra("shoptype");
        LogUtil.e("OpenShopAddressActivitytype", shoptype + "--------------------zu" + zu + "--------+lei" + lei + "--------+shopname" + shopname);
    }

    /**
     * label_left is bound here but has no case of its own, so it reaches default and does nothing
     * in this method.
     */
    @OnClick({R.id.iv_openshop_location, R.id.label_left, R.id.commit_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_openshop_location:
                // Asks for fine location with request code 100 and starts the map screen right
                // away, without waiting for the permission result. The map screen receives
                // typeActivity "1" and the four shop values.
                PermissionWen.needPermission(OpenShopAddressActivity.this, 100,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                startActivity(new Intent(getBaseContext(), GouldMapActivity.class).putExtra("typeActivity", "1")
                        .putExtra("shoptype", shoptype).putExtra("zu", zu).putExtra("lei", lei).putExtra("shopname", shopname));
                break;
            case R.id.commit_bt:
                // The region is checked before the address, so an empty region is reported first.
                // Each failed check shows a toast and returns before any request is made.
                String s = tvArea.getText().toString();
                String address = tvOpenshopAddress.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    showToast("请选择所属地区");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    showToast("请填写详细地址");
                    return;
                }

                // Parameter order maps shoptype to shopTypeId, zu to shopClassId and lei to
                // shopCategoryId, followed by the three region codes and the typed address.
                openServiceShop(shoptype, zu, lei, shopname, provinceCode + "", cityCode + "", districtCode + "", address);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the eight form values in one request. Status 1 saves a minimal ShopInfo and moves on
     * to the shop manager; -91 re-logs in; any other status shows the server message.
     */
    public void openServiceShop(String shopTypeId, String shopClassId, String shopCategoryId, String name, String province, String city, String area, String address) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopTypeId", shopTypeId);
        map.put("shopClassId", shopClassId);
        map.put("shopCategoryId", shopCategoryId);
        map.put("name", name);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("address", address);
        Log.e("map", map.toString() + "");
        HttpUtil.doPostRequest(UrlsConstant.ADD_SERVICESHOP_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress bar is hidden before parsing, so a body that fails to parse still
                // leaves the screen usable.
                showProgressBar(false);
                LogUtil.e(TAG, "开店铺返回信息:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when "status" is missing, which falls to the last branch. msg
                    // falls back to the network-error text when the server sends none.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Only shopId, name and grade are kept here; getCurrentShopInfo later
                        // replaces this object with the full record.
                        JSONObject data_json = info_json.optJSONObject("data");
                        ShopInfo shopInfo = new ShopInfo();
                        shopInfo.setShopId(data_json.optString("shopId"));
                        shopInfo.setName(data_json.optString("name"));
                        shopInfo.setGrade(data_json.optString("grade"));
                        // Stored before the follow-up request so that the application object
                        // already holds the new shop id while that request runs.
                        MyApplication.getInstance().setShopInfo(shopInfo);

                        // After a successful open, a second request fetches the full shop record;
                        // the dashboard (type=1) is started here only.
                        getCurrentShopInfo();//获取商铺信息
                        // Lets EventBus subscribers know the user's data changed now that the user
                        // owns a shop.
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));//更改用户信息
                        Bundle bd = new Bundle();
                        // Passed to ShopManagerNewActivity as the int extra "type".
                        bd.putInt("type", 1);

                        Intent intent = new Intent();
                        intent.setClass(OpenShopAddressActivity.this, ShopManagerNewActivity.class);// 跳转到商铺页面
                        intent.putExtras(bd);
                        startActivity(intent);
                        // Closes this screen once the manager is started; the follow-up request's
                        // callback may still arrive afterwards.
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(OpenShopAddressActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure hides the progress bar and shows the fixed network message;
                // the exception code goes only to the log.
                showProgressBar(false);
                LogUtil.e(TAG, "开店失败code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }


    /**
     * Posts with no form values. On status 1 it builds a complete ShopInfo, including the
     * privilege list, replaces the one stored on the application object and closes this screen.
     */
    public void getCurrentShopInfo() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_INFO, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("我的 商铺信息返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(
                                    responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                ShopInfo shopInfo = new ShopInfo();
                                // Parses "data" from its string form. When "data" is missing,
                                // optString returns "", the JSONObject constructor throws
                                // JSONException, and the catch below takes over.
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
                                shopInfo.setRange(data_json.optString("range"));
                                shopInfo.setReangName(data_json.optString("reangName"));
                                shopInfo.setAreaName(data_json.optString("areaName"));
                                shopInfo.setAddress(data_json.optString("address"));
                                shopInfo.setPhone(data_json.optString("phone"));
                                shopInfo.setOpentime(data_json.optString("opentime"));
                                shopInfo.setCommentCount(data_json.optString("commentCount"));
                                // optDouble gives NaN when "balance" is missing or not numeric.
                                shopInfo.setBalance(data_json.optDouble("balance"));
                                shopInfo.setLicense(data_json
                                        .optString("license"));
                                ArrayList<FunctionBean> newBeans = new ArrayList<>();
                                JSONArray pri_array = data_json
                                        .optJSONArray("shopPrivList");
                                // A missing or empty "shopPrivList" leaves newBeans empty, so the
                                // stored list is empty, not null.
                                if (pri_array != null && pri_array.length() > 0) {
                                    for (int i = 0; i < pri_array.length(); i++) {
                                        JSONObject pri_json = (JSONObject) pri_array
                                                .get(i);
                                        FunctionBean bean = new FunctionBean();
                                        // The privilege name is read as an int, not a string.
                                        bean.setName(pri_json.optInt("name"));
                                        // 跳过状态为 -1 的权限
                                        if (pri_json.optInt("status") != -1) {
                                            bean.setStatus(pri_json.optInt("status"));
                                            newBeans.add(bean);
                                        }
                                    }
                                }
                                shopInfo.setPriList(newBeans);

                                // Replaces the three-field ShopInfo that openServiceShop stored
                                // earlier.
                                MyApplication.getInstance().setShopInfo(shopInfo);

                                finish();

                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(OpenShopAddressActivity.this);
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
                        LogUtil.e("code=" + e.getExceptionCode());
                        showToast("无法连接，请检查网络设置");
                    }
                });
    }


    /**
     * 接收关闭页面事件
     */
    public void onEventMainThread(KillEvent event) {
        finish();// 关闭本页面
    }

    /**
     * Static helper that opens GetCityActivity with a tag and the current region names and codes,
     * for a result under request code 100. That is the same number used for the location
     * permission request in onClick.
     */
    public static void startGetCityActivty(Activity context,
                                           String locationtag, String provinceName,
                                           String provinceCode, String cityName,
                                           String cityCode, String districtName,
                                           String districtCode) {

        Intent intent = new Intent(context,
                GetCityActivity.class);
        intent.putExtra("Locationtag", locationtag);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("districtName", districtName);
        intent.putExtra("districtCode", districtCode);
        context.startActivityForResult(intent, 100);
    }


    /**
     * 定位、获取位置
     */
    public void location() {
        // Options below ask for repeated fixes every 2000 ms, with address data and mock locations
        // disabled. The listener stops the client after its first non-null callback, so in
        // practice at most one fix is used.
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location neither updates the screen nor stops the client, so updates keep
                // arriving until a non-null one comes.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LogUtil.e("高德定位信息=" + amapLocation.getAddress() + "<>" + amapLocation.getCountry()
                                + amapLocation.getProvince() + amapLocation.getCity()
                                + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());

                        // Coordinates become strings through concatenation, the form both shared
                        // preferences and the lookup request take.
                        String latitude = amapLocation.getLatitude() + "";// 获取纬度;
                        String longitude = amapLocation.getLongitude() + "";// 获取经度;
                        cityName = amapLocation.getCity();
                        provinceName = amapLocation.getProvince();
                        districtName = amapLocation.getDistrict();
                        // Saves the coordinates under both the plain and the "city" keys, plus the
                        // names, with commit(), which writes synchronously before returning.
                        MyApplication.sp.edit().putString("latitude", latitude + "").putString("longitude", longitude + "").putString("citylatitude", latitude + "")
                                .putString("citylongitude", longitude + "").putString("province", amapLocation.getProvince() + "").putString("city", amapLocation.getCity() + "")
                                .putString("district", amapLocation.getDistrict() + "").putString("citylongitude", longitude + "").commit();
                        // This " | " format is temporary: the lookup started below rewrites tvArea
                        // with space-separated names and the server's address.
                        tvArea.setText(provinceName + " | " + cityName + " | " + districtName);
                        // Pre-fills the address input with street and number; the lookup response
                        // may replace it.
                        tvOpenshopAddress.setText(amapLocation.getStreet() + amapLocation.getStreetNum());

                        // The fix gives names but no region codes, so the codes needed for submit
                        // come from this server lookup.
                        getPriceInfoByLatLon(longitude, latitude);
                    } else {
                        //定位失败
                        LogUtil.e("高德定位失败", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    // Runs after success and after an error code alike, so a failed fix is not
                    // retried.
                    stopLocationListener();
                }
            }
        });

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();


    }

    //停止定位
    public void stopLocationListener() {
        // Guards a call made before location() has created a client and a client that has already
        // stopped.
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
        }
    }

    /**
     * Takes longitude first, then latitude. On status 1 it overwrites each present level's name
     * and code and rewrites both inputs.
     */
    private void getPriceInfoByLatLon(String longitude, String latitude) {
        // 获取根据经纬度获取省市区。
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);

        HttpUtil.doPostRequest(UrlsConstant.GET_PRICEINFO_BY_LATLON_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "经纬度得到省市区信息地址信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(
                            responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // Each level is updated only if its object is present, so a missing city
                        // or area keeps whatever name and code the fields already held, such as
                        // the intent's values for Type "1".
                        JSONObject province_json = data_json.optJSONObject("province");
                        JSONObject city_json = data_json.optJSONObject("city");
                        JSONObject area_json = data_json.optJSONObject("area");
                        // optString gives "" when "address" is missing, so the address input is
                        // then cleared.
                        address = data_json.optString("address");
                        if (province_json != null) {
                            provinceName = province_json.optString("name");
                            provinceCode = province_json.optString("areaId");
                        }
                        if (city_json != null) {
                            cityName = city_json.optString("name");
                            cityCode = city_json.optString("areaId");
                        }
                        if (area_json != null) {
                            districtName = area_json.optString("name");
                            districtCode = area_json.optString("areaId");
                        }
                        // Empty names become "", but the spaces stay. For example, names "P", null
                        // and "D" display as "P  D", with two spaces.
                        tvArea.setText((TextUtils.isEmpty(provinceName) ? "" : provinceName) + " " + (TextUtils.isEmpty(cityName) ? "" : cityName) + " " + (TextUtils.isEmpty(districtName) ? "" : districtName));
                        // Overwrites any address the user already typed, since the callback can
                        // arrive after the user starts editing.
                        tvOpenshopAddress.setText(TextUtils.isEmpty(address) ? "" : address);
                        LogUtil.e(TAG, "地址你解析-------------" + provinceCode + "---districtName" + districtName);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(OpenShopAddressActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Hides the progress bar and shows the network message; the region fields keep
                // their earlier values.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

}
