/*
 * Lets the user step down a province, city and district list fetched from the server, then hands
 * the choice back. With Locationtag "1" the three chosen levels go back to the caller as the
 * activity result. With Locationtag empty or "0" (location mode), the chosen coordinates are saved
 * and a ChooseCityEvent is posted once a level-3 request returns no children. The field level
 * records the depth the list shows. getLocationDataByid sets level and refills areaBeans in place,
 * and AreaAdapter shares that list, so item clicks read the bean at the current depth. The intent
 * extras set by startGetCityActivty choose the starting depth, and the AMap client writes the
 * located city into the header.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AreaBean;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.Event.ChooseCityEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.categary.CityAdapter;
import com.dradario.rhy.XJSJ.v4.weiget.IndexBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCityActivity extends BaseFragmentActivity {
    @ViewInject(R.id.ib_index)
    private IndexBar ib_index;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv; // 行由 AreaAdapter（普通列表适配器）给出
    private PopupWindow mPopWindow;
    @ViewInject(R.id.choose_city)
    private TextView chooseCity;
    private AreaAdapter areaAdapter;
    /**
     * Shared by reference with areaAdapter; it is cleared and refilled rather than reassigned, so
     * the adapter always renders the current rows.
     */
    private ArrayList<AreaBean> areaBeans = new ArrayList<>();
    private String areaId = "";
    private String aresStr = "";
    /**
     * "1" makes a district click return the result to the caller. Empty or "0" selects location
     * mode, which shows location_ll, asks for the fine-location permission and ends by posting a
     * ChooseCityEvent.
     */
    private String Locationtag;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private CityAdapter mAdapter;
    @ViewInject(R.id.location_city_tv)
    private TextView location_city_tv;
    @ViewInject(R.id.city_name_tv)
    private TextView city_name_tv;
    /**
     * Receives the raw data array from requestData; the visible list is not built from it.
     */
    private JSONArray toArray;
    private String districtName;
    private String districtCode;
    @ViewInject(R.id.privince_name_tv)
    private TextView privince_name_tv;
    @ViewInject(R.id.back_province_tv)
    private TextView back_province_tv;
    @ViewInject(R.id.location_iv)
    private ImageView location_iv;
    @ViewInject(R.id.location_ll)
    private LinearLayout location_ll;
    /**
     * Delays finish() by 200 ms after the ChooseCityEvent is posted.
     */
    private final Handler mHandler = new Handler();
    public AMapLocationClient mLocationClient = null;
    private static final String TAG = "GetCityActivity";
    /**
     * selectLat and selectLon are captured as strings when a district is clicked in location mode.
     * They are committed to preferences only if that district then returns no children.
     */
    private String selectLat;
    private String selectLon;
    private static final int CODE_PERMISSION = 1;
    /**
     * Set by getLocationDataByid as soon as a request is sent, not when its response arrives.
     */
    private String level = "1"; // 列表当前的级别：1 省，2 市，3 区县

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcity);
        // initView reads the intent and issues the first list request. location() starts the AMap
        // client at once, and permission success starts it again.
        initView();
        location();
        initData();


    }


    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("选择城市");
        areaAdapter = new AreaAdapter(this, areaBeans);
        listview_lv.setAdapter(areaAdapter);
        // 选省列出其市，选市列出其区县，选区县则把省市区交回打开本页的页面
        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes areaBeans directly, which holds because the adapter
                // displays this same list.
                AreaBean bean = areaBeans.get(position);
                if (level.equals("1")) {
                    provinceName = bean.getName();
                    provinceCode = bean.getAreaId();
                    // A province click requests the cities whose fid is that province's code,
                    // moving the list to level "2". A city click below does the same for districts
                    // at level "3".
                    getLocationDataByid(provinceName, provinceCode, "2");
                } else if (level.equals("2")) {
                    cityName = bean.getName();
                    cityCode = bean.getAreaId();
                    getLocationDataByid(cityName, cityCode, "3");
                } else if ("1".equals(Locationtag)) {
                    setResult(RESULT_OK, new Intent().putExtra("provinceName", provinceName).putExtra("provinceCode", provinceCode)
                            .putExtra("cityName", cityName).putExtra("cityCode", cityCode)
                            .putExtra("districtName", bean.getName()).putExtra("districtCode", bean.getAreaId()));
                    finish();
                } else {
                    selectLat = bean.getLatitude() + "";
                    selectLon = bean.getLongitude() + "";
                    getLocationDataByid(bean.getName(), bean.getAreaId(), "3");
                }
            }
        });
        back_province_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending no fid reloads the top level and clears both header labels.
                getLocationDataByid("", "", "1");
            }
        });
        initPriceData();

    }

    private void initPriceData() {
        Intent locationIntent = getIntent();
        Locationtag = locationIntent.getStringExtra("Locationtag");
        provinceName = locationIntent.getStringExtra("provinceName");
        provinceCode = locationIntent.getStringExtra("provinceCode");
        cityName = locationIntent.getStringExtra("cityName");
        cityCode = locationIntent.getStringExtra("cityCode");
        districtName = locationIntent.getStringExtra("districtName");
        districtCode = locationIntent.getStringExtra("districtCode");
        // Location mode is the default when no tag is passed.
        if ((TextUtils.isEmpty(Locationtag) || Locationtag.equals("0"))) {
            location_ll.setVisibility(View.VISIBLE);
            PermissionWen.needPermission(this,100, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            location_ll.setVisibility(View.GONE);
        }
        //根据下属级别判断加载一级市还是二级市
        if (TextUtils.isEmpty(cityCode)) {//cityCode没有数据
            if (TextUtils.isEmpty(provinceCode)) {//无任何数据
                getLocationDataByid("", "", "1");
            } else {//有省的数据,无市的数据
                getLocationDataByid(provinceName, provinceCode, "2");
            }
        } else {
            privince_name_tv.setText(provinceName);
            getLocationDataByid(cityName, cityCode, "3");
        }
    }

    //定位获取城市名称和所属地区
    private void requestCityData() {
        // The lookups fall back in turn. The "citylongitude" saved by a district choice wins, then
        // "longitude", then the literal default. Latitude below follows the same chain.
        String longitude = MyApplication.sp.getString("citylongitude", MyApplication.sp.getString("longitude", "113.88953688826156"));
        String latitude = MyApplication.sp.getString("citylatitude", MyApplication.sp.getString("latitude", "22.560045872900677"));
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        Log.e("map", longitude + "--------------" + latitude);
        HttpUtil.doPostRequest(UrlsConstant.PUBLIC_GET_DODE_BY_ADDRESS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetCityActivity.this.showProgressBar(false);
                LogUtil.e("经纬度得到省市区信息地址信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // On success, the city's areaId is taken from data.city and its children are
                    // fetched through requestData. A missing areaId raises a JSONException, which
                    // is only printed.
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        JSONObject province_json = data_json.optJSONObject("province");
                        JSONObject city_json = data_json.optJSONObject("city");
                        JSONObject area_json = data_json.optJSONObject("area");
                        areaId = city_json.getString("areaId");
                        requestData(areaId);
                    } else if (status == -91) {
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                GetCityActivity.this.showProgressBar(false);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        getAllCity();
    }


    /**
     * 根据fid请求的区域
     *
     * @param fid
     */
    private void requestData(String fid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", fid);
        HttpUtil.doPostRequest(UrlsConstant.GET_ALLAREALIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetCityActivity.this.showProgressBar(false);
                LogUtil.e("获取地址列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Only stores the array; neither areaBeans nor the adapter change here.
                        toArray = info_json.getJSONArray("data");
                    } else if (status == -91) {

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
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Starts the picker for a result with request code 100. The caller receives the province, city
     * and district extras only when Locationtag is "1" and a district is clicked.
     */
    public static void startGetCityActivty(Activity context, String Locationtag
            , String provinceName, String provinceCode, String cityName, String cityCode
            , String districtName, String districtCode) {
        Intent intent = new Intent(context, GetCityActivity.class);
        intent.putExtra("Locationtag", Locationtag);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("districtName", districtName);
        intent.putExtra("districtCode", districtCode);
        context.startActivityForResult(intent,100);
    }

    //-------------------------------------高德定位--------------------------------------------------------------------
    /**
     * 定位操作
     */
    public void location() {
        // location() can run twice (onCreate and permission success), so any existing client is
        // destroyed before a new one replaces it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        String latitude, longitude;
                        latitude = amapLocation.getLatitude() + "";
                        longitude = amapLocation.getLongitude() + "";
                        String cityInfo = amapLocation.getCity();//当前城市
                        // The header prefers the districtName passed in the intent when it is set
                        // and differs from the located city; otherwise it shows the located city.
                        if (TextUtils.isEmpty(districtName) || districtName.equals(cityInfo)) {//与数据地址同
                            location_city_tv.setText(cityInfo);
                        } else {//不同
                            location_city_tv.setText(districtName);
                        }
                        city_name_tv.setText(cityInfo);
                    } else {
                        LogUtil.e("GetCityActivity高德定位失败", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    // Any non-null callback, success or error, stops the client. Although the
                    // options ask for continuous updates every 2000 ms, only the first reported
                    // location is handled.
                    stopLocationListener();
                }

            }

        });
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Continuous mode with a 2-second interval; the listener above stops it after the first
        // report.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 停止高德定位监听
     */
    public void stopLocationListener() {
        // Skips stopLocation when the client was already stopped or destroyed.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the field makes a later stopLocationListener call do nothing.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    public void getLocationDataByid(String placeName, String areaid, String taaag) {
        // The progress bar is hidden in both onSuccess and onFailure.
        showProgressBar(true);
        level = taaag;
        Map<String, String> map = new HashMap<String, String>();
        // Level "1" sends an empty map. Levels "2" and "3" send the parent's areaid as fid and
        // update the matching header label; level "3" leaves the province label as it was.
        if (taaag.equals("1")) {
            privince_name_tv.setText("");
            city_name_tv.setText("");
        } else if (taaag.equals("2")) {
            map.put("fid", areaid);
            privince_name_tv.setText(placeName);
            city_name_tv.setText("");
        } else if (taaag.equals("3")) {
            map.put("fid", areaid);
            city_name_tv.setText(placeName);
        }
        HttpUtil.doPostRequest(UrlsConstant.GET_ALLAREALIST_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetCityActivity.this.showProgressBar(false);
                LogUtil.e("GetCityActivity获取地址列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // data 是地区数组（与 requestData 及其他调用方读的相同）
                        ArrayList<AreaBean> newBeans = JsonUtil.json2beans(info_json.optString("data", "[]"), AreaBean.class);
                        areaBeans.clear();
                        areaBeans.addAll(newBeans);
                        areaAdapter.notifyDataSetChanged();
                        // An empty level-3 reply in location mode marks the clicked place as a
                        // leaf. The saved coordinates are committed, so requestCityData later
                        // reads them as citylatitude and citylongitude. The place name is posted
                        // in a ChooseCityEvent with an empty second argument, and the screen
                        // finishes 200 ms later.
                        if ((TextUtils.isEmpty(Locationtag) || Locationtag.equals("0")) && taaag.equals("3") && areaBeans.size() == 0) {//如果返回的集合中没有数据则发送广播
                            MyApplication.sp.edit()
                                    .putString("citylatitude", selectLat)
                                    .putString("citylongitude", selectLon)
                                    .commit();
                            EventBus.getDefault().post(new ChooseCityEvent(placeName, ""));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GetCityActivity.this.finish();
                                }
                            }, 200);

                        }
                    } else if (status == -91) {

                    } else {
                        // Any status other than 1 or -91 shows the server message; -91 is silent
                        // and leaves the list as it was.
                        showToast(msg);
                    }
                } catch (JSONException e) {

                } catch (Exception e) {
                    // A JSONException is swallowed silently; other exceptions are only printed, so
                    // the list stays unchanged in both cases.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The list keeps its old rows, but level has already moved to the requested depth.
                GetCityActivity.this.showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("GetCityActivitycode=" + e.getExceptionCode());
            }
        });
    }


    /**
     * 权限获取成功调用方法
     */
    @PermissionSuccess(requestCode = 100)
    private void onPermissionSuccess() {
        // After the permission is granted, the location client is rebuilt and started again.
        location();
    }

    /**
     * 权限获取失败调用方法
     */
    @PermissionFail(requestCode = 100)
    private void onPermissionFail() {
        // Location stays unavailable; the header keeps whatever it already showed.
        showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionWen, which works with the request code 100 used in
        // needPermission and on the annotated handlers above.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 获取城市列表（区域）
     */
    public void getAllCity() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // Sends no parameters; the response is only logged and nothing on screen changes.
        HttpUtil.doPostRequest(UrlsConstant.GET_ALLCITY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetCityActivity.this.showProgressBar(false);
                LogUtil.e("GetCityActivity获取所有城市的信息", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                GetCityActivity.this.showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("GetCityActivitycode=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Renders each AreaBean's name in item_getprice_layout, reading from the same list instance
     * the activity refills.
     */
    public class AreaAdapter extends BaseArrayListAdapter {
        private ArrayList<AreaBean> beans;

        public AreaAdapter(Context context, ArrayList<AreaBean> beans) {
            super(context, beans);
            this.beans = beans;
        }

        @Override
        public int getContentView() {
            return R.layout.item_getprice_layout;
        }

        @Override
        public void onInitView(View convertView, int position) {
            // Position comes from the base adapter over the same list, so it matches the indexes
            // used in the item-click handler.
            AreaBean bean = beans.get(position);
            TextView area_name_tv = get(convertView, R.id.area_name_tv);
            area_name_tv.setText(bean.getName());
        }
    }
}
