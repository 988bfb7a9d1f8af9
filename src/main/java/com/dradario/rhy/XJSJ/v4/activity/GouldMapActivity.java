/*
 * Lets the user pick a point on an AMap map and hands its coordinates to the next screen.
 * Continuous location updates start in onCreate. The first fix centres the camera and shows a
 * toast with the address. A map click records the point, starts an asynchronous reverse-geocode
 * and drops a marker whose info window shows text1 beside a confirm button. text1 is written by
 * location updates until a point is clicked, then only by the geocode result. The "typeActivity"
 * extra decides which screen the confirm button opens. Every lifecycle callback is forwarded to
 * the MapView.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.GetShopAddressActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.lidroid.xutils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能：从地图中获取地址的信息
 */
public class GouldMapActivity extends BaseFragmentActivity implements AMap.OnMapClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {

    /**
     * Tag used for the reverse-geocode log lines.
     */
    private static final String TAG = "GouldMapActivity";
    @ViewInject(R.id.mapView)
    private MapView mapView;
    /**
     * Filled lazily in init; the null check there keeps the zoom and listener setup from running
     * more than once.
     */
    private AMap aMap;

    /**
     * Coordinates of the last clicked point, 0.0 until the first click; used for the marker and
     * passed on as strings by the confirm button.
     */
    private double latitude;
    private double longitude;

    GeocodeSearch geocoderSearch;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Only the first successful fix moves the camera and shows the toast; later fixes, arriving
     * about every 2 s, leave the view alone.
     */
    private boolean isFirstLoc = true;
    /**
     * Once true, location updates stop overwriting text1, so the address of the clicked point is
     * the one shown.
     */
    private boolean hasClickedPoint = false;

    /**
     * "1" opens OpenShopAddressActivity and also forwards the shop fields below; "2" opens
     * GetShopAddressActivity; any other value makes the confirm button do nothing.
     */
    String typeActivity;
    String zu;
    String lei;
    String shopname;
    String shoptype;

    /**
     * Title text of the info window, read each time getInfoWindow builds the view.
     */
    String text1 = "";
    String text2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gould_map);
        ViewUtils.inject(this);
        initTopBarForLeft("地图");

        // Callers must pass typeActivity; a missing extra makes the equals call throw.
        typeActivity = getIntent().getStringExtra("typeActivity");
        if (typeActivity.equals("1")) {
            zu = getIntent().getStringExtra("zu");
            lei = getIntent().getStringExtra("lei");
            shopname = getIntent().getStringExtra("shopname");
            shoptype = getIntent().getStringExtra("shoptype");
        }
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView needs the activity's onCreate forwarded to it before init asks it for its
        // map.
        mapView.onCreate(savedInstanceState);
        // Created before init so that map clicks can already query; results arrive in
        // onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        init();


    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            // Starts at zoom level 17, independent of any later camera moves.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            setUpMap();
        }
        //开启定位
        initLoc();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Clicks go to onMapClick, and marker info windows are built by getInfoWindow on this
        // activity.
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);

    }

    /**
     * 定位的方法设置
     */
    private void initLoc() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否主动扫描wifi
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔，单位毫秒
        mLocationOption.setInterval(2000);
        // The options must be set before startLocation; with setOnceLocation(false) and a 2000 ms
        // interval, fixes keep coming until onDestroy stops the client.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位任务
        mLocationClient.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle step forwarded to keep rendering in step with the activity.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client and clears the field so that it is not used
        // again.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mapView.onDestroy();
    }

    /**
     * 点击地图时逆地理编码并显示标记
     */

    @Override
    public void onMapClick(LatLng latLng) {

        // From now on location fixes no longer replace text1.
        hasClickedPoint = true;
        latitude = latLng.latitude;

        longitude = latLng.longitude;

        LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);// 定位一个实例
        // Asks for the address within a 50 m radius, using the AMap coordinate system; the answer
        // comes back asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(lp, 50, GeocodeSearch.AMAP);// 开定位设置开始
        geocoderSearch.getFromLocationAsyn(query);

        Log.e("经纬度----------", " 维度--- latitude" + latLng.latitude + "---------------" + latLng.longitude + "---------query" + query
        );
        //定义maker图标
        showendLocationOnMapViewWithPopupwinder();
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result does nothing; a non-zero error code is only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                if (aMapLocation.getErrorCode() == 0) {


                    // Before the first click, the current device address is what the info window
                    // shows.
                    if (!hasClickedPoint) {
                        text1 = aMapLocation.getAddress();
                    }


                    int locType = aMapLocation.getLocationType();//获取定位类型
                    double lat = aMapLocation.getLatitude();//获取纬度
                    double lon = aMapLocation.getLongitude();//获取经度
                    float acc = aMapLocation.getAccuracy();//获取精度

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);//定位时间
                    String address = aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果
                    String country = aMapLocation.getCountry();//国家信息
                    String province = aMapLocation.getProvince();//省信息
                    String city = aMapLocation.getCity();//城市信息
                    String district = aMapLocation.getDistrict();//城区信息
                    String street = aMapLocation.getStreet();//街道信息
                    String streetNum = aMapLocation.getStreetNum();//街道门牌号信息
                    String cityCode = aMapLocation.getCityCode();//城市编码
                    String adCode = aMapLocation.getAdCode();//地区编码

                    // The camera follows only the first fix, so the user can pan freely
                    // afterwards.
                    if (isFirstLoc) {
                        //将地图移动到定位点
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                        //获取定位信息
                        StringBuffer buffer = new StringBuffer();
                        // Joins the address parts into one line for the toast.
                        buffer.append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getProvince() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
                        Toast.makeText(getApplicationContext(), buffer.toString(), Toast.LENGTH_LONG).show();
                        isFirstLoc = false;
                    }

                }

            } else {
                //定位失败的时候打印一个log
                Log.e("高德定位失败", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }


    /**
     * 在点击的位置添加标记并显示信息窗
     */

    public void showendLocationOnMapViewWithPopupwinder() {
        // Builds a marker at the stored click coordinates; each click adds a new marker and
        // earlier ones stay on the map.
        MarkerOptions endOption = new MarkerOptions();
        LatLng endLatlng = new LatLng(latitude, longitude);
        endOption.position(endLatlng);
        endOption.title("测试").snippet("成功");
        endOption.draggable(true);//设置Marker可拖动
        endOption.perspective(true);//设置透视效果
        endOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_baidumap1)));// 设置marker图标
        endOption.setFlat(true);//设置marker平贴地图效果


        //将点加上
        Marker marker = aMap.addMarker(endOption);
        // Showing the window calls getInfoWindow immediately, so it shows text1 as it is now; the
        // geocoded address replaces text1 only when its callback arrives.
        marker.showInfoWindow();

        // Centres the camera on the clicked point.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(endLatlng));

    }


    /**
     * 点击弹出的信息框
     *
     * @param marker 当前的点的对象
     * @return 返回到对应的内容
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // 自定义弹出的内容
        View info_v = getLayoutInflater().inflate(R.layout.map_text_into_layout, null);
        // 设置Marker的标题的信息
        TextView title_tv = (TextView) info_v.findViewById(R.id.title_tv);
        // 确认按钮控件
        Button nav_iv = (Button) info_v.findViewById(R.id.nav_iv);
        // 赋值
        title_tv.setText(text1);
        // 加上点击事件
        nav_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates go out as strings built with "" + double, for example 39.9 becomes
                // "39.9".
                if (typeActivity.equals("1")) {
                    startActivity(new Intent(GouldMapActivity.this, OpenShopAddressActivity.class)
                            .putExtra("latitude", "" + latitude)
                            .putExtra("longitude", "" + longitude)
                            .putExtra("Type", "2")
                            .putExtra("shoptype", shoptype)
                            .putExtra("zu", zu)
                            .putExtra("lei", lei)
                            .putExtra("shopname", shopname));
                    // Finishing removes the map from the back stack once the choice is made.
                    finish();
                }
                if (typeActivity.equals("2")) {
                    // FLAG_ACTIVITY_FORWARD_RESULT passes any result of GetShopAddressActivity
                    // back to whoever started this map.
                    startActivity(new Intent(GouldMapActivity.this, GetShopAddressActivity.class)
                            .putExtra("latitude", "" + latitude)
                            .putExtra("longitude", "" + longitude)
                            .putExtra("Type", "2").addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                    finish();
                }
            }
        });
        // Because a view is always returned here, the map uses it in place of getInfoContents.
        return info_v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Log.e("----", "运行到这里--------");

        // The map consults getInfoContents only when getInfoWindow returns null.
        return null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the search service's success code; any other code, or a missing result or
        // address, leaves text1 unchanged.
        if (rCode != 1000 || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null) {
            LogUtil.e(TAG, "逆地理编码失败 " + rCode);
            return;
        }
        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();

        // Marker windows opened after this point show the geocoded formatted address.
        text1 = formatAddress;
        LogUtil.e(TAG, "  地址 " + text1);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }


}
