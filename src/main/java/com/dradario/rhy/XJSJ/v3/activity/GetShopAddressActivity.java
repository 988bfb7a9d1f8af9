/*
 * Lets the user enter a shop address made of a province, city and county (each with a name and a
 * code) plus a street line. When it starts, the "Type" extra decides where those values come from:
 * "1" copies them from intent extras, and "2" posts coordinates to the server and fills them from
 * the reply. The name and code fields are shared state: they are written by onCreate or the server
 * reply, shown by initData, and read on submit. Submit either hands the values back to a caller
 * waiting for a result or posts them to the server itself. The location button opens the map
 * screen and closes this one. location() and stopLocationListener() run the AMap client as a pair,
 * but location() only logs what it finds.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.GouldMapActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地文编辑界面
 *
 */
public class GetShopAddressActivity extends BaseFragmentActivity implements View.OnClickListener {
    public String TAG = "GetShopAddressActivity";
    /**
     * The annotated views are null until ViewUtils.inject runs in initView, so nothing may touch
     * them before that call.
     */
    @ViewInject(R.id.address_et)
    private EditText address_et;
    @ViewInject(R.id.street_et)
    private EditText street_et;
    @ViewInject(R.id.submit_bt)
    private Button submit_bt;
    @ViewInject(R.id.location_iv)
    private LinearLayout location_iv;
    /*分别为存储省市县的名字和ID*/
    private String provindeName, cityName, countyName, provinceCode, cityCode,
            countyCode, address;
    /*定位*/
    public AMapLocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getshopaddress);

        Intent intent = this.getIntent();
        String Type = this.getIntent().getStringExtra("Type");
        // Any Type other than "1" or "2" leaves every name and code null, so the form opens blank.
        if (Type.equals("1")) {//从地址选择界面过来
            provinceCode = intent.getStringExtra("provinceCode");
            cityCode = intent.getStringExtra("cityCode");
            countyCode = intent.getStringExtra("countyCode");
            provindeName = intent.getStringExtra("provindeName");
            cityName = intent.getStringExtra("cityName");
            countyName = intent.getStringExtra("countyName");
            address = intent.getStringExtra("address");
        }else if(Type.equals("2")){//从定位的地址上设置
            String latitude = this.getIntent().getStringExtra("latitude");
            String longitude = this.getIntent().getStringExtra("longitude");

            // Longitude goes first to match the method's parameter order. The reply arrives later
            // and writes address_et and street_et, which hold views only after initView has run.
            getPriceInfoByLatLon(longitude,latitude);
        }

        // initView must come before initData because initData sets text and listeners on the
        // injected views.
        initView();
        initData();
    }

    private void initData() {
        // Null or empty parts become empty strings, but both separators are always kept. For
        // example "A", "B", "C" gives "A B C", while three nulls give two spaces. In onClick that
        // text trims to empty, so submit asks for a region to be chosen.
        address_et.setText((TextUtils.isEmpty(provindeName) ? "" : provindeName) + " " + (TextUtils.isEmpty(cityName) ? "" : cityName) + " " + (TextUtils.isEmpty(countyName) ? "" : countyName));
        street_et.setText(TextUtils.isEmpty(address) ? "" : address);

        address_et.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        location_iv.setOnClickListener(this);
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("填写地址");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_iv://地址搜索
                // This screen finishes itself, so the map screen is expected to reopen an address
                // screen with its result rather than return to this instance; a caller waiting for
                // the address gets it from that screen (the result is handed on).
                startActivity(new Intent(getBaseContext(), GouldMapActivity.class).putExtra("typeActivity", "2")
                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
                break;

            case R.id.submit_bt:
                // The street is checked before the region, so an empty street is reported first
                // even when both are missing.
                String street = street_et.getText().toString().trim();
                if (TextUtils.isEmpty(street)) {
                    showToast("街道地址不能为空");
                    return;
                }

                String s = address_et.getText().toString().trim();
                if (TextUtils.isEmpty(s)){
                    showToast("请选择省市信息");
                    return;
                }

                // getCallingActivity is non-null only when this screen was started for a result.
                // The codes in the result come from the fields, not from address_et, whose text is
                // never parsed. allAddress joins the trimmed region text and the street, e.g. "A B
                // C" and "Main St" give "A B C Main St".
                if (getCallingActivity() != null) {//开店等页面等着选好的地址，由它们提交
                    setResult(RESULT_OK, new Intent().putExtra("provinceCode", provinceCode).putExtra("cityCode", cityCode)
                            .putExtra("countyCode", countyCode).putExtra("provindeName", provindeName).putExtra("cityName", cityName)
                            .putExtra("countyName", countyName).putExtra("address", street).putExtra("allAddress", s + " " + street));
                    finish();
                    return;
                }
                // Without a caller waiting for the result, the address is saved directly to the
                // server using the stored codes.
                changeShopAddress(street);
                break;
            default:
                break;
        }
    }


    /**
     * 更换商铺地址
     *
     * @param parms
     */
    public void changeShopAddress(String parms) {
        // The progress bar shown here is hidden at the start of both callbacks. Any code that was
        // never set, such as when Type was neither "1" nor "2", is put into the map as null.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("address", parms);
        map.put("province", provinceCode);
        map.put("city", cityCode);
        map.put("area", countyCode);

        LogUtil.e("changeShopAddress", "" + map.toString());

        HttpUtil.doPostRequest(UrlsConstant.SET_SHOP_ATTRIBUTE_ADDRESS,
                map, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e(TAG, "店铺地址设置：" + responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(
                                    responseInfo.result);
                            // optInt yields 0 when "status" is absent, which falls to the generic
                            // branch. Only 1 counts as success and closes the screen, while -91
                            // shows the message and sends the user to log in again. The default
                            // text is shown only when the reply has no "msg".
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg",
                                    "无法连接，请检查网络设置");
                            if (status == 1) {
                                showToast("修改成功");
                                finish();

                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(GetShopAddressActivity.this);

                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String message) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e(TAG, "code=" + e.getExceptionCode());
                    }
                });

    }


    /**
     * Closes this screen whenever a KillEvent reaches this handler.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * 根据经纬度获得省市区的信息
     * @param longitude
     * @param latitude
     */
    private void getPriceInfoByLatLon(String longitude,String latitude) {
        // The request sends the coordinates, and a status-1 reply supplies province, city and area
        // objects, each with "name" and "areaId", plus a street "address".
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);

        HttpUtil.doPostRequest(UrlsConstant.GET_PRICEINFO_BY_LATLON_URL,
                map, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e(TAG,"经纬度得到省市区信息地址信息"+responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(
                                    responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg",
                                    "无法连接，请检查网络设置");
                            if (status == 1) {
                                JSONObject data_json = info_json.optJSONObject("data");
                                JSONObject province_json = data_json.optJSONObject("province");
                                JSONObject city_json = data_json.optJSONObject("city");
                                JSONObject area_json = data_json.optJSONObject("area");

                                // The street is always overwritten, and optString gives "" when
                                // the key is missing. Each region part is replaced only when its
                                // object is present, so a missing "city" keeps the earlier
                                // cityName and cityCode.
                                address = data_json.optString("address");
                                if (province_json != null) {
                                    provindeName = province_json.optString("name");
                                    provinceCode = province_json.optString("areaId");
                                }
                                if (city_json != null) {
                                    cityName = city_json.optString("name");
                                    cityCode = city_json.optString("areaId");
                                }
                                if (area_json != null) {
                                    countyName = area_json.optString("name");
                                    countyCode = area_json.optString("areaId");
                                }


                                // The text is rebuilt here because initData ran before this reply
                                // arrived and showed the fields while they were still empty. The
                                // format is the same one initData uses.
                                address_et.setText(
                                        (TextUtils.isEmpty(provindeName) ? "" : provindeName) + " "
                                                + (TextUtils.isEmpty(cityName) ? "" : cityName) + " "
                                                + (TextUtils.isEmpty(countyName) ? "" : countyName));
                                street_et.setText(TextUtils.isEmpty(address) ? "" : address);

                                LogUtil.e(TAG,"---------逆地址解析code"+provinceCode+"-----"+cityCode+"----------"+countyCode);

                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(GetShopAddressActivity.this);

                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String message) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }




    /**
     * Each call builds a new client. It asks for continuous high-accuracy fixes every 2000 ms with
     * address data, but the listener stops the client after the first callback, so in practice it
     * delivers one fix, which is only logged and never written to the form.
     */
    public void location() {
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LogUtil.e("高德定位信息="+amapLocation.getAddress()+"<>"+amapLocation.getCountry()+amapLocation.getProvince()+amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreet()+amapLocation.getStreetNum());
                    } else {
                        //定位失败
                        LogUtil.e("高德定位失败", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }

                    // Runs for errors as well as successes, so any non-null callback ends
                    // positioning. A null callback leaves the client running.
                    stopLocationListener();
                }
            }
        });

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置为连续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    /**
     * The null check covers calls made before location() has created a client. stopLocation is
     * called only while the client is started.
     */
    public void stopLocationListener() {
        if (mLocationClient != null)
            if (mLocationClient.isStarted())
                mLocationClient.stopLocation();
    }

}
