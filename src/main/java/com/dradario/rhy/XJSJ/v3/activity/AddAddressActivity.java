/*
 * Collects a new delivery address (contact name, phone, detail text and a province, city and
 * district triple) and posts it to the server. On start it fills the phone from the app's user
 * info and starts an AMap location request. The first non-null fix goes to a server lookup that
 * fills the three area names and areaIds plus the street line. The user can instead pick the
 * triple in a bottom dialog that steps down through area levels; each step loads child areas into
 * the shared areaBeans list behind one adapter, while select tracks the current level. A
 * successful save posts an AddressEvent with the new id and finishes half a second later.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.AddressListInfo;
import com.dradario.rhy.XJSJ.v3.bean.AreaBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddressEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ClearEditText;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "AddAddressActivity";
    /**
     * Mirrors the checkbox and starts false, so the box opens unchecked. AddNewAddress reads the
     * checkbox itself, not this field.
     */
    private Boolean isDefault = false; //是否设置为默认
    @ViewInject(R.id.add_address_btn)
    private Button add_address_btn;
    @ViewInject(R.id.link_name_et)
    private ClearEditText link_name_et;
    @ViewInject(R.id.phone_et)
    private ClearEditText phone_et;
    @ViewInject(R.id.select_address_ll)
    private LinearLayout select_address_ll;
    @ViewInject(R.id.select_address_tv)
    private TextView select_address_tv;
    @ViewInject(R.id.address_detail_et)
    private ClearEditText address_detail_et;
    @ViewInject(R.id.set_default_chkbox)
    private CheckBox set_default_chkbox;
    private AddressListInfo.AddressItemInfo mAddressInfo;
    /**
     * Rebuilt on every dialog opening, always over the same areaBeans list, so a reload only has
     * to notify it.
     */
    MyAeraAdapter aeraAdapter;
    // 省市区
    private String provinceName;
    /**
     * Province, city and district each keep a name for display and a server areaId code. All three
     * codes must be non-empty to save. Three paths set them: the location lookup, the area dialog
     * and onActivityResult.
     */
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String districtName;
    private String districtCode;
    @ViewInject(R.id.location_img)
    private ImageView location_img;
    private String selectLon;
    private String selectLat;
    /**
     * Created when the activity is constructed, so it posts to the main thread. Used only to delay
     * finish after a save.
     */
    private Handler mHandler = new Handler();
    /**
     * Last successful fix, sent to the server as decimal strings.
     */
    double latitude;
    double longitude;
    /**
     * Replaced by a new client on each call to location(); stopLocationListener only stops the one
     * held here.
     */
    public AMapLocationClient mLocationClient = null;
    private String Locationtag;
    /**
     * One-element array so the anonymous listeners can change it. 0 means the province list is
     * showing, 1 the city list, 2 the district list. It is a field, so its value carries over
     * between dialog openings.
     */
    final int[] select = {0};
    /**
     * One list instance for the activity's whole life. getLocationDataByid swaps its contents in
     * place, so any adapter built on it sees the new rows after a notify.
     */
    private ArrayList<AreaBean> areaBeans = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because injection looks up views in it. initData
        // then needs the injected fields.
        setContentView(R.layout.activity_addaddress);
        initView();
        initData();
    }

    private void initView() {
        // Fills every @ViewInject field from the content view; those fields are null until this
        // runs.
        ViewUtils.inject(this);
        initTopBarForLeft("新增收货地址");
    }

    // 填充数据
    private void initData() {
        // Concatenating with an empty string turns whatever getPhone returns into text for the
        // field.
        phone_et.setText(""+MyApplication.getInstance().getUserInfo().getPhone());
        select_address_ll.setOnClickListener(this);
        location_img.setOnClickListener(this);
        set_default_chkbox.setChecked(isDefault);
        // Keeps isDefault in step with the box and shows a toast only when it becomes checked.
        set_default_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isDefault = isChecked;
                if (isChecked) {
                    showToast("已设为默认地址");
                }
            }
        });
        add_address_btn.setOnClickListener(this);
        // Location starts at once, so the area and detail fields may fill without any tap.
        location();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "1");
        // Only an OK result with request code 100 is read. The six extras replace the triple as a
        // set; a missing extra yields null.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            LogUtil.e(TAG, "3");
            provinceName = data.getStringExtra("provinceName");
            provinceCode = data.getStringExtra("provinceCode");
            cityName = data.getStringExtra("cityName");
            cityCode = data.getStringExtra("cityCode");
            districtName = data.getStringExtra("districtName");
            districtCode = data.getStringExtra("districtCode");
            // Names are joined with spaces here, while a pick in the dialog joins them with no
            // separator.
            select_address_tv.setText("" + provinceName + " " + cityName + " " + districtName);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The three handled views are the ones given this listener in
        // initData.
        switch (v.getId()) {
            case R.id.select_address_ll:
                PublicUtils.hideSoftInput(this);
                // Opens the picker at the district level when a city is known. It loads the
                // children of the current cityCode and sets select[0] to 2, so a city already
                // filled by location or an earlier pick needs only a district tap. With no city
                // it opens at the province level. The province or city header leads back up.
                if (TextUtils.isEmpty(cityCode)) {
                    getLocationDataByid("", "", "1");
                    select[0] = 0;
                } else {
                    getLocationDataByid("", cityCode, "2");
                    select[0] = 2;
                }
                // The dialog opens while the list request is still in flight; rows appear when the
                // reply refills areaBeans.
                chooseAera();
                break;
            case R.id.add_address_btn:
                AddNewAddress();
                break;
            case R.id.location_img:
                // Each tap builds a fresh client and runs the lookup again, which overwrites the
                // area fields and the detail text.
                location();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: name, phone, detail, then the three codes. The first empty one
     * shows a toast and nothing is sent. Only emptiness after trim is tested; the phone's format
     * is not.
     */
    private void AddNewAddress() {
        String linkMan = link_name_et.getText().toString().trim();
        String phone = phone_et.getText().toString().trim();
        String address = address_detail_et.getText().toString().trim();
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
            // The typed name and detail address are sent as entered.
            map.put("linkman", linkMan);
            map.put("phone", phone);
            // Keys are used exactly as written. The codes are concatenated with an empty string
            // before they go into the map.
            map.put("proviance", "" + provinceCode);
            map.put("city", "" + cityCode);
            map.put("area", "" + districtCode);
            map.put("address", address);
            // The flag goes to the server as "1" or "0", read straight from the checkbox.
            map.put("isDefault", (set_default_chkbox.isChecked()) ? "1" : "0");
            HttpUtil.doPostRequest(UrlsConstant.ADD_ADDRESS, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    showProgressBar(false);
                    LogUtil.e("添加地址信息", responseInfo.result);
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        // optInt gives 0 when status is absent, which falls to the last branch.
                        // msg falls back to the default text when the reply has none.
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            String userAddressId = info_json.optJSONObject("data").optString("userAddressId");
                            showToast("添加成功");
                            // The new id is posted before the screen closes, so subscribers can
                            // select the address just created.
                            EventBus.getDefault().post(new AddressEvent(userAddressId));
                            // finish runs 500 ms later on the main-thread handler.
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
                public void onFailure(HttpException e, String errorMsg) {
                    showProgressBar(false);
                    showToast("无法连接，请检查网络设置");
                    LogUtil.e("code=" + e.getExceptionCode());
                }
            });
        }
    }

    /**
     * Asks for high accuracy with address data, in continuous mode at a 2000 ms interval. The
     * listener stops the client after its first non-null callback, so each call yields at most one
     * result. Mock locations are refused.
     */
    public void location() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        LogUtil.e("高德定位信息=" + amapLocation.getAddress() + "<>" + amapLocation.getCountry()
                                + amapLocation.getProvince() + amapLocation.getCity()
                                + amapLocation.getDistrict() + amapLocation.getStreet()
                                + amapLocation.getStreetNum());
                        latitude = amapLocation.getLatitude();//获取纬度
                        longitude = amapLocation.getLongitude();//获取经度
                        // Street plus street number become the detail address once the server
                        // lookup succeeds.
                        String address = amapLocation.getStreet() + amapLocation.getStreetNum();
                        // 请求服务器接口，获取省市区名称和areaId
                        getPriceInfoByLatLon(longitude + "", latitude + "", address);
                    } else {
                        //定位失败
                        LogUtil.e("高德定位失败", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    // Runs after both success and error, so one attempt ends the session. A null
                    // callback leaves the client running.
                    stopLocationListener();
                }
            }
        });
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);//是否强制刷新WIFI
        mLocationOption.setMockEnable(false);//不允许模拟位置
        mLocationOption.setInterval(2000);//设置定位时间
        mLocationClient.setLocationOption(mLocationOption);//给定位客户端对象设置定位参数
        mLocationClient.startLocation();//启动定位
    }

    /**
     * Guards against a client that was never built or has already stopped.
     */
    public void stopLocationListener() {
        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
        }
    }

    // 根据经纬度返回市区名称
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
                        JSONObject province_json = data_json.optJSONObject("province");
                        JSONObject city_json = data_json.optJSONObject("city");
                        JSONObject area_json = data_json.optJSONObject("area");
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
                        select_address_tv.setText(provinceName + " " + cityName + " " + districtName);
                        address_detail_et.setText(address);
                        LogUtil.e(TAG, "----provinceCode" + provinceCode + "----cityCode" + cityCode +
                                "-----districtCode" + districtCode);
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
            public void onFailure(HttpException e, String errorMsg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });

    }

    /**
     * greenrobot EventBus calls this by name on the main thread for each posted KillEvent, as long
     * as the activity is registered with the bus.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * Builds a bottom sheet that fills the display width and slides in with the bottom animation.
     * Tapping outside cancels it. Taps on province and city write straight into the fields, so a
     * snapshot is taken to undo them.
     */
    private void chooseAera() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_select_area, null);
        final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
        showdialog.setContentView(layout);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        // Fixed in raw pixels, so the sheet's share of the screen varies by device.
        lp.height = 800;
        lp.width = display.getWidth();
        Window dialogwindow = showdialog.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        showdialog.setCanceledOnTouchOutside(true);
        // Snapshot of the six values at opening. For example, pick a new province and then press
        // back: the dismiss listener restores the old provinceCode and name, because picked is
        // still false.
        final String[] saved = { provinceCode, provinceName, cityCode, cityName, districtCode, districtName };
        // Becomes true only when a district is tapped; every other way of closing restores the
        // snapshot.
        final boolean[] picked = { false };
        showdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!picked[0]) {
                    provinceCode = saved[0];
                    provinceName = saved[1];
                    cityCode = saved[2];
                    cityName = saved[3];
                    districtCode = saved[4];
                    districtName = saved[5];
                }
            }
        });
        ListView lv = (ListView) dialogwindow.findViewById(R.id.lv_aera);
        ImageView iv_back = (ImageView) dialogwindow.findViewById(R.id.iv_back);
        final TextView tv_select_aera = (TextView) dialogwindow.findViewById(R.id.tv_select_aera);
        final LinearLayout ll_province = (LinearLayout) dialogwindow.findViewById(R.id.ll_province);
        final LinearLayout ll = (LinearLayout) dialogwindow.findViewById(R.id.ll);
        final LinearLayout ll_selct_shi = (LinearLayout) dialogwindow.findViewById(R.id.ll_selct_shi);
        final LinearLayout ll_selct_qu = (LinearLayout) dialogwindow.findViewById(R.id.ll_selct_qu);
        final LinearLayout ll_select_sheng = (LinearLayout) dialogwindow.findViewById(R.id.ll_select_sheng);
        final TextView tv_select_sheng = (TextView) dialogwindow.findViewById(R.id.tv_select_sheng);
        final TextView tv_selct_shi = (TextView) dialogwindow.findViewById(R.id.tv_selct_shi);
        final TextView tv_selct_qu = (TextView) dialogwindow.findViewById(R.id.tv_selct_qu);
        final View v_select_sheng = dialogwindow.findViewById(R.id.v_select_sheng);
        final View v_selct_shi = dialogwindow.findViewById(R.id.v_selct_shi);
        final View v_selct_qu = dialogwindow.findViewById(R.id.v_selct_qu);
        aeraAdapter = new MyAeraAdapter(AddAddressActivity.this, areaBeans);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here goes through the dismiss listener, so unfinished picks are rolled
                // back.
                showdialog.dismiss();
            }
        });
        // The title and the province header both reset to level 0 and reload the top-level list.
        tv_select_aera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select[0] = 0;
                ll_province.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                getLocationDataByid("", "", "1");
            }
        });
        // Reloads the cities of the current provinceCode and returns to level 1, so the user can
        // choose a different city without choosing the province again.
        ll_selct_shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_province.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                ll_selct_shi.setVisibility(View.VISIBLE);
                ll_selct_qu.setVisibility(View.GONE);
                v_select_sheng.setVisibility(View.GONE);
                v_selct_shi.setVisibility(View.VISIBLE);
                v_selct_qu.setVisibility(View.GONE);
                getLocationDataByid("", provinceCode, "2");
                // This notify runs before the reply arrives, so the old rows stay on screen until
                // the request's own notify.
                aeraAdapter.notifyDataSetChanged();
                select[0] = 1;
                tv_selct_shi.setText("选择市");
                tv_selct_shi.setTextColor(getResources().getColor(R.color.text_red2));
            }
        });
        ll_select_sheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select[0] = 0;
                ll_province.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                getLocationDataByid("", "", "1");
            }
        });
        aeraAdapter.notifyDataSetChanged();
        // The adapter is attached after all listeners are set; rows come from whatever areaBeans
        // currently holds.
        lv.setAdapter(aeraAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Level 0: the tapped row becomes the province, its cities are requested, and the
                // level moves to 1.
                if (select[0] == 0) {
                    ll_province.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    ll_selct_shi.setVisibility(View.VISIBLE);
                    ll_selct_qu.setVisibility(View.GONE);
                    v_select_sheng.setVisibility(View.GONE);
                    v_selct_shi.setVisibility(View.VISIBLE);
                    v_selct_qu.setVisibility(View.GONE);
                    tv_select_sheng.setText(areaBeans.get(position).getName());
                    provinceCode = areaBeans.get(position).getAreaId();
                    provinceName = areaBeans.get(position).getName();
                    getLocationDataByid("", provinceCode, "2");
                    aeraAdapter.notifyDataSetChanged();
                    select[0] = 1;
                    tv_selct_shi.setText("选择市");
                    tv_selct_shi.setTextColor(getResources().getColor(R.color.text_red2));
                } else if (select[0] == 1) {
                    ll_province.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    ll_selct_shi.setVisibility(View.VISIBLE);
                    v_select_sheng.setVisibility(View.GONE);
                    v_selct_shi.setVisibility(View.GONE);
                    v_selct_qu.setVisibility(View.VISIBLE);
                    ll_selct_qu.setVisibility(View.VISIBLE);
                    tv_selct_shi.setText(areaBeans.get(position).getName());
                    cityCode = areaBeans.get(position).getAreaId();
                    cityName = areaBeans.get(position).getName();
                    getLocationDataByid("", cityCode, "2");
                    aeraAdapter.notifyDataSetChanged();
                    select[0] = 2;
                    tv_select_sheng.setTextColor(getResources().getColor(R.color.text_new_black));
                } else if (select[0] == 2) {
                    ll_province.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    ll_selct_shi.setVisibility(View.VISIBLE);
                    ll_selct_qu.setVisibility(View.VISIBLE);
                    v_select_sheng.setVisibility(View.GONE);
                    v_selct_shi.setVisibility(View.GONE);
                    v_selct_qu.setVisibility(View.VISIBLE);
                    tv_selct_shi.setTextColor(getResources().getColor(R.color.text_new_black));
                    tv_selct_shi.setText(areaBeans.get(position).getName());
                    districtName = areaBeans.get(position).getName();
                    districtCode = areaBeans.get(position).getAreaId();
                    tv_select_sheng.setTextColor(getResources().getColor(R.color.text_new_black));
                    getLocationDataByid("", districtCode, "2");
                    aeraAdapter.notifyDataSetChanged();
                    tv_selct_shi.setTextColor(getResources().getColor(R.color.text_new_black));
                    select_address_tv.setText(provinceName + cityName + districtName);
                    // Set before dismiss so the dismiss listener keeps the new triple instead of
                    // restoring the snapshot.
                    picked[0] = true;
                    showdialog.dismiss();
                } else if (select[0] == 3) {
                }
            }
        });
        showdialog.show();
    }

    /**
     * placeName is not read. Level "2" or "3" sends areaid as fid; "1" or any other value sends no
     * fid and gets the top-level list. The list shows whichever reply arrives last.
     */
    public void getLocationDataByid(String placeName, String areaid, String level) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        if (level.equals("1")) {
        } else if (level.equals("2")) {
            map.put("fid", areaid);
        } else if (level.equals("3")) {
            map.put("fid", areaid);
        }
        HttpUtil.doPostRequest(UrlsConstant.GET_ALLAREALIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("获取地址列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // A missing data field parses as an empty array, which empties the list.
                        ArrayList<AreaBean> newBeans = JsonUtil.json2beans(info_json.optString("data", "[]"), AreaBean.class);
                        areaBeans.clear();
                        areaBeans.addAll(newBeans);
                        LogUtil.e("areaBeans", areaBeans.size() + "---------------" + newBeans.size());
                        aeraAdapter.notifyDataSetChanged();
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
            public void onFailure(HttpException e, String errorMsg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Shows each area's name in one text view per row; list and mInflater come from
     * BaseListAdapter2.
     */
    class MyAeraAdapter extends BaseListAdapter2<AreaBean> {

        public MyAeraAdapter(Context context, List<AreaBean> list) {
            super(context, list);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is passed in, and otherwise reuses it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_address_city, null);
            }
            TextView tv_city = (TextView) ViewHolder.get(convertView, R.id.tv_city);
            // Reads from the list given to the constructor, which is areaBeans, so row positions
            // match those used in the dialog's item clicks.
            AreaBean bean = list.get(position);
            tv_city.setText(bean.getName());

            return convertView;
        }
    }


}
