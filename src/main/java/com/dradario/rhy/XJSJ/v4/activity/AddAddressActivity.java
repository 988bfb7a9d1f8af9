/*
 * Lets the user enter a new delivery address and submit it to the server. On opening, the screen
 * starts an AMap location request; the first location result stops the client, and a successful
 * one is sent to a server lookup that fills in the province, city and district names and codes and
 * the detail address. Those six region fields are shared: the region picker launch and the submit
 * both read them. Submitting checks the inputs and posts them; on success it broadcasts the new
 * address id through EventBus and closes the screen, while status -91 sends the user to log in
 * again.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.GetCityActivity;
import com.dradario.rhy.XJSJ.v3.bean.AddressListInfo;
import com.dradario.rhy.XJSJ.v3.util.Event.AddressEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Type 添加收获地址
 */

public class AddAddressActivity extends BaseFragmentActivity implements View.OnClickListener {

    // 收货人
    @ViewInject(R.id.link_name_et)
    private ClearEditText link_name_et;
    // 手机号
    @ViewInject(R.id.phone_et)
    private ClearEditText phone_et;
    // 详细地址
    @ViewInject(R.id.address_detail_et)
    private ClearEditText address_detail_et;
    // 选择所在的区域
    @ViewInject(R.id.select_address_tv)
    private TextView select_address_tv;
    // 选择地址布局
    @ViewInject(R.id.select_address_ll)
    private LinearLayout select_address_ll;
    //定位
    @ViewInject(R.id.location_img)
    private ImageView location_img;
    // 设为默认
    @ViewInject(R.id.set_default_chkbox)
    private CheckBox set_default_chkbox;
    @ViewInject(R.id.add_address_btn)
    private Button add_address_btn;

    private AddressListInfo.AddressItemInfo mAddressInfo;
    private Boolean isDefault = false;
    /**
     * Created when the activity is constructed on the main thread, so the delayed finish posted
     * through it runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Region selection shared by the location lookup, which writes it, and by the picker launch
     * and the submit, which read it; the codes stay null until a lookup sets them.
     */
    private String provinceName, provinceCode, cityName, cityCode, districtName, districtCode;

    public AMapLocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ViewUtils.inject binds the @ViewInject
        // fields from it, and initData then uses those fields.
        setContentView(R.layout.activity_adddz);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("新增收货地址");
    }

    private void initData() {
        // Pre-fills the phone with the logged-in user's number; concatenating with an empty string
        // turns the value into text.
        phone_et.setText(MyApplication.getInstance().getUserInfo().getPhone() + "");
        select_address_ll.setOnClickListener(this);
        location_img.setOnClickListener(this);

        // 设为默认的chbox监听事件处理
        set_default_chkbox.setChecked(isDefault);
        set_default_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirrors the checkbox in isDefault, but the submit reads the checkbox state
                // directly.
                isDefault = b;
                if (isDefault) {
                    showToast("已设为默认地址");
                }
            }
        });

        // 添加收货地址
        add_address_btn.setOnClickListener(this);

        // 选择区域地址
        select_address_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current names and codes to the picker so it can open on the present
                // selection.
                GetCityActivity.startGetCityActivty(AddAddressActivity.this,
                        "1", provinceName,
                        provinceCode, cityName, cityCode, districtName, districtCode);
            }
        });
        // Starts locating as soon as the screen opens, so the region and detail address can be
        // filled without user action.
        location();
    }

    @Override
    @OnClick({R.id.select_address_ll, R.id.add_address_btn, R.id.location_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_address_ll:
                // Tapping the region row only hides the keyboard; the picker is opened by the text
                // view's own listener.
                PublicUtils.hideSoftInput(AddAddressActivity.this);
                break;
            case R.id.add_address_btn:
                AddNewAddress();
                break;
            case R.id.location_img:
                location();
                break;
        }

    }

    /**
     * 添加新收货地址
     */
    private void AddNewAddress() {
        String linkMan = link_name_et.getText().toString().trim();
        String phone = phone_et.getText().toString().trim();
        String address = address_detail_et.getText().toString().trim();
        // Checks run in this order and only the first failure shows a toast; nothing is sent until
        // every field passes.
        if (TextUtils.isEmpty(linkMan)) {
            showToast("收货人姓名不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(address)) {
            showToast("详细地址不能为空");
        } else if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(districtCode)) {
            showToast("省市区不能为空");
        } else {
            showProgressBar(true);
            Map<String, String> map = new HashMap<>();
            // The typed name is sent exactly as entered.
            map.put("linkman", linkMan);
            map.put("phone", phone);
            map.put("proviance", provinceCode);
            map.put("city", cityCode);
            map.put("area", districtCode);
            // The detail address is sent exactly as entered, like the name.
            map.put("address", address);
            // The server takes the default flag as the string "1" or "0", read from the checkbox
            // at submit time.
            map.put("isDefault", (set_default_chkbox.isChecked() ? "1" : "0"));
            HttpUtil.doPostRequest(UrlsConstant.ADD_ADDRESS, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The progress bar is hidden before parsing, so it also goes away when the
                    // reply is not valid JSON and only a stack trace is printed.
                    showProgressBar(false);
                    LogUtil.e("添加地址信息", responseInfo.result);

                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        // If the reply has no msg, the network error text is shown instead.
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            String userAddressId = info_json.optJSONObject("data").optString("userAddressId");
                            showToast("添加成功");
                            // Other screens receive the new id through this EventBus event.
                            EventBus.getDefault().post(new AddressEvent(userAddressId));
                            // The screen closes 500 ms after success rather than at once, so the
                            // toast is shown while it is still open.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AddAddressActivity.this);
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
    }

    /*********************************定位*******************************/

    /**
     * 定位
     */
    public void location() {
        // Each call makes a new client and stores it in mLocationClient, so stopLocationListener
        // acts only on the most recent one.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result is ignored and leaves the client running; every non-null result,
                // success or error, reaches stopLocationListener below.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        LogUtil.e("高德定位信息=" + amapLocation.getAddress() + "<>" + amapLocation.getCountry() + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());
                        double latitude = amapLocation.getLatitude();
                        double longitude = amapLocation.getLongitude();
                        // Stores the coordinates as strings in shared preferences; commit writes
                        // them synchronously.
                        MyApplication.sp.edit().putString("latitude", latitude + "").putString("longitude", longitude + "").commit();
                        // Street plus street number, for example a street name followed by its
                        // number with no space, later becomes the detail address text.
                        final String address = amapLocation.getStreet() + amapLocation.getStreetNum();
                        getPriceInfoByLatLon(longitude + "", latitude + "", address);
                    } else {
                        LogUtil.e("高德定位失败", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    // With once-location off and a 2000 ms interval the client would keep
                    // reporting, so it is stopped after the first non-null result.
                    stopLocationListener();
                }
            }
        });
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Continuous mode; the callback stops the client itself, so in effect only one result is
        // used.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    public void stopLocationListener() {
        // Safe to call before location() has run or after the client has already stopped.
        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
        }
    }

    /**
     * 根据经纬度获取省市区信息
     */
    private void getPriceInfoByLatLon(String longitude, String latitude, final String address) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        HttpUtil.doPostRequest(UrlsConstant.GET_PRICEINFO_BY_LATLON_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("经纬度得到省市区信息地址信息", responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // The reply's data holds province, city and area objects, each with a name
                        // and an areaId; the areaId becomes the code that is submitted.
                        JSONObject province_json = data_json.optJSONObject("province");
                        JSONObject city_json = data_json.optJSONObject("city");
                        JSONObject area_json = data_json.optJSONObject("area");
                        // A part missing from the reply leaves the earlier value of that field in
                        // place rather than clearing it.
                        if (null != province_json) {
                            provinceName = province_json.optString("name");
                            provinceCode = province_json.optString("areaId");
                        }
                        if (null != city_json) {
                            cityName = city_json.optString("name");
                            cityCode = city_json.optString("areaId");
                        }
                        if (null != area_json) {
                            districtName = area_json.optString("name");
                            districtCode = area_json.optString("areaId");
                        }

                        // Names are joined with single spaces, for example province, city and
                        // district become "P C D".
                        select_address_tv.setText(provinceName + " " + cityName + " " + districtName);
                        // Replaces whatever the user typed in the detail field with the located
                        // street address.
                        address_detail_et.setText(address);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AddAddressActivity.this);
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

    /*************
     * 定位结束
     ********************/

    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
