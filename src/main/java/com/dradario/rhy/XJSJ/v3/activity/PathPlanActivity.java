/*
 * Shows a destination marker on an AMap map and plans driving, transit or walking routes to it
 * from the device's position. onCreate reads the destination from the launching Intent and seeds
 * the start point from coordinates saved in MyApplication.sp. initView then wires the buttons and
 * the route-search listener, initData sets up the map and marker, and location() requests a fix
 * that replaces the start point and writes it back to the preferences. A button tap calls
 * searchRouteResult, and the asynchronous result arrives in one of three listener callbacks that
 * redraw the map and fill the bottom summary or the result list. The marker's popup offers
 * hand-off to an installed external map app for navigation.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Baidu.AMapUtil;
import com.dradario.rhy.XJSJ.v3.util.Baidu.BusResultListAdapter;
import com.dradario.rhy.XJSJ.v3.util.Baidu.DriveRouteDetailActivity;
import com.dradario.rhy.XJSJ.v3.util.Baidu.WalkRouteDetailActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for the three route-type buttons and as the map's info-window
 * adapter, so getInfoWindow supplies the marker popup view.
 */
public class PathPlanActivity extends BaseFragmentActivity  implements OnClickListener,AMap.InfoWindowAdapter{

    @ViewInject(R.id.backs)
    private ImageView backs;
    private static final String TAG = "PathPlanActivity";

    @ViewInject(R.id.mapViews)
    private MapView mapView;

    /**
     * Obtained from mapView in initData; the route callbacks and the marker method all use it, so
     * initData must have run before any of them fire.
     */
    private AMap aMap;
    @ViewInject(R.id.drive_bt)
    private Button drive_bt;
    @ViewInject(R.id.transit_bt)
    private Button transit_bt;
    @ViewInject(R.id.walk_bt)
    private Button walk_bt;

    @ViewInject(R.id.bus_result_list)
    private ListView bus_result_list;
    @ViewInject(R.id.bus_result_ll)
    private LinearLayout bus_result_ll;
    @ViewInject(R.id.firstline_tv)
    private TextView firstline_tv;
    @ViewInject(R.id.secondline_tv)
    private TextView secondline_tv;
    @ViewInject(R.id.bottom_layout)
    private LinearLayout bottom_layout;
    @ViewInject(R.id.detail_ll)
    private LinearLayout detail_ll;
    @ViewInject(R.id.daohang_bt)
    private Button daohang_bt;

    /**
     * Created and given its listener in initView; searchRouteResult only submits queries, and
     * results come back through that listener.
     */
    private RouteSearch mRouteSearch;
    /**
     * Start of every route query: first built from saved preference coordinates in onCreate, then
     * replaced with a new point by each successful fix in location(), so it is never null once
     * onCreate passes its checks.
     */
    private LatLonPoint mStartPoint ;
    /**
     * Destination built once from the Intent's latitude and longitude extras and not reassigned
     * afterwards.
     */
    private LatLonPoint mEndPoint ;

    /**
     * Route type codes passed to searchRouteResult; only these three values lead to a query.
     */
    private final int ROUTE_TYPE_BUS = 1;
    private final int ROUTE_TYPE_DRIVE = 2;
    private final int ROUTE_TYPE_WALK = 3;
    /**
     * startCity and startAddress stay null until the first successful location fix and are only
     * logged.
     */
    private String startCity ;
    private String startAddress ;
    /**
     * endcity doubles as the search city for transit queries; onCreate closes the activity when it
     * or endAddress is empty.
     */
    private String endcity ;
    private String endAddress ;
    /**
     * Destination coordinates from the Intent, defaulting to 0 when an extra is absent; used for
     * both mEndPoint and the marker.
     */
    private double latitude;//坐标纬度
    private double longitude;
    /**
     * Marker and popup title; replaced by a default label when the Intent provides none.
     */
    private String shopname;

   /**
    * Latest known device position: seeded from preferences, updated by the location callback, and
    * copied into the static navigation fields when the popup's navigation icon is tapped.
    */
   private double curLatitude;//当前位置纬度
    private double curLongitude;


    /**
     * Last successful result of each search type, kept so the bottom layout's click handler can
     * pass it to the detail screen.
     */
    private DriveRouteResult mDriveRouteResult;
    private BusRouteResult mBusRouteResult;
    private WalkRouteResult mWalkRouteResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pathplan);
        // getDoubleExtra returns 0 for a missing coordinate, so an absent extra yields a
        // destination at 0,0 rather than an error.
        Intent myintent = getIntent();
        endcity = myintent.getStringExtra("cityname");
        endAddress = myintent.getStringExtra("address");
        latitude = myintent.getDoubleExtra("latitude",0);
        longitude = myintent.getDoubleExtra("longitude",0);
        shopname = myintent.getStringExtra("shopname");

        LogUtil.e(TAG, "城市名endcity=" + endcity);
        LogUtil.e(TAG, "传入的地址名endAddress=" + endAddress);
        LogUtil.e(TAG, "latitude=" + latitude);
        LogUtil.e(TAG, "longitude=" + longitude);

        // Both city and address are required, since the city drives transit queries and the
        // address fills the popup; without them nothing is initialised and the screen closes.
        if(TextUtils.isEmpty(endcity) || TextUtils.isEmpty(endAddress)){
            finish();
        }else{

            if(TextUtils.isEmpty(shopname)){
                shopname = "目的地";
            }
            // Fallback coordinates let route search work before location() reports; Double.valueOf
            // turns "24.1000000" into 24.1.
            String starlatitude = MyApplication.sp.getString("latitude", "24.1000000");  //纬度
            String starlongitude = MyApplication.sp.getString("longitude", "115.2500000");  //经度
            curLatitude = Double.valueOf(starlatitude);
            curLongitude =Double.valueOf(starlongitude);


            mStartPoint = new LatLonPoint(Double.valueOf(starlatitude),Double.valueOf(starlongitude));
            mEndPoint = new LatLonPoint(latitude,longitude);

            // initView must run before the try block because it injects mapView, which
            // mapView.onCreate and initData need.
            initView();
            // Any exception from map creation, map setup or starting location is treated as the
            // device lacking support: the user is told and the activity closes.
            try{
                mapView.onCreate(savedInstanceState);
                initData();
                location();
            }catch(Exception e){
                showToast("此手机型号不支持此功能");
                finish();
            }


        }



    }



    private void initView() {
        // Fills every @ViewInject field from the layout set in onCreate; all the listener wiring
        // below depends on it.
        ViewUtils.inject(this);

        backs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The three route buttons share this activity's onClick, which switches on the view id.
        drive_bt.setOnClickListener(this);
        transit_bt.setOnClickListener(this);
        walk_bt.setOnClickListener(this);
        daohang_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // One RouteSearch instance serves all three route types; its single listener handles each
        // result type in its own callback.
        mRouteSearch = new RouteSearch(PathPlanActivity.this);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            // Transit result: hides the summary bar and clears the map, then, on code 1000 with at
            // least one path, binds the whole result to the list adapter. A null result, null path
            // list or other code shows a "no route" toast, while a non-null empty path list leaves
            // the list unchanged with no message.
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                // Runs first whatever the outcome, so a failed search still ends the progress
                // indicator.
                showProgressBar(false);
                bottom_layout.setVisibility(View.GONE);//底部布局隐藏
                // Clearing removes the destination marker too; unlike the driving callback, this
                // one does not redraw it.
                aMap.clear();// 清理地图上的所有覆盖物
                if (errorCode == 1000) {
                    if (busRouteResult != null && busRouteResult.getPaths() != null) {
                        bottom_layout.setVisibility(View.GONE);
                        if (busRouteResult.getPaths().size() > 0) {
                            mBusRouteResult = busRouteResult;

                            BusResultListAdapter bus_result_listAdapter = new BusResultListAdapter(PathPlanActivity.this, mBusRouteResult);
                            bus_result_list.setAdapter(bus_result_listAdapter);
                            bus_result_list.setVisibility(View.VISIBLE);
                        } else if (busRouteResult != null && busRouteResult.getPaths() == null) {
                            showToast( "规划未找到路径");
                        }

                    } else {
                        showToast("规划未找到路径");
                    }
                } else {
                    showToast("规划未找到路径");
                }
            }

            // Driving result: clears the map, redraws the destination marker with the alternate
            // icon (tag 1), and on success summarises only the first path in the bottom bar, with
            // the same failure handling as the transit callback.
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                showProgressBar(false);
                aMap.clear();// 清理地图上的所有覆盖物
                showendLocationOnMapViewWithPopupwinder(1);
                if (errorCode == 1000) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                        if (driveRouteResult.getPaths().size() > 0) {
                            mDriveRouteResult = driveRouteResult;
                            final DrivePath drivePath = mDriveRouteResult.getPaths()
                                    .get(0);
                            bottom_layout.setVisibility(View.VISIBLE);
                            // Distance and duration are truncated to whole numbers before
                            // formatting, e.g. 1234.7 becomes 1234.
                            int dis = (int)drivePath.getDistance();
                            int dur = (int) drivePath.getDuration();
                            String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                            firstline_tv.setText(des);
                            secondline_tv.setVisibility(View.VISIBLE);
                            bus_result_list.setVisibility(View.GONE);
                            // The fare is truncated rather than rounded, so 23.8 is shown as 23.
                            int taxiCost = (int) mDriveRouteResult.getTaxiCost();
                            secondline_tv.setText("打车约" + taxiCost + "元");
                            // Replaces any earlier listener, so a tap opens details for whichever
                            // driving or walking result arrived last.
                            bottom_layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Paths with more than 50 steps are refused with a toast; a
                                    // path of exactly 50 steps still opens the detail screen.
                                    if(drivePath.getSteps().size()>50){
                                        showToast("路途太远，无法查看详情");
                                    }else{
                                        Intent intent = new Intent(PathPlanActivity.this,
                                                DriveRouteDetailActivity.class);
                                        intent.putExtra("drive_path", drivePath);
                                        intent.putExtra("drive_result",
                                                mDriveRouteResult);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else if (driveRouteResult != null && driveRouteResult.getPaths() == null) {
                            showToast("规划未找到路径");
                        }

                    } else {
                        showToast("规划未找到路径");
                    }
                } else {
                    showToast("规划未找到路径");
                }
            }

            // Walking result: same flow as driving but without redrawing the marker or a fare
            // line; the second text line is hidden.
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                showProgressBar(false);
                aMap.clear();// 清理地图上的所有覆盖物
                if (errorCode == 1000) {
                    if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                        if (walkRouteResult.getPaths().size() > 0) {
                            mWalkRouteResult = walkRouteResult;
                            final WalkPath walkPath = mWalkRouteResult.getPaths()
                                    .get(0);
                            bottom_layout.setVisibility(View.VISIBLE);
                            bus_result_list.setVisibility(View.GONE);
                            int dis = (int) walkPath.getDistance();
                            int dur = (int) walkPath.getDuration();
                            String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                            firstline_tv.setText(des);
                            secondline_tv.setVisibility(View.GONE);
                            // No step limit here, unlike the driving handler.
                            bottom_layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PathPlanActivity.this,
                                            WalkRouteDetailActivity.class);
                                    intent.putExtra("walk_path", walkPath);
                                    intent.putExtra("walk_result",
                                            mWalkRouteResult);
                                    startActivity(intent);
                                }
                            });
                        } else if (walkRouteResult != null && walkRouteResult.getPaths() == null) {
                            showToast("规划未找到路径");
                        }

                    } else {
                        showToast("规划未找到路径");
                    }
                } else  {
                    showToast("规划未找到路径");
                }
            }
        });


    }

    /**
     * aMap must be fetched before setUpMap and the marker method dereference it.
     */
    private void initData() {
        aMap = mapView.getMap();
        setUpMap();
        showendLocationOnMapViewWithPopupwinder(0);
    }
    /**
     * Adds the destination marker, opens its popup and centres the camera on it; tag 0 selects the
     * initial icon and any other value the post-search icon. Called again on each driving result
     * after aMap.clear() has removed the old marker.
     */
    public void showendLocationOnMapViewWithPopupwinder(int tag){//导航后的标识

        MarkerOptions endOption = new MarkerOptions();
        LatLng endLatlng = new LatLng(latitude,longitude);
        endOption.position(endLatlng);
        endOption.title(shopname).snippet(endAddress);
        endOption.draggable(true);
        endOption.perspective(true);
        if(tag == 0){
            endOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_baidumap)));
        }else{
            endOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_baidumap1)));
        }
        endOption.setFlat(true);
        // showInfoWindow makes the map request the popup from getInfoWindow, so it appears without
        // a tap.
        final Marker marker = aMap.addMarker(endOption);
        marker.showInfoWindow();//显示infowindow
        // changeLatLng moves only the centre and keeps the current zoom level.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(endLatlng));

    }


    /**
     * Turns off the map's own location layer and button; the device position is tracked separately
     * by location().
     */
    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//定位按钮，返回当前定位地点

        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {// 设置marker可拖拽事件监听器
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {// 设置amap加载成功事件监听器
            @Override
            public void onMapLoaded() {

            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {// 设置点击marker事件监听器
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Returning false leaves the map's default handling in place, which opens the
                // marker's popup.
                return false;// false才能掉用弹出圈
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {// 设置点击infoWindow事件监听器
            @Override
            public void onInfoWindowClick(Marker marker) {

                showToast("我被点了");
            }
        });
        // Sends popup rendering to this activity's getInfoWindow and getInfoContents.
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Created by location(); stopped and destroyed by stopLocationListener on the first callback
     * or on pause, and destroyed again in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;


    /**
     * Configures continuous high-accuracy positioning, but the listener shuts the client down
     * after its first non-null callback, success or failure, so one fix is taken per call. Only
     * onCreate calls this.
     */
    public void location() {
        //        初始化定位组件
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        LogUtil.e("高德定位信息=" + amapLocation.getAddress() + "<>" + amapLocation.getCountry() + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict()
                                + amapLocation.getStreet() + amapLocation.getStreetNum());

                        // A successful fix overwrites the current position and the start point, so
                        // later searches start here rather than from the saved default.
                        curLatitude = amapLocation.getLatitude();
                        curLongitude = amapLocation.getLongitude();

                        LogUtil.e("经纬度="+latitude+"<><>"+longitude);
                        // Saving the fix means the next launch seeds its start point from it
                        // instead of the fallback in onCreate; commit writes synchronously.
                        MyApplication.sp.edit().putString("latitude", "" + curLatitude)
                                .putString("longitude", "" + curLongitude).commit();
                        startCity = amapLocation.getCity();
                        startAddress = amapLocation.getAddress();
                       mStartPoint = new LatLonPoint(curLatitude,curLongitude);
                        LogUtil.e( "定位成功=" + startAddress);
                    } else {
                        LogUtil.e( "高德定位失败", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                    }

                    // Runs for failures too, and nothing calls location() again, so a failed first
                    // attempt is not retried while this screen is open.
                    stopLocationListener();
                }
            }
        });
        //        配置定位组件
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setNeedAddress(true);
        // Continuous mode with a 2000 ms interval; the first callback ends it regardless.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        // Mock locations are rejected.
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
//        开始定位
        mLocationClient.startLocation();
    }

    /**
     * Does nothing when location() has not created a client; the field is left set after the
     * client is destroyed.
     */
    public void stopLocationListener() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }



    /**
     * Resets all four buttons' text colour, then highlights the tapped route button and starts its
     * search; daohang_bt is reset here but has its own listener.
     */
    @Override
    public void onClick(View v) {
        drive_bt.setTextColor(getResources().getColor(R.color.text_middle_black));
        transit_bt.setTextColor(getResources().getColor(R.color.text_middle_black));
        walk_bt.setTextColor(getResources().getColor(R.color.text_middle_black));
        daohang_bt.setTextColor(getResources().getColor(R.color.text_middle_black));

        LogUtil.e("路径开始startCity" + startCity + "<><startAddress>" + startAddress);
        LogUtil.e("路径结束endcity" + endcity + "<><endAddress>" + endAddress);

        switch (v.getId()) {
            case R.id.drive_bt:  //驾车
                drive_bt.setTextColor(getResources().getColor(R.color.white));
                searchRouteResult(ROUTE_TYPE_DRIVE, 0);
                // Driving keeps the map visible for the redrawn marker; transit and walking hide
                // the map and show the list container instead.
                mapView.setVisibility(View.VISIBLE);
                bus_result_ll.setVisibility(View.GONE);
                break;
            case R.id.transit_bt: //公交
                transit_bt.setTextColor(getResources().getColor(R.color.white));
                searchRouteResult(ROUTE_TYPE_BUS, 0);
                mapView.setVisibility(View.GONE);
                bus_result_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.walk_bt:  //步行
                walk_bt.setTextColor(getResources().getColor(R.color.white));
                searchRouteResult(ROUTE_TYPE_WALK, 0);
                mapView.setVisibility(View.GONE);
                bus_result_ll.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * mode goes straight into each query as the library's route mode, and every caller here passes
     * 0. The query runs asynchronously and its result reaches the matching callback registered in
     * initView.
     */
    public void searchRouteResult(int routeType, int mode) {
        if (mStartPoint == null) {
           showToast("定位中，稍后再试...");
        } else {
            if (mEndPoint == null) {
                showToast("终点未设置");
            }

            // Shown for every route type; each callback hides it as its first step.
            showProgressBar(true);

            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);

            if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode,
                        endcity, 0);
                // 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
                mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
            } else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                        null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            } else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
                mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }
        }
    }

    /**
     * Forwards lifecycle events to MapView, which relies on them to render and to release its
     * resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Leaving the screen stops positioning, and onResume does not restart it.
        stopLocationListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        // mapView stays null when onCreate closed the screen before initView ran, hence the check.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();// 销毁地图
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();//销毁定位客户端。
        }
    }


    /**
     * Closes the screen, the same effect as the back icon.
     */
    public void back(View view){
        finish();
    }

    /**
     * Start and end of the latest navigation request, written just before handing off to an
     * external map app; startBaiduMap reads the end values.
     */
    public static double slat,slon,elat,elon;

    /**
     * Builds a fresh popup view each time the map asks, titled with shopname and endAddress. Its
     * navigation icon checks installed packages in order: the first package gets a navigation
     * intent from startBaiduMap, otherwise the AMap app gets a URI carrying the destination,
     * otherwise a toast asks the user to install a map app.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View info_v = getLayoutInflater().inflate(R.layout.map_popwindow_info_layout,null);
        TextView title_tv = (TextView) info_v.findViewById(R.id.title_tv);
        TextView address_tv = (TextView) info_v.findViewById(R.id.address_tv);
        ImageView nav_iv = (ImageView) info_v.findViewById(R.id.nav_iv);
        nav_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current position is stored as well, though neither hand-off URL uses the
                // start values.
                slat = curLatitude;
                slon =curLongitude;
                elat = latitude;
                elon =longitude;
                if (isAvilible(PathPlanActivity.this, "com.baidu.BaiduMap")) {
                    //true启动百度地图客户端并显示一条道路
                    CustomToast.showToast(PathPlanActivity.this,"即将用百度地图打开导航");
                    startBaiduMap();
                }else if(isAvilible(PathPlanActivity.this, "com.autonavi.minimap")){
                    //true启动高德地图客户端并显示一条道路
                    CustomToast.showToast(PathPlanActivity.this,"即将用高德地图打开导航");
                    // Only the destination coordinates go into the URI; the other parameters are
                    // fixed.
                    String url ="androidamap://navi?sourceApplication=税源地图&lat=" + elat + "&lon=" + elon + "&dev=0&style=2";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }else{
                    CustomToast.showToast(PathPlanActivity.this,"请安装第三方地图方可导航");
                }
            }
        });
        // Concatenating with an empty string prints "null" instead of throwing if a value is
        // missing.
        title_tv.setText("" + shopname);
        address_tv.setText("" + endAddress);
        return info_v;
    }

    /**
     * Returning null leaves the popup entirely to getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        LogUtil.e("getInfoContents");
        return null;
    }

    // 通过应用数据目录是否存在判断是否已安装
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Builds the navigation intent from elat and elon; if the URI fails to parse the intent stays
     * null, and it is started only when the data-directory check also passes.
     */
    private void startBaiduMap(){
        Intent intent = null;
        try {
            intent = Intent.getIntent("intent://map/navi?location="+elat+","+elon+"&type=TIME"
                    +"&src=thirdapp.navi.exampleco.sampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if(isInstallByread("com.baidu.BaiduMap"))
        {
            startActivity(intent); //启动调用
        }
    }

    /**
     * Lists every installed package and tests membership by exact package name; a null list counts
     * as not installed.
     */
    private boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名逐一取出，存入packageNames中
        if(packageInfos != null){
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
