/*
 * Launch screen: it restores the saved session, loads cached goods, requests permissions, then
 * opens AdPageActivity after three seconds. onCreate calls initData, which restores UserInfo from
 * SharedPreferences JSON and fills the in-memory goods cache from the goods_tb table. If the
 * isLogining flag is set, it also fetches the current user from the server. When that fetch
 * returns status -91, Login1 logs in again with the stored credentials and repeats the fetch on
 * success, or calls logout when login returns -90. Both permission outcomes lead to
 * goMainActivity; only a successful grant first starts a one-shot AMap location that writes
 * coordinates and region names into SharedPreferences.
 */
package com.dradario.rhy.XJSJ.v3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradario.rhy.XJSJ.AdPageActivity;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.database.DatabaseHelper;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.CookieUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 *
 */
public class SplashActivity extends BaseFragmentActivity {

    /**
     * Request code that ties requestBasePermission to the PermissionSuccess and PermissionFail
     * methods below.
     */
    private static final int CODE_PERMISSION = 1;
    /**
     * This Handler belongs to this class and only schedules the delayed move to AdPageActivity;
     * the base class's message Handler is private and separate.
     */
    private Handler mHandler = new Handler();
    private Cursor cursor;
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initData runs before the permission request, so the cached user and goods are loaded
        // whether or not permissions are granted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initData();
        requestBasePermission();
    }
    private void initData() {
        // Logs the signing certificate fingerprint built by sha1; it can print "null" if sha1
        // fails.
        Log.e("SHA1", ""+sha1(this));


        // An empty default skips parsing when no user was saved. If parsing fails, the exception
        // is swallowed and the application's user info is left unchanged.
        String userinfo = MyApplication.sp.getString("userinfo", "");
        if (!TextUtils.isEmpty(userinfo)) {
            try {
                UserInfo userInfo = JsonUtil.json2pojo(userinfo, UserInfo.class);
                if (userInfo != null) {
                    MyApplication.getInstance().setUserInfo(userInfo);
                }
            } catch (Exception e) {

            }
        }


        initPublicData();

        // Only when the isLogining flag is set (Login1 sets it) is the profile refreshed from the
        // server.
        if (MyApplication.sp.getBoolean("isLogining", false)) {
            getCurrentUserInfo1();
        }
    }

    private void requestBasePermission() {
        // Location is needed by location(), and storage read/write permissions are requested in
        // the same prompt.
        PermissionWen.needPermission(this, CODE_PERMISSION, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        });
    }

    /**
     * Finishes the splash screen when a successful login event tagged "0" or "1" arrives; events
     * with isLogin false are ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.isLogin()) {
            if (loginEvent.getTag().equals("0")) {
                finish();
            }
            if (loginEvent.getTag().equals("1")) {
                finish();
            }
        }
    }


    public void logout() {
        // Clears the local user and notifies subscribers before the server call, so the local
        // state changes even if the request fails.
        MyApplication.getInstance().setUserInfo(null);
        EventBus.getDefault().post(new LoginEvent(false, ""));
        HttpUtil.doPostRequest(UrlsConstant.LOGOUT_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
            }
        });
    }



    //高德定位

    public AMapLocationClient mLocationClient = null;

    /**
     * Builds a new client on each call. Although the option requests updates every 2000 ms, the
     * listener stops the client after the first non-null result, whether it succeeded or failed.
     */
    public void location() {
        mLocationClient = new AMapLocationClient(this);
        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // An error code of 0 means success; any other code only logs the code and its
                    // error info.
                    if (amapLocation.getErrorCode() == 0) {

                        LogUtil.e("高德定位信息=" + amapLocation.getAddress() + "<>" + amapLocation.getCountry() + amapLocation.getProvince()
                                + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());

                        double Latitude = amapLocation.getLatitude();
                        double Longitude = amapLocation.getLongitude();
                        LogUtil.e("经纬度=" + Latitude + "<><>" + Longitude);

                        // Coordinates are stored as strings, for example 30.5 becomes "30.5". They
                        // are written to both the latitude/longitude keys and the city* keys, and
                        // commit() writes synchronously before the callback continues.
                        MyApplication.sp.edit()
                                .putString("latitude", Latitude + "")
                                .putString("longitude", Longitude + "")
                                .putString("citylatitude", Latitude + "")
                                .putString("citylongitude", Longitude + "")
                                .putString("province", amapLocation.getProvince() + "")
                                .putString("city", amapLocation.getCity() + "")
                                .putString("district", amapLocation.getDistrict() + "")
                                .putString("citylongitude", Longitude + "")
                                .commit();

                        Log.e("district", amapLocation.getDistrict()+"");

                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        LogUtil.e("高德定位失败", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());

                    }
                    // Stopping here makes the continuous-mode client act as a single fix.
                    stopLocationListener();

                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();


        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);// 设置是否需要显示地址信息

        // 持续定位，首次结果返回后即停止
        mLocationOption.setOnceLocation(false);
        // 主动扫描WiFi
        mLocationOption.setWifiActiveScan(true);
        // 不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);

        // Results arrive asynchronously in onLocationChanged.
        mLocationClient.startLocation();

    }

    /**
     * 停止定位
     * */
    public void stopLocationListener()
    {
        // The guard makes the method safe to call before location() has run or after the client
        // has already stopped.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
    }


    /**
     * Copies every row of goods_tb into the application's goods map, keyed by goodsId; a later row
     * with the same id overwrites an earlier one.
     */
    public void initPublicData() {

        HashMap<String, GoodsBean> now_sqlGoods = MyApplication.getInstance().getCacheGoods();
        //所有商品列表 id=key
        DatabaseHelper helper = new DatabaseHelper(this);
        // The database is opened and closed inside this method; the cursor and db fields hold them
        // only for this call.
        db = helper.getWritableDatabase();

        //读取数据库缓存商品列表
        cursor = db.rawQuery("select * from goods_tb", null);
        while (cursor.moveToNext()) {
            String goodsId = cursor.getString(cursor.getColumnIndex("goodsId")); //商品id
            String shopId = cursor.getString(cursor.getColumnIndex("shopId"));
            String shopName = cursor.getString(cursor.getColumnIndex("shopName"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String picS = cursor.getString(cursor.getColumnIndex("picS"));
            double price = cursor.getDouble(cursor.getColumnIndex("price")); //全价
            String format = cursor.getString(cursor.getColumnIndex("format"));
            double priceSale = cursor.getDouble(cursor.getColumnIndex("priceSale")); //惠价

            int inventory = cursor.getInt(cursor.getColumnIndex("inventory")); //库存
            int sale = cursor.getInt(cursor.getColumnIndex("sale"));
            int recommend = cursor.getInt(cursor.getColumnIndex("recommend"));
            int sendsale = cursor.getInt(cursor.getColumnIndex("sendsale"));
            int selectCount = cursor.getInt(cursor.getColumnIndex("selectCount"));

            GoodsBean goodsBean = new GoodsBean();
            goodsBean.setGoodsId(goodsId);
            goodsBean.setShopId(shopId);
            goodsBean.setName(name);
            // The price is stored as text, so a column value of 12.5 becomes "12.5".
            goodsBean.setEprice(price + "");//价格
            goodsBean.setFormat(format);//规格
            goodsBean.setInventory(inventory);//库存
            goodsBean.setRecommend(recommend);
            goodsBean.setSelectCount(selectCount);

            now_sqlGoods.put(goodsId, goodsBean);
            LogUtil.e("缓存了一个商品=" + selectCount);
        }
        // Stores the filled map back into MyApplication so later screens see the cached goods.
        MyApplication.getInstance().setCacheGoods(now_sqlGoods);
        // The cursor is closed before the database, which is closed only if still open.
        cursor.close();
        if (db.isOpen()) {
            db.close();
        }
    }



    /**
     * Fetches the signed-in user's profile. On status 1 it copies the data object's fields into
     * the existing UserInfo, or a new one, and stores it in MyApplication.
     */
    private void getCurrentUserInfo1() {
        HttpUtil.doPostRequest(UrlsConstant.GET_USER_INFO, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("splah我的  个人信息返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt returns 0 when status is missing, so a malformed reply falls through
                    // both branches and changes nothing.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        if (userInfo == null) {
                            userInfo = new UserInfo();
                        }
                        // If data is missing, optString gives an empty string and the JSONObject
                        // constructor throws. The catch below then leaves the stored user
                        // untouched.
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        userInfo.setStatus(data_json.optInt("status"));
                        userInfo.setCtime(data_json.optString("ctime"));
                        userInfo.setLip(data_json.optString("lip"));
                        userInfo.setUsersId(data_json.optString("usersId"));//id
                        userInfo.setUsername(data_json.optString("username"));//用户名称
                        userInfo.setPhone(data_json.optString("phone"));//垫呗号
                        userInfo.setHeadPic(data_json.optString("headpic"));//我的头头像
                        userInfo.setScore(data_json.optString("score"));//垫呗银
                        userInfo.setBalance(data_json.optString("balance"));//余额
                        // An explicit default of 0 applies to the count fields when they are
                        // absent.
                        userInfo.setCouponCount(data_json.optInt("couponCount", 0));//优惠券
                        userInfo.setShopStatus(data_json.optInt("shop"));//店铺

                        userInfo.setSitePhone(data_json.optString("sitePhone"));//商圈点电话
                        userInfo.setProvince(data_json.optString("province"));
                        userInfo.setProvinceName(data_json.optString("provinceName"));
                        userInfo.setCity(data_json.optString("city"));
                        userInfo.setCityName(data_json.optString("cityName"));
                        userInfo.setArea(data_json.optString("area"));
                        userInfo.setAreaName(data_json.optString("areaName"));
                        userInfo.setMessageCount(data_json.optInt("messageCount", 0));
                        userInfo.setOrdersCount(data_json.optInt("ordersCount", 0));


                        MyApplication.getInstance().setUserInfo(userInfo);
                    } else if (status == -91) {
                        String loginAccount = MyApplication.sp.getString("loginAccount", "");
                        String loginPassword = MyApplication.sp.getString("loginPassword", "");
                        Long lastLoginTime = MyApplication.sp.getLong("loginTime", 0);
                        // Automatic re-login is allowed only within 5 days of the last login
                        // (5*24*60*60*1000 = 432,000,000 ms, which still fits in an int) and only
                        // when both the account and password are stored.
                        if (System.currentTimeMillis() - lastLoginTime < 5 * 24 * 60 * 60 * 1000 && !TextUtils.isEmpty(loginAccount) && !TextUtils.isEmpty(loginPassword)) {
                            Login1(loginAccount, loginPassword);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * Posts the stored phone and password. On status 1 it sets isLogining, saves the session
     * cookie and calls getCurrentUserInfo1 again; on status -90 it logs out.
     */
    private void Login1(String account, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", account);
        map.put("password", password);

        HttpUtil.doPostRequest(UrlsConstant.LOGIN_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "登陆返回信息" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int status = json.optInt("status");
                    if (status == 1) {
                        MyApplication.sp.edit().putBoolean("isLogining", true).commit();
                        //登陆成功之后 默认保存cookie
                        CookieUtil.saveCookieToSP();
                        // The refetch can lead back to Login1 only if the server again returns -91
                        // and the 5-day window still holds.
                        getCurrentUserInfo1();
                    } else if (status == -90) {
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * Success starts location and navigation together, so the location result may arrive after the
     * splash screen has finished.
     */
    @PermissionSuccess(requestCode = CODE_PERMISSION)
    private void onPermissionSuccess() {
        //请求权限成功
        location();
        goMainActivity();
    }

    /**
     * Navigation goes ahead even without permissions; only the location step is skipped.
     */
    @PermissionFail(requestCode = CODE_PERMISSION)
    private void onPermissionFail() {
        //请求权限失败
        goMainActivity();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The system result is handed to PermissionWen, which works with the CODE_PERMISSION
        // annotations on this class.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void goMainActivity() {
        // Waits 3000 ms, then opens AdPageActivity and finishes the splash screen so back does not
        // return to it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, AdPageActivity.class));
                finish();
            }
        }, 3 * 1000);
    }

    /**
     * Returns the SHA-1 of the first signing certificate as colon-separated uppercase hex, or null
     * if the package or algorithm is not found.
     */
    public static String sha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte into 0–255, so -1 becomes "FF" instead
                // of a sign-extended string.
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                // A single digit gets a leading zero, so 0x0A becomes "0A" and every byte takes
                // two characters.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the trailing colon. A 20-byte digest gives 20 pairs and 19 colons, 59
            // characters in all.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
